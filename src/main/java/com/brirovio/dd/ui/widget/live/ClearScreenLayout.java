/*
 * Lets a horizontal drag translate the registered overlay views between 0 (shown) and the layout's
 * width (cleared). onInterceptTouchEvent records the touch-down point and claims a move that is
 * mostly horizontal and goes in the direction that toggles the current state. onTouchEvent then
 * follows the finger. On release, settle picks a side by a threshold and animates there, and
 * offsetTo applies each offset to every registered view.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping horizontally over the live room slides the room's overlay (the views given to
 * addClearView) off to the right, leaving only the video; swiping back brings it in again.
 * isCleared tells whether the overlay is currently away.
 */
public class ClearScreenLayout extends FrameLayout {

    /**
     * Duration of the snap to the chosen side after a release.
     */
    static final long SETTLE_MS = 200L;

    /**
     * Set by settle as soon as the release picks a side, before the animation finishes.
     */
    public boolean isCleared;

    private final List<View> clearViews = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Current horizontal translation of the overlay, kept between 0 and the width.
     */
    private float offset;

    public ClearScreenLayout(@NonNull Context context) {
        this(context, null);
    }

    public ClearScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addClearView(View view) {
        // Null and duplicate views are ignored, so each view is translated once per offset.
        if (null != view && !clearViews.contains(view)) {
            clearViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Right swipes clear, left swipes restore; vertical moves belong to the children.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2
                        && ((dx > 0 && !isCleared) || (dx < 0 && isCleared))) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While cleared, touches may reach this layout directly instead of being intercepted, so
        // the same detection runs here. That also records the down point.
        if (!dragging && isCleared) {
            dragging = onInterceptTouchEvent(event);
        }
        if (!dragging) {
            // Answering true while cleared keeps the rest of the gesture coming here after
            // ACTION_DOWN, so a restoring swipe can be detected.
            return super.onTouchEvent(event) || isCleared;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag from the cleared state starts at the full width. At width 1080 a left
                // drag of 300 gives an offset of 780, clamped to 0..1080.
                float base = isCleared ? getWidth() : 0;
                offsetTo(Math.max(0, Math.min(getWidth(), base + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // From the shown state, passing a third of the width (360 at 1080) clears the
                // overlay. From the cleared state, the overlay stays cleared only above two thirds
                // (720), so pulling it back 360 px restores it.
                boolean clear = offset > getWidth() / 3f;
                if (isCleared) {
                    clear = offset > getWidth() * 2 / 3f;
                }
                settle(clear);
                return true;
            default:
                return true;
        }
    }

    private void settle(boolean clear) {
        isCleared = clear;
        // The animation runs from the current offset, so a partly dragged overlay continues
        // smoothly from where the finger left it.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, clear ? getWidth() : 0);
        animator.setDuration(SETTLE_MS);
        animator.addUpdateListener(a -> offsetTo((float) a.getAnimatedValue()));
        animator.start();
    }

    private void offsetTo(float value) {
        // Every registered view gets the same translation, so the overlay moves as one.
        offset = value;
        for (View view : clearViews) {
            view.setTranslationX(value);
        }
    }
}
