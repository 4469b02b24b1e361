/*
 * Connects SecretLiveChangeDialog to its inflated layout. Each required view is looked up by id
 * and stored in the dialog's fields, and four views get debounced click listeners that all call
 * the dialog's onClick, which then switches on the view id. The clickable views are also kept here
 * so unbind can remove their listeners; the help icon and the skip text have no dialog field and
 * are held only in this object. unbind nulls the target first, so a second call throws.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecretLiveChangeDialog_ViewBinding implements Unbinder {
    private SecretLiveChangeDialog target;

    /**
     * Kept so its listener can be detached on unbind; the same view is also the dialog's mSureTv.
     */
    private View sureView;

    private View sureForceView;

    private View helpView;

    private View skipView;

    @UiThread
    public SecretLiveChangeDialog_ViewBinding(SecretLiveChangeDialog target, View source) {
        this.target = target;

        // A missing id or a wrong view type throws here, so the layout must contain every bound
        // id.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", AppCompatTextView.class);
        target.mTipBlackTv = Utils.findRequiredViewAsType(source, R.id.tip_black_tv, "field 'mTipBlackTv'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sure_tv, "field 'mSureTv' and method 'onClick'");
        target.mSureTv = Utils.castView(view, R.id.sure_tv, "field 'mSureTv'", AppCompatTextView.class);
        sureView = view;
        // Debounced, so a quick second tap is dropped instead of opening a second confirm dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sure_force_tv, "field 'mSureForceTv' and method 'onClick'");
        target.mSureForceTv = Utils.castView(view, R.id.sure_force_tv, "field 'mSureForceTv'", AppCompatTextView.class);
        sureForceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mForceLl = Utils.findRequiredViewAsType(source, R.id.force_ll, "field 'mForceLl'", LinearLayoutCompat.class);
        // Bound only for its click; no dialog field receives this view.
        view = Utils.findRequiredView(source, R.id.secret_live_help_iv, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.secret_live_skip_tv, "method 'onClick'");
        skipView = view;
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
        SecretLiveChangeDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRv = null;
        target.mTitleTv = null;
        target.mTipBlackTv = null;
        target.mSureTv = null;
        target.mSureForceTv = null;
        target.mForceLl = null;

        // Removing the listeners from the views stops later clicks from reaching a dialog whose
        // fields are already null.
        sureView.setOnClickListener(null);
        sureView = null;
        sureForceView.setOnClickListener(null);
        sureForceView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        skipView.setOnClickListener(null);
        skipView = null;
    }
}
