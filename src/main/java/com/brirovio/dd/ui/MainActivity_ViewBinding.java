package com.brirovio.dd.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * ButterKnife binding for MainActivity. The clickable views are kept in fields so unbind() can
 * detach their listeners.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View view2131297454;

    private View view2131297453;

    private View view2131297456;

    private View view2131297455;

    private View view2131297451;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the layout lacks this id, so any layout
        // edit must keep every id used here.
        view = Utils.findRequiredView(source, 2131297454, "field 'mHomeLav' and method 'onViewClick'");
        target.mHomeLav = Utils.castView(view, 2131297454, "field 'mHomeLav'", LottieAnimationView.class);
        view2131297454 = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled, so a double tap gives one onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297453, "field 'mDiscoverLav' and method 'onViewClick'");
        target.mDiscoverLav = Utils.castView(view, 2131297453, "field 'mDiscoverLav'", LottieAnimationView.class);
        view2131297453 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297456, "field 'mMsgLav' and method 'onViewClick'");
        target.mMsgLav = Utils.castView(view, 2131297456, "field 'mMsgLav'", LottieAnimationView.class);
        view2131297456 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131297455, "field 'mMeLav' and method 'onViewClick'");
        target.mMeLav = Utils.castView(view, 2131297455, "field 'mMeLav'", LottieAnimationView.class);
        view2131297455 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // These three views get no click listener, so no view field is kept for them and unbind()
        // only nulls the target fields.
        target.mMsgUnreadCountIv = Utils.findRequiredViewAsType(source, 2131297452, "field 'mMsgUnreadCountIv'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, 2131297451, "field 'mStartLiveIv' and method 'onViewClick'");
        target.mStartLiveIv = Utils.castView(view, 2131297451, "field 'mStartLiveIv'", AppCompatImageView.class);
        view2131297451 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mMeUnreadCountTv = Utils.findRequiredViewAsType(source, 2131297458, "field 'mMeUnreadCountTv'", AppCompatTextView.class);
        target.mBottomBarLl = Utils.findRequiredViewAsType(source, 2131297457, "field 'mBottomBarLl'", LinearLayoutCompat.class);
    }

    /**
     * Callable once. A second call throws because target is cleared first. Subclasses that
     * override it must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHomeLav = null;
        target.mDiscoverLav = null;
        target.mMsgLav = null;
        target.mMeLav = null;
        target.mMsgUnreadCountIv = null;
        target.mStartLiveIv = null;
        target.mMeUnreadCountTv = null;
        target.mBottomBarLl = null;

        // Clearing each listener drops the anonymous class's reference to the activity held by the
        // view.
        view2131297454.setOnClickListener(null);
        view2131297454 = null;
        view2131297453.setOnClickListener(null);
        view2131297453 = null;
        view2131297456.setOnClickListener(null);
        view2131297456 = null;
        view2131297455.setOnClickListener(null);
        view2131297455 = null;
        view2131297451.setOnClickListener(null);
        view2131297451 = null;
    }
}
