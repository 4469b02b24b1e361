package com.brirovio.dd.data.model;

/**
 * An entry of a gift ranking: the user, the count (diamonds), and if known their live room and
 * the relation to them.
 */
public class GiftRank {
    private UserBase user;
    private long count;
    private Live live;
    private Relation relation;

    public GiftRank() {
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }
}
