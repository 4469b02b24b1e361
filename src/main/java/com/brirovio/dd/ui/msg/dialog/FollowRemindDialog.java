/*
 * Shows the host's avatar and name from the Anchor argument and follows the host on request.
 * Without an anchor or its user the header stays empty and the follow button only closes the
 * dialog. On success the anchor's relation, if it has one, is marked followed, a FollowEvent(true)
 * is posted and the dialog closes; on failure the server message is shown and the dialog stays for
 * another try.
 */
package com.brirovio.dd.ui.msg.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks a viewer who has watched a while to follow the host. Following tells the room (FollowEvent)
 * so its follow button updates.
 */
public class FollowRemindDialog extends BaseLiveDialog {

    private static final String ARG_ANCHOR = "anchor";

    public static FollowRemindDialog newInstance(Anchor anchor) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ANCHOR, anchor);
        FollowRemindDialog dialog = new FollowRemindDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments may be missing, so anchor and user are both nullable from here on.
        Anchor anchor = null == getArguments() ? null : getArguments().getParcelable(ARG_ANCHOR);
        View view = View.inflate(requireContext(), R.layout.dialog_follow_remind, null);
        ImageView avatarIv = view.findViewById(R.id.follow_remind_avatar_iv);
        TextView nameTv = view.findViewById(R.id.follow_remind_name_tv);
        UserBase user = null == anchor ? null : anchor.getUserBase();
        if (null != user) {
            ImageLoader.loadAvatar(requireContext(), user.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
            nameTv.setText(user.getName());
        }
        view.findViewById(R.id.follow_remind_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.follow_remind_follow_tv).setOnClickListener(v -> {
            if (null == user) {
                dismissAllowingStateLoss();
                return;
            }
            // Each tap starts a new follow request and observes it with this dialog as lifecycle
            // owner.
            ViewModelProviders.of(this).get(RelationViewModel.class).follow(true, user.getUid()).observe(this, result -> {
                if (result.isSuccess()) {
                    // anchor is non-null here, since user was taken from it.
                    if (null != anchor.getRelation()) {
                        anchor.getRelation().setFollow(true);
                    }
                    EventBus.getDefault().post(new FollowEvent(true));
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            });
        });
        // Centred, 300dp wide converted to pixels for the current density, styled by
        // customDialogTheme.
        return createDialog(view, true, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER);
    }
}
