package com.brirovio.dd.ui.discover.tt;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks of the swipe-card stack.
 *
 * @param <T> the card data type
 */
public interface SwipeListener<T> {

    /**
     * The card at position left the screen in direction (ItemTouchHelper.LEFT or RIGHT). The
     * listener removes it from the adapter.
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction);

    /**
     * The top card is being dragged; ratio runs from -1 (fully left) to 1 (fully right), and
     * direction is ItemTouchHelper.LEFT, RIGHT, or 0 while it is centred.
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * The last card is gone.
     */
    void onEmpty();
}
