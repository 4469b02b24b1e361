package com.brirovio.dd.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.ui.widget.live.PkProgressCallback;
import com.brirovio.dd.util.DensityUtil;

/**
 * A ring that fills over a set interval: the wait for a PK invitation's answer, a PK match
 * search, the free-gift combo window. It can repeat (repeatCount, -1 for ever). Listeners get the
 * time left of the current pass and its end, or the fraction done.
 */
public class PkInviteProgressView extends View {

    public interface ProgressListener {
        /**
         * Milliseconds left in the current pass.
         */
        void onProgress(long remainingMillis);

        /**
         * The last pass ended (not called on stop).
         */
        void onComplete();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long interval = 10000L;
    private int repeatCount;
    private float progress;
    private boolean reverse;
    private ValueAnimator animator;
    private ProgressListener progressListener;
    private PkProgressCallback progressCallback;

    public PkInviteProgressView(@NonNull Context context) {
        this(context, null);
    }

    public PkInviteProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkInviteProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = DensityUtil.dp2px(2);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4E8B"));
    }

    public void setInterval(long interval) {
        this.interval = Math.max(1, interval);
    }

    /**
     * Passes after the first: 0 runs once, -1 repeats until stopped.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setProgressListener(PkProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void start() {
        start(false);
    }

    /**
     * Starts a new run from the beginning; reverse empties the ring instead of filling it.
     */
    public void start(boolean reverse) {
        stopAnimator();
        this.reverse = reverse;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(interval);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            progress = fraction;
            invalidate();
            if (null != progressListener) {
                progressListener.onProgress((long) ((1 - fraction) * interval));
            }
            if (null != progressCallback) {
                progressCallback.onProgress(fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && null != progressListener) {
                    progressListener.onComplete();
                }
            }
        });
        animator.start();
    }

    public boolean isRunning() {
        return null != animator && animator.isRunning() && !animator.isPaused();
    }

    public void pause() {
        if (null != animator) {
            animator.pause();
        }
    }

    public void resume() {
        if (null != animator) {
            animator.resume();
        }
    }

    public void stop() {
        stopAnimator();
    }

    /**
     * Stops and empties the ring.
     */
    public void reset() {
        stopAnimator();
        progress = 0f;
        invalidate();
    }

    public void release() {
        reset();
        progressListener = null;
        progressCallback = null;
    }

    private void stopAnimator() {
        if (null != animator) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half + getPaddingLeft(), half + getPaddingTop(),
                getWidth() - half - getPaddingRight(), getHeight() - half - getPaddingBottom());
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        float sweep = (reverse ? 1 - progress : progress) * 360f;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }
}
