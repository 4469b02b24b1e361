// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGACallback), not served: what an SVGAImageView reports
// while it plays. onPause, onRepeat and onStep do nothing unless overridden (the library declares them bare).
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onPause() {
    }

    /** The animation ended, or was stopped while playing. */
    void onFinished();

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
