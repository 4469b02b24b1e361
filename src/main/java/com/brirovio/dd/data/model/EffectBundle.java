package com.brirovio.dd.data.model;

/**
 * A face effect the anchor received (a gift effect to play on the anchor's face): bundle url and
 * name, how many faces it tracks, its type, icon and description, and how many seconds it stays.
 */
public class EffectBundle {
    private String url;
    private String name;
    private int maxFace;
    private int type;
    private String icon;
    private String desc;
    private int keep;
    private String payload;

    public EffectBundle() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxFace() {
        return maxFace;
    }

    public void setMaxFace(int maxFace) {
        this.maxFace = maxFace;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getKeep() {
        return keep;
    }

    public void setKeep(int keep) {
        this.keep = keep;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
