/*
 * Hands a ViewPager the caller's prebuilt views by position, keeping them in the list while pages
 * attach and detach.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the go-live screen's room type picker, one ready-made view per room type.
 */
public class LiveSettingRoomTypePagerAdapter extends PagerAdapter {

    private final List<View> views;

    public LiveSettingRoomTypePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Skips adding a view that already sits in this container, as adding a child that already
        // has a parent throws.
        if (view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
