/*
 * Holds two containers that receive the SurfaceViews of the two video streams, and a cover image
 * for each side. Setting a surface moves it out of any previous parent into its container and
 * hides that side's cover; the opponent's surface is also made a media overlay. reset empties both
 * containers and clears the covers for the next PK.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;

/**
 * The two halves of a PK on the host's screen: the host's own video on the left, the opponent's
 * on the right. Each half shows its host's cover until the video is there; start() shows the
 * opponent's video area (the cover stays until the first frame replaces it).
 */
public class PkView extends FrameLayout {

    private final FrameLayout selfFl;
    private final FrameLayout opponentFl;
    private final ImageView selfCoverIv;
    private final ImageView opponentCoverIv;

    public PkView(@NonNull Context context) {
        this(context, null);
    }

    public PkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_pk, this);
        selfFl = findViewById(R.id.pk_self_fl);
        opponentFl = findViewById(R.id.pk_opponent_fl);
        selfCoverIv = findViewById(R.id.pk_self_cover_iv);
        opponentCoverIv = findViewById(R.id.pk_opponent_cover_iv);
    }

    public void setSelfCover(String url) {
        selfCoverIv.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), url, selfCoverIv);
    }

    public void setOpponentCover(String url) {
        opponentCoverIv.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), url, opponentCoverIv);
    }

    public void hideSelfCover() {
        selfCoverIv.setVisibility(View.GONE);
    }

    /**
     * A null surface only empties the left container and leaves the cover as it is.
     */
    public void setSelfSurfaceView(SurfaceView surfaceView) {
        putSurface(selfFl, surfaceView);
        if (null != surfaceView) {
            hideSelfCover();
        }
    }

    public void setOpponentSurfaceView(SurfaceView surfaceView) {
        putSurface(opponentFl, surfaceView);
        if (null != surfaceView) {
            // As a media overlay, this surface is layered above an ordinary SurfaceView in the
            // same window, so it is not hidden behind the host's own video.
            surfaceView.setZOrderMediaOverlay(true);
            opponentCoverIv.setVisibility(View.GONE);
        }
    }

    /**
     * Only makes the opponent container visible; the covers are left as they are.
     */
    public void start() {
        opponentFl.setVisibility(View.VISIBLE);
    }

    /**
     * Both halves emptied, covers hidden.
     */
    public void reset() {
        selfFl.removeAllViews();
        opponentFl.removeAllViews();
        selfCoverIv.setImageDrawable(null);
        opponentCoverIv.setImageDrawable(null);
        selfCoverIv.setVisibility(View.GONE);
        opponentCoverIv.setVisibility(View.GONE);
    }

    private void putSurface(FrameLayout container, @Nullable SurfaceView surfaceView) {
        // Removing first keeps one surface per side; otherwise a previous surface would stay under
        // the new one.
        container.removeAllViews();
        if (null == surfaceView) {
            return;
        }
        ViewParent parent = surfaceView.getParent();
        // A view can have only one parent, and addView throws if the surface is still attached
        // elsewhere, for example to the other half.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(surfaceView);
        }
        container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
