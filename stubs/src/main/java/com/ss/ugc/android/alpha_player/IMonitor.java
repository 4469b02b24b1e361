// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: hears how each play went.
package com.ss.ugc.android.alpha_player;

public interface IMonitor {
    void monitor(boolean state, String playType, int what, int extra, String errorInfo);
}
