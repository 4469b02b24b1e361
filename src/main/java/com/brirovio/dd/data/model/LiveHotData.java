/*
 * One hot-list page as the server returns it. Banners and anchors are separate lists; each stays
 * null until set and is stored as the reference passed in.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * A page of the hot list: banners and anchors.
 */
public class LiveHotData {
    private List<Banner> banners;
    private List<Anchor> anchors;

    public LiveHotData() {
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<Anchor> anchors) {
        this.anchors = anchors;
    }
}
