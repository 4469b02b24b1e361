/*
 * Assigns DiamondInsufficientDialog's recharge, cancel and content text views from its layout. It
 * sets no listeners, because the dialog attaches them itself. unbind clears the three fields and
 * throws if called a second time.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class DiamondInsufficientDialog_ViewBinding implements Unbinder {
    private DiamondInsufficientDialog target;

    @UiThread
    public DiamondInsufficientDialog_ViewBinding(DiamondInsufficientDialog target, View source) {
        this.target = target;

        target.mRechargeTv = Utils.findRequiredViewAsType(source, R.id.rechargeTv, "field 'mRechargeTv'", AppCompatTextView.class);
        target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.diamondCancelTv, "field 'mCancelTv'", AppCompatTextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiamondInsufficientDialog target = this.target;
        // Because target is set to null on the first call, a repeated unbind ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRechargeTv = null;
        target.mCancelTv = null;
        target.mTvContent = null;
    }
}
