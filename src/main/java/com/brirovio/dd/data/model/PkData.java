package com.brirovio.dd.data.model;

import java.util.List;

/**
 * A PK match as the server reports it: the state, the opponent's and the own grade, the RTC config
 * to join the PK channel, and the anchors offered while matching.
 */
public class PkData {
    private State state;
    private PkGrade selfGrade;
    private PkGrade opponentGrade;
    private RtcConfig rtcConfig;
    private List<PkGrade> list;

    public PkData() {
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public PkGrade getSelfGrade() {
        return selfGrade;
    }

    public void setSelfGrade(PkGrade selfGrade) {
        this.selfGrade = selfGrade;
    }

    public PkGrade getOpponentGrade() {
        return opponentGrade;
    }

    public void setOpponentGrade(PkGrade opponentGrade) {
        this.opponentGrade = opponentGrade;
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public List<PkGrade> getList() {
        return list;
    }

    public void setList(List<PkGrade> list) {
        this.list = list;
    }

    /**
     * Where a PK stands: idle, waiting for an invited anchor, matching, looping over candidates,
     * in process, summary (result shown).
     */
    public enum State {
        IDLE,
        WAIT,
        MATCHING,
        LOOP,
        PROCESS,
        SUMMARY
    }
}
