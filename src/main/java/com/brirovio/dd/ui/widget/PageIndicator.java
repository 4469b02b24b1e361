/*
 * Builds one square dot view per page in the container, spaced by a left margin, then colours them
 * through setCurrentPage. Each later call to setCurrentPage recolours the same dots: the current
 * page's dot is white and the others are translucent.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.brirovio.dd.util.DensityUtil;

/**
 * Dots for a pager, placed into the given container: one per page, the current one highlighted.
 */
public class PageIndicator {

    static final int DOT_DP = 6;
    static final int GAP_DP = 6;

    private final LinearLayout container;
    private final int count;

    public PageIndicator(Context context, LinearLayout container, int count, int current) {
        this.container = container;
        this.count = count;
        // Clearing first lets a new indicator be built on a container that already holds dots.
        container.removeAllViews();
        int dot = DensityUtil.dp2px(DOT_DP);
        int gap = DensityUtil.dp2px(GAP_DP);
        // A single page needs no indicator.
        container.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            // Only the dots after the first get a margin, so four pages take 4 dots plus 3 gaps of
            // width.
            if (i > 0) {
                params.leftMargin = gap;
            }
            container.addView(view, params);
        }
        setCurrentPage(current);
    }

    public void setCurrentPage(int page) {
        // Both bounds stop the loop at whichever is smaller, the page count or the dots present. A
        // page outside 0..count-1 leaves every dot translucent.
        for (int i = 0; i < count && i < container.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == page ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            container.getChildAt(i).setBackground(drawable);
        }
    }
}
