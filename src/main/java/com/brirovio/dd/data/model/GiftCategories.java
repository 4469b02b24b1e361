/*
 * Plain holder for one gift-dialog tab, filled through its setters; every field stays at its
 * default, and gifts stays null, until set, and setGifts keeps the very list reference it is
 * given.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * A tab of the gift dialog: id, title and its gifts.
 */
public class GiftCategories {
    /**
     * The tab id is an int, while the ids of the Gift objects inside it are long.
     */
    private int id;
    private String title;
    private List<Gift> gifts;

    public GiftCategories() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
