/*
 * Binds the confirm dialog's OK and cancel text views from its layout and clears them on unbind.
 * No listeners are attached here; the dialog sets them itself after binding. A second unbind
 * throws, because the first one nulls the target.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecretLiveChangeConfirmDialog_ViewBinding implements Unbinder {
    private SecretLiveChangeConfirmDialog target;

    @UiThread
    public SecretLiveChangeConfirmDialog_ViewBinding(SecretLiveChangeConfirmDialog target, View source) {
        this.target = target;

        target.mOKTv = Utils.findRequiredViewAsType(source, R.id.oktv, "field 'mOKTv'", AppCompatTextView.class);
        target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'mCancelTv'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretLiveChangeConfirmDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mOKTv = null;
        target.mCancelTv = null;
    }
}
