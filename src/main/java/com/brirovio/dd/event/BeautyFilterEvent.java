package com.brirovio.dd.event;

/**
 * Tells the live settings page whether the beauty filter panel is shown.
 */
public class BeautyFilterEvent {
    private final boolean show;

    public BeautyFilterEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
