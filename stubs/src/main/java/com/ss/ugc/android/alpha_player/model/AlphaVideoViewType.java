// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: the kind of GL view the alpha video is drawn in.
package com.ss.ugc.android.alpha_player.model;

public enum AlphaVideoViewType {
    GL_SURFACE_VIEW,
    GL_TEXTURE_VIEW
}
