/*
 * Wraps the hot list's banner image urls as one adapter row; getItemType always reports ITEM_TYPE,
 * which is 2, so a multi-type list adapter can route this row to its banner layout.
 */
package com.brirovio.dd.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The banner row of the hot list (item type 2): the image urls.
 */
public class HotBanner implements MultiItemEntity {
    private List<String> banners;

    public HotBanner() {
    }

    /**
     * Stores the given list reference directly, without copying it.
     */
    public HotBanner(List<String> banners) {
        this.banners = banners;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public static final int ITEM_TYPE = 2;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
