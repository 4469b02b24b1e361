package com.brirovio.dd.ui.discover.tt;

/**
 * Geometry of the swipe-card stack shared by CardLayoutManager and CardItemTouchHelperCallback.
 */
final class CardConfig {
    /**
     * Cards laid out at once: the top one and the ones peeking below it.
     */
    static final int MAX_SHOW_COUNT = 3;
    /**
     * Each card below is this much smaller than the one above it.
     */
    static final float SCALE_GAP = 0.05f;
    /**
     * Each card below is moved this many dp further down.
     */
    static final int TRANS_Y_GAP_DP = 14;
    /**
     * Fraction of the list width a card must travel to count as swiped.
     */
    static final float SWIPE_THRESHOLD = 0.3f;
    /**
     * Rotation in degrees of a card dragged to the swipe threshold.
     */
    static final float MAX_ROTATION = 15f;

    private CardConfig() {
    }
}
