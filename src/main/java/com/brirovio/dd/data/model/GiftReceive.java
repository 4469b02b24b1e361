/*
 * Holds one received-gift row: the gift id, name, icon url and count, filled through the setters
 * after the no-argument constructor and returned unchanged by the getters.
 */
package com.brirovio.dd.data.model;

/**
 * A gift a user received and how many.
 */
public class GiftReceive {
    private long gid;
    private String name;
    private String iconUrl;
    private long count;

    public GiftReceive() {
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The count is a long with no bounds check, so zero or a negative value is returned exactly as
     * it was set.
     */
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
