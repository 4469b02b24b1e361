package com.brirovio.dd.ui.widget.live;

/**
 * Progress of a PkInviteProgressView as the fraction of the current pass done, 0 to 1.
 */
public interface PkProgressCallback {
    void onProgress(double progress);
}
