package com.brirovio.dd.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the dress-up lists: a category header (itemType 1, only category set) or an item card
 * (itemType 0). type is the item kind ("CAR", "BUBBLE", "HEAD_BOX"...), quality one of
 * DressUp.Quality's names; days and the bean / jewel prices describe what buying it gives;
 * expireTime (epoch ms), isValid and isSelected describe an owned one; codeForNoble / codeForVip are
 * above 0 for items that come with a noble or VIP level.
 */
public class DressUpList implements MultiItemEntity {
    private long id;
    private int itemType;
    private Category category;
    private String type;
    private String quality;
    private String name;
    private String iconUrl;
    private int days;
    private long bean;
    private long jewel;
    private long expireTime;
    private boolean isValid;
    private boolean isSelected;
    private int codeForNoble;
    private int codeForVip;

    public DressUpList() {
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

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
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

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    public long getJewel() {
        return jewel;
    }

    public void setJewel(long jewel) {
        this.jewel = jewel;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getCodeForNoble() {
        return codeForNoble;
    }

    public void setCodeForNoble(int codeForNoble) {
        this.codeForNoble = codeForNoble;
    }

    public int getCodeForVip() {
        return codeForVip;
    }

    public void setCodeForVip(int codeForVip) {
        this.codeForVip = codeForVip;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * The category a header row stands for.
     */
    public static class Category {
        private String id;
        private String title;

        public Category() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
