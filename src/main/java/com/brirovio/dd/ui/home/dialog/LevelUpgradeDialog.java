/*
 * Builds a centred dialog from one int argument. newInstance stores the level in the arguments
 * bundle, so the value survives the fragment being recreated, and onCreateDialog reads it back to
 * fill the number and the formatted tip. The view button opens MyLevelActivity and then dismisses;
 * the close icon only dismisses.
 */
package com.brirovio.dd.ui.home.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.ui.me.level.MyLevelActivity;
import com.brirovio.dd.util.DensityUtil;

/**
 * Shown when the IM tells this user that their user level went up: the new level, a button to
 * the level page and one to close.
 */
public class LevelUpgradeDialog extends BaseLiveDialog {

    private static final String ARG_LEVEL = "level";

    public static LevelUpgradeDialog newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        LevelUpgradeDialog dialog = new LevelUpgradeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments the level falls back to 0.
        int level = null == getArguments() ? 0 : getArguments().getInt(ARG_LEVEL);
        View view = View.inflate(requireContext(), R.layout.dialog_level_upgrade, null);
        TextView levelTv = view.findViewById(R.id.level_upgrade_level_tv);
        TextView tipsTv = view.findViewById(R.id.level_upgrade_tips_tv);
        levelTv.setText(String.valueOf(level));
        // The level fills a placeholder of the level_upgrade_tips string resource.
        tipsTv.setText(getString(R.string.level_upgrade_tips, level));
        view.findViewById(R.id.level_upgrade_view_tv).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), MyLevelActivity.class));
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.level_upgrade_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        // The width is 300 dp converted to pixels, and the dialog is centred on screen.
        return createDialog(view, true, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER);
    }
}
