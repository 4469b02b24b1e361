/*
 * Decides in onInterceptTouchEvent or onTouchEvent whether a gesture is a vertical drag. While it
 * moves, the offset from the down point goes to the listener, and finish reports the result once
 * on release. downX, downY and dragging are shared by both handlers. The down point is recorded by
 * whichever handler sees the down event. Once dragging is true, the rest of the gesture goes to
 * the drag handling until up or cancel. Each direction can be turned off, and a drag in a
 * direction that is off is reported as a reset.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The live room's container that turns vertical drags into room switching: dragging down shows
 * the previous room coming in from above, dragging up the next one from below. Released past a
 * quarter of the height, the drag completes (onSlideDown / onSlideUp), otherwise it is cancelled.
 * Taps and horizontal moves go to the children unchanged.
 */
public class LiveSlideView extends FrameLayout {

    /**
     * Fraction of the view height that a drag must exceed on release to complete.
     */
    static final float COMPLETE_RATIO = 0.25f;

    public interface OnSlideListener {
        /**
         * Dragging down by y (positive) pixels.
         */
        void onSlidingDown(int y);

        /**
         * Dragging up by y (negative) pixels.
         */
        void onSlidingUp(int y);

        /**
         * Called while moving, or on release, when the offset is zero or points in a disabled
         * direction.
         */
        void onSlideReset();

        /**
         * Called when an upward drag is released short of the threshold, or when it is cancelled.
         */
        void onSlideUpCanceled();

        void onSlideDownCanceled();

        /**
         * Called when a downward drag is released past the threshold.
         */
        void onSlideDown();

        void onSlideUp();
    }

    private final int touchSlop;
    private OnSlideListener onSlideListener;
    private boolean slideUpEnabled = true;
    private boolean slideDownEnabled = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public LiveSlideView(@NonNull Context context) {
        this(context, null);
    }

    public LiveSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    public void setSlideUpEnabled(boolean enabled) {
        this.slideUpEnabled = enabled;
    }

    public void setSlideDownEnabled(boolean enabled) {
        this.slideDownEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every new gesture starts undecided.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Example with a slop of 16: dy 40 and dx 15 intercepts, since 40 is above both 16
                // and 30. dx 25 does not, since 40 is below 50. Returning true takes the gesture
                // from the child, and later events go to onTouchEvent.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2
                        && ((dy > 0 && slideDownEnabled) || (dy < 0 && slideUpEnabled))) {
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
        if (!dragging) {
            // A down that no child took is kept, so a drag starting on empty space works too.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = event.getY() - downY;
                // Only the slop and the direction are checked here, not the horizontal ratio used
                // when intercepting. If dragging turns true, this same move falls through to the
                // drag handling below.
                if (Math.abs(dy) > touchSlop && ((dy > 0 && slideDownEnabled) || (dy < 0 && slideUpEnabled))) {
                    dragging = true;
                }
            }
            if (!dragging) {
                return super.onTouchEvent(event);
            }
        }
        // Offset from the down point, truncated to whole pixels. A positive value means the finger
        // moved down.
        int dy = (int) (event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Without a listener the events are still consumed, so the gesture stays with this
                // view.
                if (null == onSlideListener) {
                    return true;
                }
                if (dy > 0 && slideDownEnabled) {
                    onSlideListener.onSlidingDown(dy);
                } else if (dy < 0 && slideUpEnabled) {
                    onSlideListener.onSlidingUp(dy);
                } else {
                    onSlideListener.onSlideReset();
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                finish(dy, false);
                return true;
            // A cancel goes to finish as canceled, so it can only end in a cancelled or reset
            // callback.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                finish(dy, true);
                return true;
            default:
                return true;
        }
    }

    private void finish(int dy, boolean canceled) {
        if (null == onSlideListener) {
            return;
        }
        // Example: a height of 1600 gives a threshold of 400. dy -450 calls onSlideUp and dy -300
        // calls onSlideUpCanceled.
        boolean complete = !canceled && Math.abs(dy) > getHeight() * COMPLETE_RATIO;
        if (dy > 0 && slideDownEnabled) {
            if (complete) {
                onSlideListener.onSlideDown();
            } else {
                onSlideListener.onSlideDownCanceled();
            }
        } else if (dy < 0 && slideUpEnabled) {
            if (complete) {
                onSlideListener.onSlideUp();
            } else {
                onSlideListener.onSlideUpCanceled();
            }
        } else {
            onSlideListener.onSlideReset();
        }
    }
}
