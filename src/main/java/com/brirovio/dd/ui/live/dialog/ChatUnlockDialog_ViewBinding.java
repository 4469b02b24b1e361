/*
 * Connects ChatUnlockDialog's fields to the views in its inflated layout and sends taps on the
 * cancel, pay and close views to the dialog's single onclick method. The constructor fails
 * straight away through Utils if any required id is missing or has the wrong type. unbind clears
 * the eleven view fields, detaches the three click listeners and marks the binding as used, so it
 * cannot run twice.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;

public class ChatUnlockDialog_ViewBinding implements Unbinder {
    private ChatUnlockDialog target;

    /**
     * These are the views that hold click listeners, kept so unbind can remove them. closeView has
     * no matching dialog field.
     */
    private View cancelView;
    private View payView;
    private View closeView;

    @UiThread
    public ChatUnlockDialog_ViewBinding(ChatUnlockDialog target, View source) {
        this.target = target;

        View view;
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'mContentTv'", AppCompatTextView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", AppCompatImageView.class);
        target.mDialogFl = Utils.findRequiredViewAsType(source, R.id.dialogFl, "field 'mDialogFl'", FrameLayout.class);
        target.mSuccessfulDialogFl = Utils.findRequiredViewAsType(source, R.id.successfulDialogFl, "field 'mSuccessfulDialogFl'", FrameLayout.class);
        target.mAnimSiv = Utils.findRequiredViewAsType(source, R.id.animSiv, "field 'mAnimSiv'", SVGAImageView.class);
        // Cancel is both a field and a click source, so one lookup serves both. The description
        // string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.cancelTv, "field 'mCancelTv' and method 'onclick'");
        target.mCancelTv = Utils.castView(view, R.id.cancelTv, "field 'mCancelTv'", AppCompatTextView.class);
        cancelView = view;
        // DebouncingOnClickListener drops a tap that arrives before it has re-enabled itself on
        // the main thread. Together with startPay disabling the buttons, this keeps pay from
        // firing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.payTv, "field 'mPayTv' and method 'onclick'");
        target.mPayTv = Utils.castView(view, R.id.payTv, "field 'mPayTv'", AppCompatTextView.class);
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", AppCompatTextView.class);
        target.mNameTv2 = Utils.findRequiredViewAsType(source, R.id.nameTv2, "field 'mNameTv2'", AppCompatTextView.class);
        target.mContentTv2 = Utils.findRequiredViewAsType(source, R.id.contentTv2, "field 'mContentTv2'", AppCompatTextView.class);
        target.mAvatarIv2 = Utils.findRequiredViewAsType(source, R.id.avatarIv2, "field 'mAvatarIv2'", AppCompatImageView.class);
        // Close is bound only as a click source, with no field on the dialog.
        view = Utils.findRequiredView(source, R.id.closeIv, "method 'onclick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatUnlockDialog target = this.target;
        // target is cleared right after this check, so any later unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentTv = null;
        target.mAvatarIv = null;
        target.mDialogFl = null;
        target.mSuccessfulDialogFl = null;
        target.mAnimSiv = null;
        target.mCancelTv = null;
        target.mPayTv = null;
        target.mNameTv = null;
        target.mNameTv2 = null;
        target.mContentTv2 = null;
        target.mAvatarIv2 = null;

        // Removing the listeners means the views no longer reference this binding and, through it,
        // the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        payView.setOnClickListener(null);
        payView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
