/*
 * Offers block or unblock, report and cancel for one user id. The blocked flag from newInstance
 * picks both the label and the request: when false the button blocks, when true it unblocks. A
 * successful change is announced as a BlackEvent carrying the new state, then the dialog closes; a
 * failure shows the server message and keeps the dialog open for another try.
 */
package com.brirovio.dd.ui.msg.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.event.BlackEvent;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.ui.live.dialog.ReportDialog;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * More actions on a user from a chat or a record: block (or unblock) them, report them.
 */
public class ChatMoreDialog extends BaseLiveDialog {

    private static final String ARG_UID = "uid";
    private static final String ARG_BLOCKED = "blocked";

    public static ChatMoreDialog newInstance(long uid, boolean blocked) {
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putBoolean(ARG_BLOCKED, blocked);
        ChatMoreDialog dialog = new ChatMoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set; newInstance always sets them.
        long uid = requireArguments().getLong(ARG_UID);
        boolean blocked = requireArguments().getBoolean(ARG_BLOCKED);
        View view = View.inflate(requireContext(), R.layout.dialog_chat_more, null);
        TextView blockTv = view.findViewById(R.id.chat_more_block_tv);
        blockTv.setText(blocked ? R.string.chat_more_unblock : R.string.chat_more_block);
        blockTv.setOnClickListener(v -> ViewModelProviders.of(this).get(RelationViewModel.class)
                .black(!blocked, uid).observe(this, result -> {
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new BlackEvent(!blocked));
                        dismissAllowingStateLoss();
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }));
        view.findViewById(R.id.chat_more_report_tv).setOnClickListener(v -> {
            // Shown on the parent's fragment manager, so the report dialog is not a child of this
            // one and survives the dismiss just below.
            ReportDialog.newInstance(uid).show(getParentFragmentManager(), "reportDialog");
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.chat_more_cancel_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
