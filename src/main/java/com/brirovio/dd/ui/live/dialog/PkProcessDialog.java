/*
 * Sheet that loads the PK's two sides through getPkData and binds each side's avatar, name and
 * audience count. bind also keeps the two users, which the taps on the left and right host areas
 * use to open a profile. The quit action goes through a ConfirmDialog before quitPk; on success a
 * PkQuitEvent is posted and the sheet closes. Views are bound with ButterKnife in onCreateDialog
 * and unbound in onDestroyView.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.event.PkQuitEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.PkViewModel;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * The running PK seen from the host: both hosts with their audience, the rules and the PK record
 * (left and right actions), a tap on a host opens their profile, and quitting ends the PK after a
 * confirmation.
 */
public class PkProcessDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_OPPONENT_ID = "opponentId";

    /**
     * These are filled by ButterKnife.bind in onCreateDialog and are valid only until unbind in
     * onDestroyView.
     */
    @BindView(R.id.self_avatar_iv)
    AppCompatImageView mSelfAvatarIv;
    @BindView(R.id.opponent_avatar_iv)
    AppCompatImageView mOpponentAvatarIv;
    @BindView(R.id.self_name_tv)
    AppCompatTextView mSelfNameTv;
    @BindView(R.id.self_audience_tv)
    AppCompatTextView mSelfAudienceTv;
    @BindView(R.id.opponent_name_tv)
    AppCompatTextView mOpponentNameTv;
    @BindView(R.id.opponent_audience_tv)
    AppCompatTextView mOpponentAudienceTv;
    @BindView(R.id.left_action_tv)
    AppCompatTextView mLeftActionTv;
    @BindView(R.id.right_action_tv)
    AppCompatTextView mRightActionTv;
    @BindView(R.id.quit_tv)
    AppCompatTextView mQuitTv;
    @BindView(R.id.pk_process_fl_left_root)
    FrameLayout pkProcessFlLeftRoot;
    @BindView(R.id.pk_process_fl_right_root)
    FrameLayout pkProcessFlRightRoot;

    private Unbinder unbinder;
    private PkViewModel pkViewModel;
    private long liveId;
    /**
     * Set by bind once the matching side has loaded. It stays null until then, or when that side
     * came back without a user, and a tap on that side then opens nothing.
     */
    private UserBase self;
    private UserBase opponent;

    public static PkProcessDialog newInstance(long liveId, long opponentId) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putLong(ARG_OPPONENT_ID, opponentId);
        PkProcessDialog dialog = new PkProcessDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        liveId = null == getArguments() ? 0L : getArguments().getLong(ARG_LIVE_ID);
        long opponentId = null == getArguments() ? 0L : getArguments().getLong(ARG_OPPONENT_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_pk_process, null);
        unbinder = ButterKnife.bind(this, view);
        // the binding wires the sides and quitting; the rules and the record are wired here
        mLeftActionTv.setOnClickListener(this::onClick);
        mRightActionTv.setOnClickListener(this::onClick);
        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
        // Observed with this dialog as owner, so a result arriving after the dialog is destroyed
        // is dropped. Both ids come from the arguments, 0 when missing.
        pkViewModel.getPkData(liveId, opponentId).observe(this, this::onPkData);
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onPkData(ApiResult<PkData> result) {
        // A failed or empty answer only shows a toast; the views keep their layout contents and no
        // user is stored.
        if (!result.isSuccess() || null == result.getData()) {
            ToastUtil.show(result.getMessage());
            return;
        }
        bind(result.getData().getSelfGrade(), true);
        bind(result.getData().getOpponentGrade(), false);
    }

    private void bind(@Nullable PkGrade grade, boolean isSelf) {
        // A side without a grade or user is skipped whole; the other side still binds.
        if (null == grade || null == grade.getUser()) {
            return;
        }
        UserBase user = grade.getUser();
        ImageLoader.loadAvatar(requireContext(), user.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar,
                isSelf ? mSelfAvatarIv : mOpponentAvatarIv);
        (isSelf ? mSelfNameTv : mOpponentNameTv).setText(user.getName());
        (isSelf ? mSelfAudienceTv : mOpponentAudienceTv)
                .setText(getString(R.string.pk_process_audience, grade.getAudienceCount()));
        if (isSelf) {
            self = user;
        } else {
            opponent = user;
        }
    }

    @OnClick({R.id.quit_tv, R.id.pk_process_fl_left_root, R.id.pk_process_fl_right_root})
    void onClick(View view) {
        // All five views land here. Nested dialogs open on the child fragment manager, so they are
        // removed together with this sheet.
        int id = view.getId();
        if (id == R.id.left_action_tv) {
            PkRuleDialog.newInstance().show(getChildFragmentManager(), "pkRuleDialog");
        } else if (id == R.id.right_action_tv) {
            PkRecordDialog.newInstance(liveId).show(getChildFragmentManager(), "pkRecordDialog");
        } else if (id == R.id.quit_tv) {
            confirmQuit();
        } else if (id == R.id.pk_process_fl_left_root) {
            showProfile(self);
        } else if (id == R.id.pk_process_fl_right_root) {
            showProfile(opponent);
        }
    }

    private void showProfile(@Nullable UserBase user) {
        if (null != user) {
            // The profile is opened with the user's uid, not its id, together with the room's live
            // id.
            ProfileDialog.newInstance(liveId, user.getUid()).show(getChildFragmentManager(), "profileDialog");
        }
    }

    private void confirmQuit() {
        // The confirmation is a child of this sheet; its cancel action only closes it.
        ConfirmDialog confirm = new ConfirmDialog();
        confirm.setMessage(getString(R.string.pk_quit_confirm));
        confirm.setCancelListener(v -> confirm.dismissAllowingStateLoss());
        confirm.setOkListener(v -> {
            // The confirmation closes before the request is made; if quitPk fails, its message is
            // shown and the sheet stays open for another try.
            confirm.dismissAllowingStateLoss();
            // the PK's result may close this sheet before the answer comes: the room hears it still
            pkViewModel.quitPk(liveId).observe(requireActivity(), result -> {
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new PkQuitEvent());
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            });
        });
        confirm.show(getChildFragmentManager(), "pkQuitConfirm");
    }

    @Override
    public void onDestroyView() {
        // Unbinding drops the bound views before the view hierarchy goes away; the null check
        // covers a dialog whose onCreateDialog never ran.
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
