/*
 * Mutable bean holding three independent counters, each a long starting at 0.
 */
package com.brirovio.dd.data.model;

/**
 * Counts of the user's relations.
 */
public class RelationCount {
    /**
     * None is derived from the others; each holds only what its setter was last given.
     */
    private long userVisitCount;
    private long fansCount;
    private long followCount;

    public RelationCount() {
    }

    public long getUserVisitCount() {
        return userVisitCount;
    }

    public void setUserVisitCount(long userVisitCount) {
        this.userVisitCount = userVisitCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }
}
