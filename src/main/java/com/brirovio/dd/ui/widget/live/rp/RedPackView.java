/*
 * Keeps an ordered list of the room's red packs and renders it into one icon. The count label
 * appears only for two or more packs. The time label counts down in mm:ss to the open time of the
 * first pack and then switches to an open label. set, add and remove each end in render, which
 * cancels the pending tick and reposts it only while that countdown runs. get returns the same
 * first pack the countdown follows.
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
import com.brirovio.dd.data.model.RedPackList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The red packs waiting in the room, as one icon: the count when there are several, and the time
 * until the first one can be opened. Hidden when there are none. get() is the pack a tap opens.
 */
public class RedPackView extends FrameLayout {

    static final long TICK_MS = 1000L;

    /**
     * Kept in the order of set and add; index 0 drives both the countdown and get.
     */
    private final List<RedPackList> redPacks = new ArrayList<>();
    private final TextView countTv;
    private final TextView timeTv;
    private final Runnable tick = this::render;

    public RedPackView(@NonNull Context context) {
        this(context, null);
    }

    public RedPackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_red_pack, this);
        countTv = findViewById(R.id.red_pack_count_tv);
        timeTv = findViewById(R.id.red_pack_time_tv);
        setVisibility(View.GONE);
    }

    public void set(@Nullable ArrayList<RedPackList> list) {
        // Replaces the whole list; a null list leaves it empty and hides the view.
        redPacks.clear();
        if (null != list) {
            redPacks.addAll(list);
        }
        render();
    }

    @Nullable
    public RedPackList get() {
        return redPacks.isEmpty() ? null : redPacks.get(0);
    }

    public void add(RedPackList redPack) {
        if (null == redPack) {
            return;
        }
        for (RedPackList r : redPacks) {
            // Packs match by id, so adding the same id again is ignored and the countdown is not
            // reset.
            if (r.getId() == redPack.getId()) {
                return;
            }
        }
        redPacks.add(redPack);
        render();
    }

    public void remove(RedPackList redPack) {
        if (null == redPack) {
            return;
        }
        for (int i = 0; i < redPacks.size(); i++) {
            if (redPacks.get(i).getId() == redPack.getId()) {
                redPacks.remove(i);
                // Only the first pack with that id is removed; render still runs when nothing
                // matched.
                break;
            }
        }
        render();
    }

    private void render() {
        // Cancelled first so each render leaves at most one pending tick.
        removeCallbacks(tick);
        if (redPacks.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        countTv.setVisibility(redPacks.size() > 1 ? View.VISIBLE : View.GONE);
        countTv.setText(String.valueOf(redPacks.size()));
        long left = redPacks.get(0).getOpenTime() - System.currentTimeMillis();
        if (left > 0) {
            // Rounds up: 59001 ms left gives 60 seconds, shown as 01:00; 1 ms left shows 00:01,
            // and 00:00 is never shown because left of 0 or less takes the open branch.
            long seconds = (left + 999) / 1000;
            timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(tick, TICK_MS);
        } else {
            // No repost here: the open label stays until the list changes.
            timeTv.setText(R.string.red_pack_open);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
