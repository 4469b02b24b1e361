package com.brirovio.dd.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A store item (car, headwear): name, icon, preview animations (svga, mp4), the price offer, expiry
 * of an owned one (epoch ms), whether it is in use, and the VIP level it comes with (codeForVip, 0
 * for none). itemType 0 is a store row, 1 an owned one.
 */
public class Car implements MultiItemEntity {
    private long id;
    private int itemType;
    private String name;
    private String icon;
    private String svga;
    private String mp4Url;
    private Price price;
    private long expireTime;
    private boolean use;
    private int codeForVip;

    public Car() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean use() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public int getCodeForVip() {
        return codeForVip;
    }

    public void setCodeForVip(int codeForVip) {
        this.codeForVip = codeForVip;
    }
}
