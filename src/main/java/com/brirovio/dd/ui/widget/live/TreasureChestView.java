package com.brirovio.dd.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveTreasureChest;
import com.brirovio.dd.loader.ImageLoader;

import java.util.Locale;

/**
 * A treasure chest dropped into the room: its icon, how many there are, and the time left until
 * it opens. It hides itself when the time is up or on reset.
 */
public class TreasureChestView extends FrameLayout {

    static final long TICK_MS = 1000L;

    private final ImageView iconIv;
    private final TextView countTv;
    private final TextView timeTv;
    private LiveTreasureChest chest;
    private final Runnable tick = this::render;

    public TreasureChestView(@NonNull Context context) {
        this(context, null);
    }

    public TreasureChestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreasureChestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_treasure_chest, this);
        iconIv = findViewById(R.id.treasure_icon_iv);
        countTv = findViewById(R.id.treasure_count_tv);
        timeTv = findViewById(R.id.treasure_time_tv);
        setVisibility(View.GONE);
    }

    /**
     * Shows the chest; uid is the viewer, whose own chest is marked as sent by them.
     */
    public void show(LiveTreasureChest chest, @Nullable Long uid) {
        this.chest = chest;
        if (null == chest) {
            reset();
            return;
        }
        ImageLoader.load(getContext(), chest.getIcon(), R.drawable.ic_treasure_chest, R.drawable.ic_treasure_chest, iconIv);
        countTv.setText(String.format(Locale.US, "x%d", chest.getCount()));
        countTv.setVisibility(chest.getCount() > 1 ? View.VISIBLE : View.GONE);
        boolean mine = null != uid && null != chest.getSender() && chest.getSender().getUid() == uid;
        setSelected(mine);
        render();
    }

    private void render() {
        removeCallbacks(tick);
        if (null == chest) {
            setVisibility(View.GONE);
            return;
        }
        long left = chest.getOpenTime() - System.currentTimeMillis();
        if (left <= 0) {
            reset();
            return;
        }
        setVisibility(View.VISIBLE);
        long seconds = (left + 999) / 1000;
        timeTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        postDelayed(tick, TICK_MS);
    }

    public void reset() {
        removeCallbacks(tick);
        chest = null;
        setVisibility(View.GONE);
    }

    public void release() {
        reset();
    }
}
