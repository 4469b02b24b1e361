/*
 * Builds the roulette settings form from a Turntable in the arguments, using one inflated EditText
 * per option inside optionsLl. The form is padded to MIN_OPTIONS rows and can grow to MAX_OPTIONS
 * rows. Save collects the trimmed, non-empty options and the parsed price, checks them, and sends
 * them with the title through TurntableViewModel.saveTurntable. On success the saved result is
 * posted on EventBus and the sheet closes. addOption needs optionsLl, so it can only run after
 * onCreateDialog has found that view.
 */
package com.brirovio.dd.ui.live.dialog.turntable;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Turntable;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.TurntableViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The host sets up the room's roulette: a title, the price of a spin and MIN_OPTIONS to
 * MAX_OPTIONS options. Saving sends the settings; the roulette screen shows what the server saved.
 */
public class TurntableSettingDialog extends BaseLiveDialog {

    /**
     * Blank rows count toward MAX_OPTIONS when adding rows. When saving, only filled rows count
     * toward MIN_OPTIONS.
     */
    static final int MIN_OPTIONS = 2;
    static final int MAX_OPTIONS = 8;

    /** The settings shown travel in the arguments, so a dialog that is created again keeps them. */
    private static final String ARG_TURNTABLE = "turntable";

    /**
     * Set in onCreateDialog, then used by addOption and by both click handlers.
     */
    private LinearLayout optionsLl;

    public static TurntableSettingDialog newInstance(@Nullable Turntable turntable) {
        TurntableSettingDialog dialog = new TurntableSettingDialog();
        Bundle args = new Bundle();
        // A null turntable is stored as well and produces an empty form.
        args.putSerializable(ARG_TURNTABLE, turntable);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_turntable_setting, null);
        EditText titleEt = view.findViewById(R.id.turntable_title_et);
        EditText priceEt = view.findViewById(R.id.turntable_price_et);
        optionsLl = view.findViewById(R.id.turntable_options_ll);
        // requireArguments throws if there are no arguments, but newInstance always sets them.
        Turntable turntable = (Turntable) requireArguments().getSerializable(ARG_TURNTABLE);
        if (null != turntable) {
            titleEt.setText(turntable.getTitle());
            priceEt.setText(String.valueOf(turntable.getPrice()));
            // Each saved option becomes a row in its saved order.
            for (String option : turntable.getOptions()) {
                addOption(option);
            }
        }
        // With no saved options, or just one, blank rows are added until there are two.
        while (optionsLl.getChildCount() < MIN_OPTIONS) {
            addOption("");
        }
        view.findViewById(R.id.turntable_add_option_tv).setOnClickListener(v -> {
            // Once the form has MAX_OPTIONS rows, add does nothing and shows no message.
            if (optionsLl.getChildCount() < MAX_OPTIONS) {
                addOption("");
            }
        });
        view.findViewById(R.id.turntable_save_tv).setOnClickListener(v -> {
            List<String> options = new ArrayList<>();
            for (int i = 0; i < optionsLl.getChildCount(); i++) {
                // Every child is an EditText because addOption inflates only those. Blank rows are
                // dropped, so "a", " ", "b" gives [a, b].
                String option = ((EditText) optionsLl.getChildAt(i)).getText().toString().trim();
                if (!TextUtils.isEmpty(option)) {
                    options.add(option);
                }
            }
            String priceText = priceEt.getText().toString().trim();
            // Fewer than two filled options, or an empty price, shows the incomplete message and
            // sends nothing.
            if (options.size() < MIN_OPTIONS || TextUtils.isEmpty(priceText)) {
                ToastUtil.show(getString(R.string.turntable_setting_incomplete));
                return;
            }
            long price;
            try {
                // Text that is not a whole number, or does not fit in a long, throws here and
                // shows the same incomplete message.
                price = Long.parseLong(priceText);
            } catch (NumberFormatException e) {
                ToastUtil.show(getString(R.string.turntable_setting_incomplete));
                return;
            }
            // The title is trimmed but not checked, so an empty title is sent as it is.
            ViewModelProviders.of(this).get(TurntableViewModel.class)
                    .saveTurntable(titleEt.getText().toString().trim(), price, options)
                    .observe(this, result -> {
                        if (result.isSuccess()) {
                            // Subscribers receive the object the server returned, not the values
                            // in the form.
                            EventBus.getDefault().post(result.getData());
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    });
        });
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addOption(String text) {
        EditText option = (EditText) View.inflate(requireContext(), R.layout.item_turntable_option, null);
        option.setText(text);
        // The hint number is read before addView, so it matches the row's position. The third row
        // gets 3.
        option.setHint(getString(R.string.turntable_option_hint, optionsLl.getChildCount() + 1));
        optionsLl.addView(option);
    }
}
