/*
 * Centered dialog shown to an invited host, filled from a PkInvitation held in a field, with
 * accept and reject actions and an optional countdown on the reject label. Accepting sends a PK
 * request for the inviter and, on success, posts the RTC config and a PROCESS event. Rejecting
 * quits through the same view model and closes on any answer. The timer, when there is one, closes
 * the dialog at zero and is cancelled in onDestroyView.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.event.FirebaseEventRecorder;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.PkViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Another host invites this host to a PK. Accepting joins the PK with them (the room's PK state
 * becomes PROCESS); declining tells the
 * inviter; letting the invitation's countdown run out closes the dialog.
 */
public class PkInvitedDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";

    /**
     * Set only by newInstance, not kept in the arguments; after the FragmentManager recreates the
     * dialog it is null, which leaves name and avatar at the layout's defaults, starts no
     * countdown and makes accept close at once.
     */
    private PkInvitation invitation;
    private PkViewModel pkViewModel;
    private CountDownTimer timer;

    public static PkInvitedDialog newInstance(long liveId, PkInvitation invitation) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        PkInvitedDialog dialog = new PkInvitedDialog();
        dialog.setArguments(args);
        dialog.invitation = invitation;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        long liveId = null == getArguments() ? 0L : getArguments().getLong(ARG_LIVE_ID);
        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
        View view = View.inflate(requireContext(), R.layout.dialog_pk_invited, null);
        ImageView avatarIv = view.findViewById(R.id.pk_invited_avatar_iv);
        TextView nameTv = view.findViewById(R.id.pk_invited_name_tv);
        TextView rejectTv = view.findViewById(R.id.pk_invited_reject_tv);
        PkUser inviter = null == invitation ? null : invitation.getUser();
        if (null != inviter) {
            ImageLoader.loadAvatar(requireContext(), inviter.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
            nameTv.setText(inviter.getUsername());
        }
        rejectTv.setOnClickListener(v -> reject(liveId));
        view.findViewById(R.id.pk_invited_accept_tv).setOnClickListener(v -> accept(liveId, inviter));
        // The countdown is taken as seconds: 15 becomes a 15,000 ms timer ticking each second.
        // Zero, a negative value or no invitation means no timer and no seconds on the label.
        long countdown = null == invitation ? 0L : invitation.getCountdown();
        if (countdown > 0) {
            timer = new CountDownTimer(countdown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: with 9,400 ms left the label shows the reject
                    // text followed by " (9s)".
                    rejectTv.setText(String.format(Locale.US, "%s (%ds)", getString(R.string.pk_invited_reject),
                            millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // At zero the dialog only closes; unlike reject, no request is sent.
                    dismissAllowingStateLoss();
                }
            }.start();
        }
        return createDialog(view, false, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER);
    }

    /** Tells the inviter no; the invitation ends either way. */
    private void reject(long liveId) {
        // Dismisses on any result, without a toast; until an answer comes or the countdown ends,
        // the dialog stays up.
        pkViewModel.quitPk(liveId).observe(this, result -> dismissAllowingStateLoss());
    }

    private void accept(long liveId, @Nullable PkUser inviter) {
        // With no inviter there is no one to join, so the dialog just closes.
        if (null == inviter) {
            dismissAllowingStateLoss();
            return;
        }
        // false marks the accepting side; PkInviteDialog sends true when inviting.
        pkViewModel.requestPkMatch(liveId, inviter.getId(), false).enqueue(new ApiCallback<ApiResult<PkData>>() {
            @Override
            public void onSucceed(ApiResult<PkData> result) {
                // A refused answer leaves the dialog and its countdown running, so the host can
                // still accept or reject.
                if (!result.isSuccess()) {
                    ToastUtil.show(result.getMessage());
                    return;
                }
                if (null != result.getData() && null != result.getData().getRtcConfig()) {
                    EventBus.getDefault().post(new RtcConfigEvent(false, result.getData().getRtcConfig()));
                }
                // the room's PK button now opens the running PK, and its IDLE checks leave the board up
                EventBus.getDefault().post(new FirebaseEventRecorder(PkData.State.PROCESS, inviter));
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Without this the timer would keep ticking, calling getString on a detached fragment and
        // dismissing a dialog already gone.
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroyView();
    }
}
