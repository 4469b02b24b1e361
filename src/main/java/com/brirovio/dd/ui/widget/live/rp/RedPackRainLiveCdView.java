/*
 * Shows the live room's entrance to one RpRain and refreshes it with a one-second tick that update
 * reposts until the rain ends. Before startTime it shows a rounded-up mm:ss countdown. From
 * startTime until endTime it shows a join label. At endTime, or with no rain, it hides and stops
 * reposting. startNotified makes onRainStart fire once for each rain set through setRpRain, and
 * the click handler reports whether the start had passed at the moment of the tap.
 */
package com.brirovio.dd.ui.widget.live.rp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.RpRain;

import java.util.Locale;

/**
 * The red-pack-rain entrance of the live room: before the rain it counts down to the start, while
 * it rains it invites to join, and after the end it hides. Reaching the start calls onRainStart; a
 * tap calls onEntranceClick with whether the rain is already on.
 */
public class RedPackRainLiveCdView extends FrameLayout {

    static final long TICK_MS = 1000L;

    public interface RedPackRainCallback {
        void onRainStart();

        void onEntranceClick(boolean hasAlreadyJoined);
    }

    private final TextView countdownTv;
    private RpRain rpRain;
    private RedPackRainCallback listener;
    private boolean startNotified;

    private final Runnable tick = this::update;

    public RedPackRainLiveCdView(@NonNull Context context) {
        this(context, null);
    }

    public RedPackRainLiveCdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackRainLiveCdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_red_pack_rain_cd, this);
        countdownTv = findViewById(R.id.rp_rain_cd_tv);
        // Hidden until a rain is set and update decides to show it.
        setVisibility(View.GONE);
        setOnClickListener(v -> {
            if (null != listener && null != rpRain) {
                // True once the clock reaches startTime, so a tap during the countdown reports
                // false.
                listener.onEntranceClick(System.currentTimeMillis() >= rpRain.startTime);
            }
        });
    }

    public void setListener(RedPackRainCallback listener) {
        this.listener = listener;
    }

    /**
     * A new rain replaces the one shown; null hides the entrance.
     */
    public void setRpRain(@Nullable RpRain rpRain) {
        this.rpRain = rpRain;
        // Reset so that a newly set rain can fire onRainStart again even if the previous rain
        // already did.
        startNotified = false;
        removeCallbacks(tick);
        update();
    }

    @Nullable
    public RpRain getRpRain() {
        return rpRain;
    }

    private void update() {
        long now = System.currentTimeMillis();
        if (null == rpRain || now >= rpRain.endTime) {
            setVisibility(View.GONE);
            // Returning without a repost ends the tick chain; only setRpRain starts it again.
            return;
        }
        setVisibility(View.VISIBLE);
        if (now < rpRain.startTime) {
            // Example: 61500 ms left gives (61500 + 999) / 1000 = 62 seconds, shown as 01:02.
            // Minutes are not capped, so 6000 seconds shows as 100:00.
            long seconds = (rpRain.startTime - now + 999) / 1000;
            countdownTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        } else {
            countdownTv.setText(R.string.rp_rain_join);
            // The join label is set on every tick, but the callback fires only on the first tick
            // past the start.
            if (!startNotified) {
                startNotified = true;
                if (null != listener) {
                    listener.onRainStart();
                }
            }
        }
        postDelayed(tick, TICK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so update stops once the view is off the window.
        removeCallbacks(tick);
    }
}
