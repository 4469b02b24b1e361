/*
 * Binds SplashActivity's ad image, skip label and root frame from a source view and sends clicks
 * on the image and the label to SplashActivity.onClick, which tells them apart by view ID. The two
 * clickable views are kept here so that unbind can remove their listeners. unbind also nulls the
 * three activity fields and throws if it is called a second time.
 */
package com.brirovio.dd.ui;

import com.brirovio.dd.R;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View view2131297079;

    private View view2131298294;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ad_iv, "field 'adIv' and method 'onClick'");
        target.adIv = Utils.castView(view, R.id.ad_iv, "field 'adIv'", AppCompatImageView.class);
        view2131297079 = view;
        // The listener holds target, so it keeps the activity reachable until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ad_skip_tv, "field 'adSkipTv' and method 'onClick'");
        target.adSkipTv = Utils.castView(view, R.id.ad_skip_tv, "field 'adSkipTv'", AppCompatTextView.class);
        view2131298294 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // rootFl gets no listener, so it is looked up and cast in one call.
        target.rootFl = Utils.findRequiredViewAsType(source, R.id.root_fl, "field 'rootFl'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, SplashActivity's adSkipTv is null, which its updateCountdown checks for
        // before using it.
        target.adIv = null;
        target.adSkipTv = null;
        target.rootFl = null;

        view2131297079.setOnClickListener(null);
        view2131297079 = null;
        view2131298294.setOnClickListener(null);
        view2131298294 = null;
    }
}
