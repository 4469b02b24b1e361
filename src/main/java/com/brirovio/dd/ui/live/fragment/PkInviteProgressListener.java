/*
 * Forwards PkInviteProgressView callbacks for a LiveFragment: each progress tick goes to
 * InviteProgressHelper.dispatchProgress with this listener, and completion calls the fragment's
 * requestPkReset.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.ui.widget.InviteProgressHelper;
import com.brirovio.dd.ui.widget.PkInviteProgressView;

public final class PkInviteProgressListener implements PkInviteProgressView.ProgressListener {
    public final LiveFragment liveFragment;

    public PkInviteProgressListener(LiveFragment liveFragment) {
        this.liveFragment = liveFragment;
    }

    @Override
    public void onProgress(long remainingMills) {
        InviteProgressHelper.dispatchProgress(this, remainingMills);
    }

    @Override
    public final void onComplete() {
        this.liveFragment.requestPkReset();
    }
}
