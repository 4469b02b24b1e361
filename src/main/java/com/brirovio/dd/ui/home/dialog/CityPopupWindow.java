/*
 * Popup that shows place names in a grid under an anchor view. The adapter is built with the
 * window and lives as long as it. setCities replaces its rows, and showUnder opens the window. A
 * tap on a row goes through getItem to the listener, and nothing happens when no listener is set.
 * Dismissal comes from the mask view, from an outside touch or from the owner.
 */
package com.brirovio.dd.ui.home.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down under the home tabs listing the places of the first tab. A tap hands the place to
 * the listener; the owner dismisses the popup. Touching outside dismisses it too.
 */
public class CityPopupWindow extends PopupWindow {

    /**
     * Columns of the place grid.
     */
    static final int SPAN_COUNT = 3;

    public interface OnCitySelectedListener {
        void onCitySelected(String city);
    }

    private final CityAdapter adapter = new CityAdapter();
    private OnCitySelectedListener onCitySelectedListener;

    public CityPopupWindow(Context context) {
        super(View.inflate(context, R.layout.popw_city, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView cityRv = getContentView().findViewById(R.id.city_rv);
        cityRv.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        cityRv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // getItem returns null for a position outside the data, so such a tap is ignored.
            String city = adapter.getItem(position);
            if (null != city && null != onCitySelectedListener) {
                onCitySelectedListener.onCitySelected(city);
            }
        });
        // The dimmed area below the list closes the popup as well.
        getContentView().findViewById(R.id.city_mask_view).setOnClickListener(v -> dismiss());
        // A PopupWindow needs a background drawable for outside touches to dismiss it; a
        // transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // A focusable popup takes key events, so Back dismisses it before reaching the activity.
        setFocusable(true);
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.onCitySelectedListener = listener;
    }

    public void setCities(List<String> cities) {
        // The adapter gets a copy, so later changes to the caller's list do not change the shown
        // rows; null gives an empty grid.
        adapter.setNewData(null == cities ? new ArrayList<>() : new ArrayList<>(cities));
    }

    public void showUnder(View anchor) {
        // No offsets: the popup's left edge lines up with the anchor, directly below it.
        showAsDropDown(anchor);
    }

    static class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        CityAdapter() {
            super(R.layout.item_city);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setText(R.id.city_name_tv, item);
        }
    }
}
