package com.brirovio.dd.event;

/**
 * Asks the main screen to check for a new version. showError shows failures (and a loading
 * state); showCheckedAppDetail lets the update screen say when no newer version exists.
 */
public class ShowEvent {
    public final boolean showError;
    public final boolean showCheckedAppDetail;

    public ShowEvent(boolean showError, boolean showCheckedAppDetail) {
        this.showError = showError;
        this.showCheckedAppDetail = showCheckedAppDetail;
    }
}
