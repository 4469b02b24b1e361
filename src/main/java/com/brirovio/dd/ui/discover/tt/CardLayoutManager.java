package com.brirovio.dd.ui.discover.tt;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.util.DensityUtil;

/**
 * Lays the first MAX_SHOW_COUNT items out as a stack: item 0 on top at full size, each following
 * item drawn behind it, a little smaller and lower. A touch on the top card starts the swipe of
 * the ItemTouchHelper given here.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int shown = Math.min(itemCount, CardConfig.MAX_SHOW_COUNT);
        int transYGap = DensityUtil.dp2px(CardConfig.TRANS_Y_GAP_DP);
        // Added from the bottom card up, so the top card is the last child and drawn over the rest.
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));

            // Cards below the top peek out by one gap each; the last shown one sits under the
            // one above it so it appears only while the top card moves.
            int level = Math.min(position, CardConfig.MAX_SHOW_COUNT - 2);
            view.setRotation(0f);
            view.setScaleX(1 - level * CardConfig.SCALE_GAP);
            view.setScaleY(1 - level * CardConfig.SCALE_GAP);
            view.setTranslationY(level * transYGap);

            if (position == 0) {
                view.setOnTouchListener((v, event) -> {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startSwipe(holder);
                    }
                    return false;
                });
            } else {
                view.setOnTouchListener(null);
            }
        }
    }
}
