package com.brirovio.dd.ui.widget.rewardlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The gift-combo lane of the live room: up to MAX_ROWS rows, one per running combo. A gift that
 * continues a shown combo updates its row and restarts the row's timer; another gift takes a free
 * row, or waits in a queue until a row frees up. A row fades out COMBO_TIMEOUT_MS after its last
 * update. What a row shows is left to the ComboAdapter; the row view's tag holds its current data.
 *
 */
public class RewardLayout extends LinearLayout {

    static final int MAX_ROWS = 2;
    public static final long COMBO_TIMEOUT_MS = 3000L;
    static final long FADE_OUT_MS = 300L;

    /**
     * Builds and updates the rows.
     */
    public interface ComboAdapter<T> {
        /**
         * A gift continuing the combo in view: oldCombo is the data shown, newCombo the new gift,
         * oldCount how many updates the row had before this one.
         */
        View updateCombo(View view, T oldCombo, T newCombo, int oldCount);

        /**
         * Fills a fresh row for data.
         */
        View bindCombo(View view, T data);

        /**
         * The animation of a row coming in; null for none.
         */
        AnimationSet createEnterAnimation();

        void onComboShown(View view, T combo, int count);

        /**
         * The row left the lane; stop what it plays.
         */
        void onComboRecycled(View view);

        /**
         * Whether incoming continues the combo shown; by default equal data.
         */
        default boolean isSameCombo(T shown, T incoming) {
            return shown.equals(incoming);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Object> queue = new LinkedList<>();
    private final List<Row> rows = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ComboAdapter adapter;
    private boolean paused;

    private final class Row {
        final View view;
        Object data;
        int count;
        Animation fade;
        final Runnable timeout = () -> dismissRow(this);

        Row(View view) {
            this.view = view;
        }
    }

    public RewardLayout(@NonNull Context context) {
        this(context, null);
    }

    public RewardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setGiftAdapter(ComboAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void addGift(Object gift) {
        if (null == adapter || null == gift) {
            return;
        }
        for (Row row : rows) {
            if (null != row.data && adapter.isSameCombo(row.data, gift)) {
                if (null != row.fade) {
                    row.fade = null;
                    row.view.clearAnimation();
                }
                adapter.updateCombo(row.view, row.data, gift, row.count);
                row.data = gift;
                row.view.setTag(gift);
                row.count++;
                scheduleTimeout(row);
                return;
            }
        }
        if (rows.size() < MAX_ROWS && !paused) {
            showRow(gift);
        } else {
            queue.add(gift);
        }
    }

    @SuppressWarnings("unchecked")
    private void showRow(Object data) {
        View view = View.inflate(getContext(), R.layout.item_reward_combo, null);
        Row row = new Row(view);
        row.data = data;
        view.setTag(data);
        adapter.bindCombo(view, data);
        rows.add(row);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        AnimationSet enter = adapter.createEnterAnimation();
        if (null != enter) {
            view.startAnimation(enter);
        }
        adapter.onComboShown(view, data, row.count);
        row.count++;
        scheduleTimeout(row);
    }

    private void scheduleTimeout(Row row) {
        handler.removeCallbacks(row.timeout);
        if (!paused) {
            handler.postDelayed(row.timeout, COMBO_TIMEOUT_MS);
        }
    }

    private void dismissRow(Row row) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_OUT_MS);
        row.fade = fade;
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted: a view cannot be removed from inside its own animation callback.
                handler.post(() -> {
                    if (row.fade == animation) {
                        removeRow(row);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        row.view.startAnimation(fade);
    }

    private void removeRow(Row row) {
        if (!rows.remove(row)) {
            return;
        }
        handler.removeCallbacks(row.timeout);
        if (null != adapter) {
            adapter.onComboRecycled(row.view);
        }
        removeView(row.view);
        showQueued();
    }

    private void showQueued() {
        while (!paused && rows.size() < MAX_ROWS && !queue.isEmpty()) {
            Object next = queue.poll();
            // A queued gift may continue a combo that came into view meanwhile.
            addGift(next);
        }
    }

    /**
     * Removes every row and drops the queue.
     */
    public void clearGifts() {
        queue.clear();
        for (Row row : new ArrayList<>(rows)) {
            handler.removeCallbacks(row.timeout);
            row.view.clearAnimation();
            if (null != adapter) {
                adapter.onComboRecycled(row.view);
            }
        }
        rows.clear();
        removeAllViews();
    }

    /**
     * Clears the lane and holds new gifts in the queue until resume; used while the screen is
     * stopped, so no combo carries over.
     */
    public void reset() {
        clearGifts();
        paused = true;
    }

    public void resume() {
        paused = false;
        for (Row row : rows) {
            scheduleTimeout(row);
        }
        showQueued();
    }

    public void release() {
        clearGifts();
        handler.removeCallbacksAndMessages(null);
        adapter = null;
    }
}
