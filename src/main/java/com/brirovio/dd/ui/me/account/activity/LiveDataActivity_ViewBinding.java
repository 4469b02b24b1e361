/*
 * Connects LiveDataActivity's annotated fields and handlers to the views in source. The
 * constructor looks up each required id, casts the view and assigns it to the activity, then
 * installs a page-change listener that forwards selections to onPageChange and debouncing click
 * listeners that forward four views to onViewClicked. Each view that gets a listener is also kept
 * here so unbind can detach it. unbind clears the activity's fields and those listeners, and may
 * run only once.
 */
package com.brirovio.dd.ui.me.account.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class LiveDataActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as already cleared.
     */
    private LiveDataActivity target;

    /**
     * These view references exist only so unbind can remove the listeners it attached.
     */
    private View viewPagerView;
    private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;
    private View dayTabView;
    private View monthTabView;
    private View typeView;
    private View backView;

    @UiThread
    public LiveDataActivity_ViewBinding(LiveDataActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type fails with an exception whose message names the
        // field from the description string.
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", AppCompatTextView.class);
        target.timeUnitTv = Utils.findRequiredViewAsType(source, R.id.time_unit_tv, "field 'timeUnitTv'", AppCompatTextView.class);
        target.revenueTv = Utils.findRequiredViewAsType(source, R.id.revenue_tv, "field 'revenueTv'", AppCompatTextView.class);
        // The pager is looked up once as a plain View and then cast, because the same view serves
        // both the field and the listener.
        view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageChange'");
        target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        viewPagerView = view;
        // Only onPageSelected forwards to the activity; scroll state and scroll offset callbacks
        // are ignored.
        viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }
        };
        ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
        view = Utils.findRequiredView(source, R.id.day_tv, "field 'dayTv' and method 'onViewClicked'");
        target.dayTv = Utils.castView(view, R.id.day_tv, "field 'dayTv'", AppCompatTextView.class);
        dayTabView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // re-enable has run on the main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.month_tv, "field 'monthTv' and method 'onViewClicked'");
        target.monthTv = Utils.castView(view, R.id.month_tv, "field 'monthTv'", AppCompatTextView.class);
        monthTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_iv, "field 'typeIv' and method 'onViewClicked'");
        target.typeIv = Utils.castView(view, R.id.type_iv, "field 'typeIv'", AppCompatImageView.class);
        typeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // back_iv has no field in the activity, so only its click listener is attached and kept.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveDataActivity target = this.target;
        // A second unbind fails here instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding counts as released from this point on.
        this.target = null;

        target.timeTv = null;
        target.timeUnitTv = null;
        target.revenueTv = null;
        target.viewPager = null;
        target.dayTv = null;
        target.monthTv = null;
        target.typeIv = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
        viewPagerOnPageChangeListener = null;
        viewPagerView = null;
        dayTabView.setOnClickListener(null);
        dayTabView = null;
        monthTabView.setOnClickListener(null);
        monthTabView = null;
        typeView.setOnClickListener(null);
        typeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
