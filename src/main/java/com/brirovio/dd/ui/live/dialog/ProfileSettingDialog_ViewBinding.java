/*
 * Connects the four view fields of ProfileSettingDialog to the inflated layout and routes clicks
 * on all of them to its single onClick, then reverses both in unbind. ButterKnife.bind in the
 * dialog constructs this class, and the dialog's onDestroyView calls unbind.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class ProfileSettingDialog_ViewBinding implements Unbinder
{
    private ProfileSettingDialog target;

    /**
     * These references outlive the target's fields so unbind can still detach listeners after
     * nulling those fields.
     */
    private View adminView;
    private View forbidView;
    private View kickView;
    private View blackView;

    @UiThread
    public ProfileSettingDialog_ViewBinding(ProfileSettingDialog target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the layout lacks the id, so a renamed
        // id fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.mAdminTv, "field 'mAdminTv' and method 'onClick'");
        target.mAdminTv = Utils.castView(view, R.id.mAdminTv, "field 'mAdminTv'", AppCompatTextView.class);
        adminView = view;
        // The debouncing listener ignores a repeat click that arrives before it re-enables itself
        // and forwards the others to the dialog's switch on view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mForbidTv, "field 'mForbidTv' and method 'onClick'");
        target.mForbidTv = Utils.castView(view, R.id.mForbidTv, "field 'mForbidTv'", AppCompatTextView.class);
        forbidView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mKickLlc, "field 'mKickLlc' and method 'onClick'");
        target.mKickLlc = Utils.castView(view, R.id.mKickLlc, "field 'mKickLlc'", LinearLayoutCompat.class);
        kickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mBlackTv, "field 'mBlackTv' and method 'onClick'");
        target.mBlackTv = Utils.castView(view, R.id.mBlackTv, "field 'mBlackTv'", AppCompatTextView.class);
        blackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ProfileSettingDialog target = this.target;
        // A second unbind throws here; nulling target first marks this binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulled fields let late callbacks such as onBlackResult detect that the views are gone.
        target.mAdminTv = null;
        target.mForbidTv = null;
        target.mKickLlc = null;
        target.mBlackTv = null;

        adminView.setOnClickListener(null);
        adminView = null;
        forbidView.setOnClickListener(null);
        forbidView = null;
        kickView.setOnClickListener(null);
        kickView = null;
        blackView.setOnClickListener(null);
        blackView = null;
    }
}
