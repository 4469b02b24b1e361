package com.brirovio.dd.ui.discover.tt;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Swipe handling of the card stack: only the top card moves, left or right. While it is dragged
 * it tilts, the cards below grow towards the place of the one above them, and the listener gets
 * the drag ratio. A swiped card is handed to the listener, which removes it.
 *
 * @param <T> the card data type
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final BaseQuickAdapter<T, ?> adapter;
    private SwipeListener<T> swipeListener;

    public CardItemTouchHelperCallback(@NonNull BaseQuickAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    public void setSwipeListener(SwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        // Only the top card (the last child drawn) can be swiped.
        if (viewHolder.getAdapterPosition() == 0) {
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setOnTouchListener(null);
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (null != swipeListener) {
            swipeListener.onSwiped(viewHolder, position, direction);
            if (adapter.getData().isEmpty()) {
                swipeListener.onEmpty();
            }
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return CardConfig.SWIPE_THRESHOLD;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        View itemView = viewHolder.itemView;
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold <= 0 ? 0 : dX / threshold;
        ratio = Math.max(-1f, Math.min(1f, ratio));
        itemView.setRotation(ratio * CardConfig.MAX_ROTATION);

        // The cards below move up one step in proportion to the drag.
        int childCount = recyclerView.getChildCount();
        int transYGap = DensityUtil.dp2px(CardConfig.TRANS_Y_GAP_DP);
        float absRatio = Math.abs(ratio);
        // With three or more cards the bottom one shares the level of the card above it and stays put.
        for (int i = childCount >= 3 ? 1 : 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            int level = childCount - i - 1;
            if (level <= 0) {
                continue;
            }
            float scale = 1 - level * CardConfig.SCALE_GAP + absRatio * CardConfig.SCALE_GAP;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY(level * transYGap - absRatio * transYGap);
        }

        if (null != swipeListener) {
            int direction = ratio < 0 ? ItemTouchHelper.LEFT : ratio > 0 ? ItemTouchHelper.RIGHT : 0;
            swipeListener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }
}
