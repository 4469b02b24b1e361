package com.brirovio.dd.data.model;

/**
 * A gift of the gift dialog: id, name, price (diamonds), icon and tag icon, its type as the send
 * request names it, the loop id of combo gifts, whether it is a path gift (drawn along a path) and
 * whether quick sending is offered after picking it. count is how many the user picked.
 */
public class Gift {
    private long gid;
    private String name;
    private long price;
    private String iconUrl;
    private String tag;
    private int giftType;
    private int loopId;
    private boolean pathGift;
    private boolean quicklySend;
    private long count;

    public Gift() {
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

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getGIftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getLoopId() {
        return loopId;
    }

    public void setLoopId(int loopId) {
        this.loopId = loopId;
    }

    public boolean isPathGift() {
        return pathGift;
    }

    public void setPathGift(boolean pathGift) {
        this.pathGift = pathGift;
    }

    public boolean showQuicklySendView() {
        return quicklySend;
    }

    public void setQuicklySend(boolean quicklySend) {
        this.quicklySend = quicklySend;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
