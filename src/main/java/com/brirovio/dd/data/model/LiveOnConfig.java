/*
 * Collects the anchor's choices for starting a live; they are set field by field and read back
 * through getters. privateLive, pwd and price sit side by side, but nothing here ties them
 * together: a passphrase or price can be set while isPrivate returns false. secret1v1 is likewise
 * independent of all three.
 */
package com.brirovio.dd.data.model;

/**
 * What the anchor sends to start a live: stream, title, tag, cover, whether fans are told,
 * whether it is private (with passphrase or price) and whether it is a secret 1v1.
 */
public class LiveOnConfig {
    private String streamName;
    private String title;
    private String tag;
    private String cover;
    private boolean remindFans;
    /**
     * This field's accessors are isPrivate and setPrivate, not names derived from privateLive.
     */
    private boolean privateLive;
    /**
     * The passphrase stays null when no passphrase is set.
     */
    private String pwd;
    /**
     * The price is an int that defaults to 0, so an unset price cannot be told apart from a price
     * of zero.
     */
    private int price;
    private boolean secret1v1;

    public LiveOnConfig() {
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isRemindFans() {
        return remindFans;
    }

    public void setRemindFans(boolean remindFans) {
        this.remindFans = remindFans;
    }

    public boolean isPrivate() {
        return privateLive;
    }

    public void setPrivate(boolean privateLive) {
        this.privateLive = privateLive;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isSecret1v1() {
        return secret1v1;
    }

    public void setSecret1v1(boolean secret1v1) {
        this.secret1v1 = secret1v1;
    }
}
