package com.brirovio.dd.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The split video of a co-hosted room: the host's video on the left half, the guest's on the
 * right. The guest half shows only while the guest sends video (setGuestVisible); otherwise the
 * host's video takes the whole view.
 */
public class GuestLiveView extends LinearLayout {

    private final FrameLayout anchorFl;
    private final FrameLayout guestFl;

    public GuestLiveView(@NonNull Context context) {
        this(context, null);
    }

    public GuestLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        anchorFl = new FrameLayout(context);
        guestFl = new FrameLayout(context);
        addView(anchorFl, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(guestFl, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        guestFl.setVisibility(View.GONE);
    }

    public void setAnchorSurfaceView(SurfaceView surfaceView) {
        putSurface(anchorFl, surfaceView);
    }

    public void setGuestSurfaceView(SurfaceView surfaceView) {
        putSurface(guestFl, surfaceView);
        // The guest's video is drawn over the host's half where the halves touch.
        if (null != surfaceView) {
            surfaceView.setZOrderMediaOverlay(true);
        }
    }

    public void setGuestVisible(boolean visible) {
        guestFl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void removeGuestSurfaceView() {
        guestFl.removeAllViews();
        guestFl.setVisibility(View.GONE);
    }

    public void clearSurfaces() {
        anchorFl.removeAllViews();
        removeGuestSurfaceView();
    }

    public void release() {
        clearSurfaces();
    }

    private void putSurface(FrameLayout container, @Nullable SurfaceView surfaceView) {
        container.removeAllViews();
        if (null == surfaceView) {
            return;
        }
        ViewParent parent = surfaceView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(surfaceView);
        }
        container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
