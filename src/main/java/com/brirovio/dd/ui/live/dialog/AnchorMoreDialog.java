/*
 * onCreateDialog builds the sheet from its layout and routes the two option taps to listeners the
 * caller sets, while cancel closes the sheet. The result is a full-width bottom sheet whose height
 * wraps its content.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;

/**
 * The host's camera options sheet: beauty settings and face effects. Each option hands this
 * dialog and the tapped view to its listener, which decides whether to close the sheet.
 */
public class AnchorMoreDialog extends BaseLiveDialog {

    public interface OnOptionClickListener {
        void onOptionClick(AnchorMoreDialog dialog, View view);
    }

    /**
     * These are plain fields, not arguments, so they must be set after newInstance; an option
     * whose listener is null does nothing when tapped.
     */
    private OnOptionClickListener onBeautyClickListener;
    private OnOptionClickListener onEffectClickListener;

    public static AnchorMoreDialog newInstance() {
        return new AnchorMoreDialog();
    }

    public void setOnBeautyClickListener(OnOptionClickListener listener) {
        this.onBeautyClickListener = listener;
    }

    public void setOnEffectClickListener(OnOptionClickListener listener) {
        this.onEffectClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent; createDialog then makes it the dialog's content view.
        View view = View.inflate(requireContext(), R.layout.dialog_anchor_more, null);
        view.findViewById(R.id.anchor_more_beauty_tv).setOnClickListener(v -> {
            if (null != onBeautyClickListener) {
                onBeautyClickListener.onOptionClick(this, v);
            }
        });
        view.findViewById(R.id.anchor_more_effect_tv).setOnClickListener(v -> {
            if (null != onEffectClickListener) {
                onEffectClickListener.onOptionClick(this, v);
            }
        });
        // Cancel closes through dismissAllowingStateLoss, which returns quietly when the fragment
        // has no manager.
        view.findViewById(R.id.anchor_more_cancel_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
