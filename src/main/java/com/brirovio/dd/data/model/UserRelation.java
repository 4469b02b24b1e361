package com.brirovio.dd.data.model;

/**
 * A user and the relation to them (audience and admin lists).
 */
public class UserRelation {
    private UserBase user;
    private Relation relation;

    public UserRelation() {
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }
}
