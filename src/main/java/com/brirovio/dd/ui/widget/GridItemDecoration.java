/*
 * Shares each row's spacing out among the columns by position, so every column loses the same
 * width. getItemOffsets takes the column as position modulo spanCount, treating every item as one
 * span wide. From that it sets the left and right insets, and it sets the top or bottom inset by
 * row.
 */
package com.brirovio.dd.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing in a grid of spanCount columns: space between columns and between rows. With
 * includeEdge the outer border gets the same space too.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;
    private final boolean includeEdge;

    public GridItemDecoration(int space, int spanCount) {
        this(space, spanCount, false);
    }

    public GridItemDecoration(int space, int spanCount, boolean includeEdge) {
        this.space = space;
        // Kept at 1 or more, so the modulo and divisions below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example: with space 30 and 3 columns, the left/right insets are 30/10, 20/20 and
            // 10/30, so every gap between columns is 30.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // Example: with space 30 and 3 columns, the insets are 0/20, 10/10 and 20/0. The outer
            // edges stay flush and each inner gap is 30.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
