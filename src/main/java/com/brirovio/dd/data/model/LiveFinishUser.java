package com.brirovio.dd.data.model;

/**
 * A user shown on the finished-live page (e.g. the top giver): user, relation and count.
 */
public class LiveFinishUser {
    private UserBase userBase;
    private Relation relation;
    private long count;

    public LiveFinishUser() {
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
