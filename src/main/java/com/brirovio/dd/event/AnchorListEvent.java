package com.brirovio.dd.event;

import com.brirovio.dd.data.model.Anchor;

import java.util.List;

/**
 * Sticky event carrying the anchor list a live was opened from and the page it reached, so the
 * play screen can swipe to the neighbouring anchors.
 */
public class AnchorListEvent {
    private final List<Anchor> anchors;
    private final int page;

    public AnchorListEvent(List<Anchor> anchors, int page) {
        this.anchors = anchors;
        this.page = page;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public int getPage() {
        return page;
    }
}
