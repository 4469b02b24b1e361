/*
 * Binds CarPreviewDialog's four view fields to views in the inflated layout and sends close-button
 * clicks to onViewClicked through a debounced listener. unbind reverses this: it nulls the fields
 * and detaches the listener. Each lookup fails with an exception if the id is missing or has the
 * wrong type, and the quoted text names the field in the message.
 */
package com.brirovio.dd.ui.me.store;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.live.BigGiftView;

public class CarPreviewDialog_ViewBinding implements Unbinder {
    private CarPreviewDialog target;

    /**
     * Kept so unbind can remove the click listener from the close button.
     */
    private View closeView;

    @UiThread
    public CarPreviewDialog_ViewBinding(final CarPreviewDialog dialog, View source) {
        this.target = dialog;

        View view;
        dialog.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", BigGiftView.class);
        view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        dialog.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", AppCompatImageView.class);
        closeView = view;
        // The debouncing listener ignores further clicks that come in quick succession, so the
        // dialog is not dismissed twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                dialog.onViewClicked();
            }
        });
        dialog.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", MainAvatarView.class);
        dialog.loadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'loadingPb'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarPreviewDialog target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of clearing
        // the bindings twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.animView = null;
        target.closeIv = null;
        target.avatarView = null;
        target.loadingPb = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
