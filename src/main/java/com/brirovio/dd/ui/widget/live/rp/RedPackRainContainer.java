/*
 * Drives a red-pack-rain screen from one RpRain through a one-second tick that update reposts each
 * time. update compares the wall clock with startTime and endTime: before the start it shows a
 * rounded-up seconds countdown, after the start it runs the RedPackRainView, and at the end, or
 * with no rain, it stops that view and closes. close cancels the tick and calls the listener's
 * close at most once, because it clears the listener first. Taps on packs are forwarded from the
 * rain view to the same listener.
 */
package com.brirovio.dd.ui.widget.live.rp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.RpRain;

/**
 * The screen of a red-pack rain: a countdown until the rain starts, then falling packs until it
 * ends, when close() is called. The close button calls close() at any time; a tapped pack goes
 * to onRedPackClick.
 */
public class RedPackRainContainer extends FrameLayout {

    static final long TICK_MS = 1000L;

    public interface RedPackRainListener {
        void close();

        void onRedPackClick(RedPackRainView.RedPack redPack);
    }

    private final RedPackRainView rainView;
    private final TextView countdownTv;
    private RedPackRainListener listener;
    private RpRain rpRain;
    /**
     * Kept as one instance so removeCallbacks cancels exactly the pending tick.
     */
    private final Runnable tick = this::update;

    public RedPackRainContainer(@NonNull Context context) {
        super(context);
        View.inflate(context, R.layout.view_red_pack_rain, this);
        rainView = findViewById(R.id.rp_rain_view);
        countdownTv = findViewById(R.id.rp_rain_countdown_tv);
        findViewById(R.id.rp_rain_close_iv).setOnClickListener(v -> close());
        rainView.setOnRedPackClickListener(pack -> {
            if (null != listener) {
                listener.onRedPackClick(pack);
            }
        });
    }

    public void setRpListener(RedPackRainListener listener) {
        this.listener = listener;
    }

    public void setRpRain(RpRain rpRain) {
        this.rpRain = rpRain;
        // The pending tick is dropped before update posts a new one, so setting a rain twice still
        // leaves one tick chain.
        removeCallbacks(tick);
        update();
    }

    private void update() {
        long now = System.currentTimeMillis();
        if (null == rpRain || now >= rpRain.endTime) {
            rainView.stop();
            close();
            return;
        }
        if (now < rpRain.startTime) {
            countdownTv.setVisibility(View.VISIBLE);
            // Rounds up so the last partial second shows 1, not 0: 1500 ms left gives (1500 + 999)
            // / 1000 = 2.
            countdownTv.setText(String.valueOf((rpRain.startTime - now + 999) / 1000));
        } else {
            countdownTv.setVisibility(View.GONE);
            // Runs on every tick while it rains; start returns early once running, so the repeats
            // do nothing.
            rainView.start();
        }
        postDelayed(tick, TICK_MS);
    }

    private void close() {
        removeCallbacks(tick);
        if (null != listener) {
            RedPackRainListener l = listener;
            // Cleared before the call, so a later close from the button or a tick does nothing.
            listener = null;
            l.close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops update from running after the view has left the window.
        removeCallbacks(tick);
    }
}
