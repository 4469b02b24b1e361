/*
 * Binds StoreAlertActivity's back, title and content views and sends back-button clicks to
 * onViewClicked through a debounced listener. unbind clears the three fields and the listener, and
 * calling it a second time throws.
 */
package com.brirovio.dd.ui.me.store;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class StoreAlertActivity_ViewBinding implements Unbinder {
    private StoreAlertActivity target;

    /**
     * Kept so unbind can remove the back button's click listener.
     */
    private View backView;

    @UiThread
    public StoreAlertActivity_ViewBinding(final StoreAlertActivity target, View source) {
        this.target = target;

        View view;
        // One lookup provides both the mBackIv field and the click target.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onViewClicked'");
        target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", AppCompatImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // The title and content lookups fail at bind time if the layout lacks these ids or they
        // are not text views.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", AppCompatTextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTv'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreAlertActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBackIv = null;
        target.mTitleTv = null;
        target.mContentTv = null;

        // The listener is removed before the reference is dropped, so the view no longer holds the
        // activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
