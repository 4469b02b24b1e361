/*
 * Mutable bean for one finished PK seen from the current user, keeping both scores and both
 * give-up flags side by side with no rule linking them.
 */
package com.brirovio.dd.data.model;

/**
 * A past PK: the opponent, both scores, who gave up, the time (epoch ms) and the relation to the
 * opponent.
 */
public class PkRecord {
    private UserBase opponent;
    private long selfScore;
    private long opponentScore;
    /**
     * The two give-up flags are independent booleans: both may be true or both false, and the
     * scores are stored without regard to them.
     */
    private boolean selfGiveup;
    private boolean opponentGiveup;
    private long time;
    /**
     * Null until set, like the opponent; the relation is stored here and not looked up from the
     * opponent.
     */
    private Relation relation;

    public PkRecord() {
    }

    public UserBase getOpponent() {
        return opponent;
    }

    public void setOpponent(UserBase opponent) {
        this.opponent = opponent;
    }

    public long getSelfScore() {
        return selfScore;
    }

    public void setSelfScore(long selfScore) {
        this.selfScore = selfScore;
    }

    public long getOpponentScore() {
        return opponentScore;
    }

    public void setOpponentScore(long opponentScore) {
        this.opponentScore = opponentScore;
    }

    public boolean selfGiveup() {
        return selfGiveup;
    }

    public void setSelfGiveup(boolean selfGiveup) {
        this.selfGiveup = selfGiveup;
    }

    public boolean opponentGiveup() {
        return opponentGiveup;
    }

    public void setOpponentGiveup(boolean opponentGiveup) {
        this.opponentGiveup = opponentGiveup;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }
}
