package com.brirovio.dd.data.model;

/**
 * The server's answer to a sent gift: the sender's diamond balance after it and the gift.
 */
public class GiftSend {
    private long gid;
    private long count;
    private long jewel;
    private long bean;

    public GiftSend() {
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getJewel() {
        return jewel;
    }

    public void setJewel(long jewel) {
        this.jewel = jewel;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }
}
