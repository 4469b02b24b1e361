/*
 * getItemOffsets reserves the gap as an inset on each item. When a colour was given, onDraw fills
 * that same area using each visible child's bounds. Both skip the last adapter position and views
 * with no position, so the insets and the drawn rectangles line up. Any orientation other than
 * RecyclerView.HORIZONTAL is handled as vertical.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a linear list, filled with a colour (0 leaves it transparent). In a
 * vertical list the space goes under each item but the last; in a horizontal list after each
 * item but the last.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;
    /**
     * Null when the colour is 0, and onDraw then draws nothing.
     */
    private final Paint paint;

    public LinearItemDecoration(Context context, int orientation, int space, @ColorInt int color) {
        this.orientation = orientation;
        this.space = space;
        if (0 != color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example: with 5 items, positions 0 to 3 get the gap and position 4 gets none. The
        // state's item count decides which item is last.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (null == paint) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            if (orientation == RecyclerView.HORIZONTAL) {
                // Starts at the child's right edge and is space wide, matching the right inset set
                // in getItemOffsets.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                // Sits under the child's bottom edge and is space tall, matching the bottom inset.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
