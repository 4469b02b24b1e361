/*
 * Connects a PhonePwdLoginActivity to its layout: the constructor finds each required view under
 * source, assigns typed references to the activity's fields, routes clicks on seven views to its
 * onClick(View), and attaches text watchers that call onPhoneTextChange and onPwdTextChange after
 * each edit of the phone and password fields. Every view with a listener is kept in a field, each
 * watcher alongside its view, so unbind() can detach exactly what was attached and null the
 * activity fields. The constructor must finish before the activity reads its bound fields, and
 * unbind() may be called once.
 */
package com.brirovio.dd.ui.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class PhonePwdLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind(); unbind() uses null to reject a repeated call.
     */
    private PhonePwdLoginActivity target;

    private View view2131297601;
    private View view2131297593;
    /**
     * The watcher instance is kept because removeTextChangedListener needs the same object that
     * was added.
     */
    private TextWatcher view2131297593TextWatcher;
    private View view2131297595;
    private TextWatcher view2131297595TextWatcher;
    private View view2131297594;
    private View view2131297598;
    private View view2131297596;
    private View view2131297599;
    private View view2131297597;
    private View view2131297600;

    @UiThread
    public PhonePwdLoginActivity_ViewBinding(final PhonePwdLoginActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong class makes these lookups throw, with the
        // description string naming the field or method in the message.
        view = Utils.findRequiredView(source, R.id.tv_country_code_phone_pwd_login, "field 'mCountryCodeTv' and method 'onClick'");
        target.mCountryCodeTv = Utils.castView(view, R.id.tv_country_code_phone_pwd_login, "field 'mCountryCodeTv'", AppCompatTextView.class);
        view2131297601 = view;
        // DebouncingOnClickListener ignores a click that follows another before the main thread
        // re-enables clicks, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.edt_phone_pwd_login, "field 'mPhoneEdt' and method 'onPhoneTextChange'");
        target.mPhoneEdt = Utils.castView(view, R.id.edt_phone_pwd_login, "field 'mPhoneEdt'", AppCompatEditText.class);
        view2131297593 = view;
        // Only afterTextChanged forwards, passing the edited Editable, which matches the
        // AFTER_TEXT_CHANGED callback declared on the activity's handler; the other two methods do
        // nothing.
        view2131297593TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onPhoneTextChange(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131297593TextWatcher);
        view = Utils.findRequiredView(source, R.id.edt_pwd_phone_pwd_login, "field 'mPwdEdt' and method 'onPwdTextChange'");
        target.mPwdEdt = Utils.castView(view, R.id.edt_pwd_phone_pwd_login, "field 'mPwdEdt'", AppCompatEditText.class);
        view2131297595 = view;
        view2131297595TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onPwdTextChange(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131297595TextWatcher);
        view = Utils.findRequiredView(source, R.id.cb_show_pwd_phone_pwd_login, "field 'mShowPwdCb' and method 'onClick'");
        target.mShowPwdCb = Utils.castView(view, R.id.cb_show_pwd_phone_pwd_login, "field 'mShowPwdCb'", AppCompatCheckBox.class);
        view2131297594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_phone_pwd_login, "field 'mLoginTv' and method 'onClick'");
        target.mLoginTv = Utils.castView(view, R.id.tv_login_phone_pwd_login, "field 'mLoginTv'", AppCompatTextView.class);
        view2131297598 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The status-bar view gets no listener, so it is only assigned and needs no field in this
        // binding.
        target.viewStateBar = Utils.findRequiredView(source, R.id.view_state_bar, "field 'viewStateBar'");
        // The remaining four views have click handlers but no activity field.
        view = Utils.findRequiredView(source, R.id.iv_back_phone_pwd_login, "method 'onClick'");
        view2131297596 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_code_phone_pwd_login, "method 'onClick'");
        view2131297599 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register_phone_pwd_login, "method 'onClick'");
        view2131297597 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd_phone_pwd_login, "method 'onClick'");
        view2131297600 = view;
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
        PhonePwdLoginActivity target = this.target;
        // Copying target to a local before nulling it lets the activity fields below still be
        // cleared while any later call fails immediately.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity no longer reaches the views through its bound fields.
        target.mCountryCodeTv = null;
        target.mPhoneEdt = null;
        target.mPwdEdt = null;
        target.mShowPwdCb = null;
        target.mLoginTv = null;
        target.viewStateBar = null;

        // Listeners are detached in the order they were attached; for the two text fields the
        // stored watcher is removed before its field is nulled, since removal needs that same
        // object.
        view2131297601.setOnClickListener(null);
        view2131297601 = null;
        ((TextView) view2131297593).removeTextChangedListener(view2131297593TextWatcher);
        view2131297593TextWatcher = null;
        view2131297593 = null;
        ((TextView) view2131297595).removeTextChangedListener(view2131297595TextWatcher);
        view2131297595TextWatcher = null;
        view2131297595 = null;
        view2131297594.setOnClickListener(null);
        view2131297594 = null;
        view2131297598.setOnClickListener(null);
        view2131297598 = null;
        view2131297596.setOnClickListener(null);
        view2131297596 = null;
        view2131297599.setOnClickListener(null);
        view2131297599 = null;
        view2131297597.setOnClickListener(null);
        view2131297597 = null;
        view2131297600.setOnClickListener(null);
        view2131297600 = null;
    }
}
