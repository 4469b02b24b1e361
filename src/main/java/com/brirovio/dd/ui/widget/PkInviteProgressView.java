package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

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
    private static final long TICK_MS = 16L;
    private long interval = 10000L;
    private int repeatCount;
    private float progress;
    private boolean reverse;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private boolean running;
    private int passesLeft;
    private long passStart;
    private long pausedAt = -1;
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
        passesLeft = repeatCount;
        passStart = SystemClock.uptimeMillis();
        running = true;
        tick();
    }

    /**
     * A countdown on the clock, as CountDownTimer ticks: the ring is redrawn and the listeners hear
     * the time left about every TICK_MS until the pass's interval has passed.
     */
    private void tick() {
        long elapsed = Math.min(interval, SystemClock.uptimeMillis() - passStart);
        float fraction = (float) elapsed / interval;
        progress = fraction;
        invalidate();
        if (null != progressListener) {
            progressListener.onProgress(interval - elapsed);
        }
        if (null != progressCallback) {
            progressCallback.onProgress(fraction);
        }
        if (!running || pausedAt >= 0) {
            return;
        }
        if (elapsed < interval) {
            handler.postDelayed(ticker, Math.min(TICK_MS, interval - elapsed));
        } else if (passesLeft != 0) {
            passesLeft = passesLeft < 0 ? passesLeft : passesLeft - 1;
            passStart += interval;
            handler.post(ticker);
        } else {
            running = false;
            if (null != progressListener) {
                progressListener.onComplete();
            }
        }
    }

    public boolean isRunning() {
        return running && pausedAt < 0;
    }

    public void pause() {
        if (isRunning()) {
            pausedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(ticker);
        }
    }

    public void resume() {
        if (running && pausedAt >= 0) {
            passStart += SystemClock.uptimeMillis() - pausedAt;
            pausedAt = -1;
            tick();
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
        handler.removeCallbacks(ticker);
        running = false;
        pausedAt = -1;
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
