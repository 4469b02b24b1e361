/*
 * Mutable bean holding two separate lists of PkGrade candidates.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * Anchors offered as PK opponents: friends and nearby.
 */
public class PkRecommend {
    /**
     * Each list stays null until set, so callers must handle null as well as empty lists.
     */
    private List<PkGrade> friends;
    private List<PkGrade> nearby;

    public PkRecommend() {
    }

    public List<PkGrade> getFriends() {
        return friends;
    }

    public void setFriends(List<PkGrade> friends) {
        this.friends = friends;
    }

    public List<PkGrade> getNearby() {
        return nearby;
    }

    public void setNearby(List<PkGrade> nearby) {
        this.nearby = nearby;
    }
}
