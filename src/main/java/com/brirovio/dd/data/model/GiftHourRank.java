package com.brirovio.dd.data.model;

import java.util.List;

/**
 * The hourly gift ranking of a live: the ranks and the current anchor's own entry.
 */
public class GiftHourRank {
    private List<GiftRank> ranks;
    private GiftRank self;

    public GiftHourRank() {
    }

    public List<GiftRank> getRanks() {
        return ranks;
    }

    public void setRanks(List<GiftRank> ranks) {
        this.ranks = ranks;
    }

    public GiftRank getSelf() {
        return self;
    }

    public void setSelf(GiftRank self) {
        this.self = self;
    }
}
