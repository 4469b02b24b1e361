/*
 * Mutable bean pairing an anchor's user with three counters, each a long that starts at 0 and is
 * stored as its setter gives it.
 */
package com.brirovio.dd.data.model;

/**
 * An anchor with PK figures: user, PK times and wins, audience count.
 */
public class PkGrade {
    private UserBase user;
    private long times;
    /**
     * No check ties wins to times, so a win rate must guard against times of 0.
     */
    private long wins;
    private long audienceCount;

    public PkGrade() {
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public long getWins() {
        return wins;
    }

    public void setWins(long wins) {
        this.wins = wins;
    }

    public long getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(long audienceCount) {
        this.audienceCount = audienceCount;
    }
}
