package com.brirovio.dd.data.model;

/**
 * A user in short form, e.g. the one a chat was unlocked with.
 */
public class SimpleUserInfo {
    private long uid;
    private String name;
    private String avatar;

    public SimpleUserInfo() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
