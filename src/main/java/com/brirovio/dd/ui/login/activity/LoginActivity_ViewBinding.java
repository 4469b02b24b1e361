/*
 * Wires a LoginActivity to its inflated layout: the constructor looks up five views under source,
 * stores three of them as FrameLayout fields on the activity, and routes a click on any of the
 * five to the activity's single onClick(View). Each clicked view is also kept in a field of this
 * binding so unbind() can detach its listener and clear the activity fields. The constructor must
 * finish before the activity uses those fields, and unbind() may run only once.
 */
package com.brirovio.dd.ui.login.activity;

import com.brirovio.dd.R;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null afterwards marks the bindings as cleared,
     * which a second unbind() detects.
     */
    private LoginActivity target;

    /**
     * One stored reference per clicked view, so unbind() can remove each listener without looking
     * the view up again.
     */
    private View view2131297440;
    private View view2131297441;
    private View view2131297442;
    private View view2131297443;
    private View view2131297444;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id, with the description string naming the field and
        // method in the error; castView below also throws if the view is not a FrameLayout.
        view = Utils.findRequiredView(source, R.id.facebook_fl, "field 'mFacebookFl' and method 'onClick'");
        target.mFacebookFl = Utils.castView(view, R.id.facebook_fl, "field 'mFacebookFl'", FrameLayout.class);
        view2131297440 = view;
        // DebouncingOnClickListener ignores a click that follows another before the main thread
        // re-enables clicks, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.google_fl, "field 'mGoogleFl' and method 'onClick'");
        target.mGoogleFl = Utils.castView(view, R.id.google_fl, "field 'mGoogleFl'", FrameLayout.class);
        view2131297441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_fl, "field 'mPhoneFl' and method 'onClick'");
        target.mPhoneFl = Utils.castView(view, R.id.phone_fl, "field 'mPhoneFl'", FrameLayout.class);
        view2131297442 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two action views only need a click handler, so no activity field is assigned for
        // them.
        view = Utils.findRequiredView(source, R.id.login_action_one, "method 'onClick'");
        view2131297443 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_action_two, "method 'onClick'");
        view2131297444 = view;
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
        LoginActivity target = this.target;
        // Reading target into a local first lets this check reject a second call before anything
        // is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFacebookFl = null;
        target.mGoogleFl = null;
        target.mPhoneFl = null;

        view2131297440.setOnClickListener(null);
        view2131297440 = null;
        view2131297441.setOnClickListener(null);
        view2131297441 = null;
        view2131297442.setOnClickListener(null);
        view2131297442 = null;
        view2131297443.setOnClickListener(null);
        view2131297443 = null;
        view2131297444.setOnClickListener(null);
        view2131297444 = null;
    }
}
