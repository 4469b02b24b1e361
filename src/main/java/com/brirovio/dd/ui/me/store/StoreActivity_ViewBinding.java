/*
 * Binds StoreActivity's title, my-car, tab-bar and pager fields to views in the layout. It
 * attaches debounced click listeners to the my-car and back views, and both forward the clicked
 * view to onClick. unbind nulls the fields and detaches both listeners, and it works only once.
 */
package com.brirovio.dd.ui.me.store;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.dd.R;

public class StoreActivity_ViewBinding implements Unbinder {
    private StoreActivity target;

    /**
     * Both clickable views are kept so unbind can clear their listeners.
     */
    private View myCarView;
    private View backView;

    @UiThread
    public StoreActivity_ViewBinding(final StoreActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.store_title_tv, "field 'mTitleTv'", AppCompatTextView.class);
        // One lookup serves as the mMyCarTv field and as a click target.
        view = Utils.findRequiredView(source, R.id.my_car_tv, "field 'mMyCarTv' and method 'onClick'");
        target.mMyCarTv = Utils.castView(view, R.id.my_car_tv, "field 'mMyCarTv'", AppCompatTextView.class);
        myCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view so onClick can switch on its id.
                target.onClick(p0);
            }
        });
        target.mSlidingBar = Utils.findRequiredViewAsType(source, R.id.sliding_bar, "field 'mSlidingBar'", SlidingTabLayout.class);
        target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
        // The back view is bound only for its click and is stored in no field of the activity.
        view = Utils.findRequiredView(source, R.id.store_back_iv, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreActivity target = this.target;
        // A second call throws, because the first call cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleTv = null;
        target.mMyCarTv = null;
        target.mSlidingBar = null;
        target.mVp = null;

        myCarView.setOnClickListener(null);
        myCarView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
