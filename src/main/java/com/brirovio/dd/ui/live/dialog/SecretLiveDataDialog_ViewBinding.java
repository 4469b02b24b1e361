/*
 * Binds the data dialog's viewer and income text views from its layout and sets them back to null
 * on unbind. Neither view gets a listener. A second unbind throws IllegalStateException, because
 * the first call clears the target.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecretLiveDataDialog_ViewBinding implements Unbinder {
    private SecretLiveDataDialog target;

    @UiThread
    public SecretLiveDataDialog_ViewBinding(SecretLiveDataDialog target, View source) {
        this.target = target;

        target.mViewerTv = Utils.findRequiredViewAsType(source, R.id.viewer_tv, "field 'mViewerTv'", AppCompatTextView.class);
        target.mIncomeTv = Utils.findRequiredViewAsType(source, R.id.income_tv, "field 'mIncomeTv'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretLiveDataDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewerTv = null;
        target.mIncomeTv = null;
    }
}
