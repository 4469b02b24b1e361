/*
 * Centered dialog with one action whose meaning is fixed by the invite argument: send a PK request
 * for the shown host, or quit the pending one. Both paths run through a PkViewModel scoped to this
 * dialog. A failed answer becomes a toast and leaves the dialog open; on success, events are
 * posted on the EventBus before it closes. Cancel closes without any request.
 */
package com.brirovio.dd.ui.live.dialog;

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
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.event.FirebaseEventRecorder;
import com.brirovio.dd.event.PkResetEvent;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.PkViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Invites one host to a PK. In invite mode the host confirms and the invitation is sent; the room
 * then waits for the answer (WAIT state with the invitee). Opened again while waiting
 * (invite = false), the dialog offers to withdraw the invitation instead.
 */
public class PkInviteDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_INVITE = "invite";

    /**
     * Held only in this field, not in the arguments, so a dialog recreated by the FragmentManager
     * has it null; the avatar binding and sendInvitation check for that.
     */
    private PkUser user;
    private long liveId;
    private boolean invite;
    private PkViewModel pkViewModel;

    public static PkInviteDialog newInstance(long liveId, PkUser user) {
        return newInstance(liveId, user, true);
    }

    public static PkInviteDialog newInstance(long liveId, PkUser user, boolean invite) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putBoolean(ARG_INVITE, invite);
        PkInviteDialog dialog = new PkInviteDialog();
        dialog.setArguments(args);
        dialog.user = user;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        liveId = null == args ? 0L : args.getLong(ARG_LIVE_ID);
        // Missing arguments or a missing flag both mean invite mode.
        invite = null == args || args.getBoolean(ARG_INVITE, true);
        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);

        View view = View.inflate(requireContext(), R.layout.dialog_pk_invite, null);
        ImageView avatarIv = view.findViewById(R.id.pk_invite_avatar_iv);
        TextView nameTv = view.findViewById(R.id.pk_invite_name_tv);
        TextView tipsTv = view.findViewById(R.id.pk_invite_tips_tv);
        TextView okTv = view.findViewById(R.id.pk_invite_ok_tv);
        if (null != user) {
            ImageLoader.loadAvatar(requireContext(), user.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
            nameTv.setText(user.getUsername());
        }
        tipsTv.setText(invite ? R.string.pk_invite_tips : R.string.pk_invite_waiting_tips);
        okTv.setText(invite ? R.string.pk_invite_send : R.string.pk_invite_withdraw);
        okTv.setOnClickListener(v -> {
            if (invite) {
                sendInvitation();
            } else {
                withdraw();
            }
        });
        view.findViewById(R.id.pk_invite_cancel_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        return createDialog(view, true, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER);
    }

    private void sendInvitation() {
        if (null == user) {
            return;
        }
        // The third argument is true on this sending side; PkInvitedDialog passes false when
        // accepting.
        pkViewModel.requestPkMatch(liveId, user.getId(), true).enqueue(new ApiCallback<ApiResult<PkData>>() {
            @Override
            public void onSucceed(ApiResult<PkData> result) {
                // An answer that isn't a success keeps the dialog open with its message, so the
                // host can send again.
                if (!result.isSuccess()) {
                    ToastUtil.show(result.getMessage());
                    return;
                }
                // The RTC config is forwarded only when the answer carries one; the WAIT event
                // with the invitee is posted either way.
                if (null != result.getData() && null != result.getData().getRtcConfig()) {
                    EventBus.getDefault().post(new RtcConfigEvent(false, result.getData().getRtcConfig()));
                }
                EventBus.getDefault().post(new FirebaseEventRecorder(PkData.State.WAIT, user));
                // The answer can arrive after the activity has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void withdraw() {
        // Observed with this dialog as owner: an answer arriving after the dialog is destroyed
        // isn't delivered, so no PkResetEvent follows.
        pkViewModel.quitPk(liveId).observe(this, result -> {
            if (result.isSuccess()) {
                EventBus.getDefault().post(new PkResetEvent());
                dismissAllowingStateLoss();
            } else {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
