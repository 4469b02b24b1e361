// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: hears a play's start, end and video size.
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

public interface IPlayerAction {
    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void startAction();

    void endAction();
}
