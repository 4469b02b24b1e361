package com.brirovio.dd.ui.home;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists whose data can change while a layout pass is running (a refresh
 * landing during a scroll). RecyclerView then throws "Inconsistency detected" from
 * onLayoutChildren; this manager logs it and lets the next pass lay out the new data instead of
 * crashing the app.
 */
public class FixCrashGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "FixCrashGridLayout";

    public FixCrashGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations replay the old positions, which is what goes out of range.
        return false;
    }
}
