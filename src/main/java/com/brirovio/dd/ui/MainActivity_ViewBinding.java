/*
 * Binds MainActivity's bottom-bar views by ID from a source view and sends clicks on the four tab
 * animations and the start-live icon to MainActivity.onViewClick. The constructor looks up each
 * view with findRequiredView, which throws if the ID is missing and puts the quoted field text in
 * the message, then casts the view to the field's type. It keeps each clickable view in this
 * object so that unbind can later remove its listener. unbind clears the activity's fields and
 * those listeners, and a second call throws IllegalStateException.
 */
package com.brirovio.dd.ui;

import com.brirovio.dd.R;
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

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value is how a repeated unbind is
     * detected.
     */
    private MainActivity target;

    /**
     * Kept only so that unbind can remove the click listener set on this view; the other View
     * fields below serve the same purpose.
     */
    private View view2131297454;

    private View view2131297453;

    private View view2131297456;

    private View view2131297455;

    private View view2131297451;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the listener, so each clickable ID is found once.
        view = Utils.findRequiredView(source, R.id.home_lav, "field 'mHomeLav' and method 'onViewClick'");
        target.mHomeLav = Utils.castView(view, R.id.home_lav, "field 'mHomeLav'", LottieAnimationView.class);
        view2131297454 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.discover_lav, "field 'mDiscoverLav' and method 'onViewClick'");
        target.mDiscoverLav = Utils.castView(view, R.id.discover_lav, "field 'mDiscoverLav'", LottieAnimationView.class);
        view2131297453 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.msg_lav, "field 'mMsgLav' and method 'onViewClick'");
        target.mMsgLav = Utils.castView(view, R.id.msg_lav, "field 'mMsgLav'", LottieAnimationView.class);
        view2131297456 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_lav, "field 'mMeLav' and method 'onViewClick'");
        target.mMeLav = Utils.castView(view, R.id.me_lav, "field 'mMeLav'", LottieAnimationView.class);
        view2131297455 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The unread icon, the unread text and the bar layout get no listener, so they are looked
        // up and cast in one call and need no View field here.
        target.mMsgUnreadCountIv = Utils.findRequiredViewAsType(source, R.id.msg_unread_count_iv, "field 'mMsgUnreadCountIv'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.start_live_iv, "field 'mStartLiveIv' and method 'onViewClick'");
        target.mStartLiveIv = Utils.castView(view, R.id.start_live_iv, "field 'mStartLiveIv'", AppCompatImageView.class);
        view2131297451 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mMeUnreadCountTv = Utils.findRequiredViewAsType(source, R.id.me_unread_count_tv, "field 'mMeUnreadCountTv'", AppCompatTextView.class);
        target.mBottomBarLl = Utils.findRequiredViewAsType(source, R.id.bottom_bar_ll, "field 'mBottomBarLl'", LinearLayoutCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields lets the activity drop its references to the views once they are
        // unbound.
        target.mHomeLav = null;
        target.mDiscoverLav = null;
        target.mMsgLav = null;
        target.mMeLav = null;
        target.mMsgUnreadCountIv = null;
        target.mStartLiveIv = null;
        target.mMeUnreadCountTv = null;
        target.mBottomBarLl = null;

        // Each anonymous listener holds target, so removing the listeners stops these views from
        // keeping the activity reachable.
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
