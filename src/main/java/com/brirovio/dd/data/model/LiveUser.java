package com.brirovio.dd.data.model;

/**
 * A user in lists of the user pages (contacts, blacklist): the user, their live room if on, and the
 * relation to them.
 */
public class LiveUser {
    private UserBase user;
    private Live live;
    private Relation relation;

    public LiveUser() {
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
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
