package com.brirovio.dd.ui.widget;

import com.brirovio.dd.ui.live.fragment.PkInviteProgressListener;

/**
 * Routes a progress tick of a PkInviteProgressView to the screen behind the listener.
 */
public final class InviteProgressHelper {

    private InviteProgressHelper() {
    }

    /**
     * For a PK invitation the live room shows the seconds left on its PK entry.
     */
    public static void dispatchProgress(PkInviteProgressView.ProgressListener listener, long remainingMillis) {
        if (listener instanceof PkInviteProgressListener) {
            ((PkInviteProgressListener) listener).liveFragment.onPkInviteTick(remainingMillis);
        }
    }
}
