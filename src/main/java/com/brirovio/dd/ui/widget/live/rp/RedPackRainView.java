/*
 * Animates falling red packs on a canvas, driven by a frame Runnable that reposts itself every
 * FRAME_MS while it rains or packs remain. Each frame, step may spawn one pack above the top edge
 * at a random column, at most once per SPAWN_MS of uptime, then moves every pack down by its own
 * speed and drops the ones that have passed the bottom. onDraw then paints each pack tilted about
 * its centre. stop clears all packs and cancels the frames. A down touch on a pack removes it and
 * hands it to the listener.
 */
package com.brirovio.dd.ui.widget.live.rp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brirovio.dd.R;
import com.brirovio.dd.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Red packs falling from the top of the screen while the rain runs. A new pack appears every
 * SPAWN_MS at a random column, falls at its own speed, and is removed at the bottom or when
 * tapped; a tap hands the pack to the listener.
 */
public class RedPackRainView extends View {

    /**
     * About sixty frames a second. Speeds are in px per frame, so changing this also changes how
     * fast packs fall.
     */
    static final long FRAME_MS = 16L;
    /**
     * Spawn interval on the uptime clock; 350 ms gives about three packs a second.
     */
    static final long SPAWN_MS = 350L;
    static final int PACK_WIDTH_DP = 56;
    static final int PACK_HEIGHT_DP = 70;

    /**
     * One falling pack: its position (top left, px), falling speed (px per frame) and tilt.
     */
    public static class RedPack {
        /**
         * Public and mutable so a listener can read where a tapped pack was; step advances y every
         * frame.
         */
        public float x;
        public float y;
        final float speed;
        final float rotation;

        RedPack(float x, float y, float speed, float rotation) {
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.rotation = rotation;
        }
    }

    public interface OnRedPackClickListener {
        void onRedPackClick(RedPack redPack);
    }

    private final List<RedPack> packs = new ArrayList<>();
    private final Random random = new Random();
    private final Drawable packDrawable;
    private final int packWidth;
    private final int packHeight;
    private OnRedPackClickListener listener;
    private boolean raining;
    /**
     * Uptime of the last spawn. It starts at 0, so the first frame after start spawns at once.
     */
    private long lastSpawn;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            if (raining || !packs.isEmpty()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RedPackRainView(@NonNull Context context) {
        this(context, null);
    }

    public RedPackRainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        packDrawable = ContextCompat.getDrawable(context, R.drawable.ic_red_pack_rain);
        packWidth = DensityUtil.dp2px(PACK_WIDTH_DP);
        packHeight = DensityUtil.dp2px(PACK_HEIGHT_DP);
    }

    public void setOnRedPackClickListener(OnRedPackClickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Returning early keeps a single frame chain, because the container calls start on every
        // tick while it rains.
        if (raining) {
            return;
        }
        raining = true;
        // A pending frame is removed first so the post below does not double the chain.
        removeCallbacks(frame);
        post(frame);
    }

    public void stop() {
        raining = false;
        packs.clear();
        removeCallbacks(frame);
        invalidate();
    }

    private void step() {
        // the frames' own clock: packs come every SPAWN_MS of the fall, whatever the time of day does
        long now = SystemClock.uptimeMillis();
        // The view must be wider than a pack, or nextInt would get a bound of zero or less and
        // throw. Before layout the width is 0, so no pack spawns.
        if (raining && getWidth() > packWidth && now - lastSpawn >= SPAWN_MS) {
            lastSpawn = now;
            // x ranges from 0 to width minus packWidth minus 1, so the pack lies fully inside the
            // view horizontally.
            float x = random.nextInt(getWidth() - packWidth);
            // Speed is between 4 and 8 dp per frame, which at 16 ms per frame is roughly 250 to
            // 500 dp a second.
            float speed = DensityUtil.dp2px(4) + random.nextFloat() * DensityUtil.dp2px(4);
            float rotation = random.nextFloat() * 40f - 20f;
            // Starts one pack height above the top so that it slides in.
            packs.add(new RedPack(x, -packHeight, speed, rotation));
        }
        Iterator<RedPack> iterator = packs.iterator();
        while (iterator.hasNext()) {
            RedPack pack = iterator.next();
            pack.y += pack.speed;
            // A pack is removed only once its top edge is below the bottom, so it leaves the view
            // completely first.
            if (pack.y > getHeight()) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == packDrawable) {
            return;
        }
        for (RedPack pack : packs) {
            canvas.save();
            // The tilt is drawn about the pack's centre. The hit test in onTouchEvent uses the
            // upright rectangle and ignores the tilt.
            canvas.rotate(pack.rotation, pack.x + packWidth / 2f, pack.y + packHeight / 2f);
            packDrawable.setBounds((int) pack.x, (int) pack.y, (int) pack.x + packWidth, (int) pack.y + packHeight);
            packDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Walks from the newest pack, which is drawn last and so on top, so that pack wins where
        // packs overlap.
        for (int i = packs.size() - 1; i >= 0; i--) {
            RedPack pack = packs.get(i);
            if (x >= pack.x && x <= pack.x + packWidth && y >= pack.y && y <= pack.y + packHeight) {
                packs.remove(i);
                invalidate();
                if (null != listener) {
                    listener.onRedPackClick(pack);
                }
                // The down is consumed on a hit; a miss falls through to View's default handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
