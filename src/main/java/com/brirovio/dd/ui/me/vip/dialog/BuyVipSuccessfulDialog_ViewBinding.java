/*
 * Attaches the success dialog's avatar and tip views and a debounced close handler to the dialog,
 * and unbind detaches them once.
 */
package com.brirovio.dd.ui.me.vip.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class BuyVipSuccessfulDialog_ViewBinding implements Unbinder {
    private BuyVipSuccessfulDialog target;

    private View closeView;

    @UiThread
    public BuyVipSuccessfulDialog_ViewBinding(final BuyVipSuccessfulDialog target, View source) {
        this.target = target;

        View view;
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", MainAvatarView.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipTv'", AppCompatTextView.class);
        // The close icon has no field in the dialog; it is kept only here so unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.icon_close_iv, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyVipSuccessfulDialog target = this.target;
        // Because target is nulled right after this check, a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.tipTv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
