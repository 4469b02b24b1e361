/*
 * Shows the face-effect presets in a bottom grid sheet and relays the adapter's selection and hint
 * callbacks to listeners the caller sets. The dialog is built in onCreateDialog with a style
 * chosen at construction, which defaults to the base bottom-dialog style. Listeners are read only
 * when a callback fires, so they may be set before or after the sheet is shown. The dismiss
 * listener is called after the fragment's own dismiss handling.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.adapter.EffectAdapter;
import com.faceunity.entity.o0;

import effect.preset.EffectPresets;

/**
 * The host's face effects (stickers, masks) in a grid sheet of the given theme. A chosen effect
 * goes to the effect listener, an effect's hint (how to trigger it) to the tip listener.
 */
public class EffectSettingDialog extends BaseLiveDialog {

    /**
     * Number of grid columns; five effects per row.
     */
    static final int SPAN_COUNT = 5;

    public interface OnEffectSelectedListener {
        void onEffectSelected(o0 effect, int position);
    }

    public interface OnTipListener {
        void onTip(String tip);
    }

    /**
     * Window style applied to the dialog in createDialog; fixed once the dialog is constructed.
     */
    @StyleRes
    private final int style;
    private OnEffectSelectedListener onEffectSelectedListener;
    private OnTipListener onTipListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The no-argument form uses the base bottom-dialog style.
     */
    public EffectSettingDialog() {
        this(R.style.BaseBottomDialog);
    }

    public EffectSettingDialog(@StyleRes int style) {
        this.style = style;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.onEffectSelectedListener = listener;
    }

    public void setOnTipListener(OnTipListener listener) {
        this.onTipListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_effect_setting, null);
        RecyclerView effectRv = view.findViewById(R.id.effect_setting_rv);
        effectRv.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        // The adapter receives its own list copied from the presets, so changes the adapter makes
        // to its list leave the preset list as it was.
        EffectAdapter adapter = new EffectAdapter(new java.util.ArrayList<>(EffectPresets.getPresetEffects()));
        effectRv.setAdapter(adapter);
        // The listener field is read each time a selection fires, so a listener set after the
        // dialog is created still receives it, and a null listener drops the event.
        adapter.setOnEffectSelectedListener((effect, position) -> {
            if (null != onEffectSelectedListener) {
                onEffectSelectedListener.onEffectSelected(effect, position);
            }
        });
        adapter.setOnHintListener(hint -> {
            if (null != onTipListener) {
                onTipListener.onTip(hint);
            }
        });
        // Full width, content height, anchored to the bottom; the boolean passed here differs from
        // the one the 1v1 calling sheet passes.
        return createDialog(view, true, style, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismiss handling runs first, then the caller's own listener, if any, gets the
        // same dialog interface.
        super.onDismiss(dialog);
        if (null != onDismissListener) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
