/*
 * Bottom sheet where a guest joins, leaves or hangs up a co-host (guest live) session for the room
 * identified by userId. On creation it shows a spinner, asks GuestLiveViewModel for the guest list
 * and lays out one of three states: the current user is connected, is waiting, or is idle and
 * picks audio or video. Join, cancel and hang-up calls each block cancelling and the action button
 * until their LiveData result arrives, then restore the UI and post a GuestJoinEvent or
 * GuestHangupEvent on EventBus. The dialog closes itself on a failed fetch, a successful hang-up,
 * a hello payload, an empty board payload from GuestLiveBus, or an RtcConfigEvent that asks for
 * dismissal.
 */
package com.brirovio.dd.ui.live.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.widget.Space;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.core.im.GuestLiveBus;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.GuestJoinEvent;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.model.GuestList;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuestLiveUserDialog extends BaseLiveDialog implements PayloadListener {

    @BindView(R.id.progress_pbr)
    ProgressBar mLoadingPbr;
    @BindView(R.id.connecting_child_view_svg)
    SVGAImageView mConnectingSiv;
    @BindView(R.id.action_rl)
    RelativeLayout mActionRl;

    @BindView(R.id.video_llc)
    LinearLayoutCompat mVideoLlc;
    @BindView(R.id.audio_llc)
    LinearLayoutCompat mAudioLlc;
    @BindView(R.id.video_selected_v)
    View mVideoSelectedView;
    @BindView(R.id.audio_selected_v)
    View mAudioSelectedView;

    @BindView(R.id.join_actions_llc)
    LinearLayoutCompat mJoinActionsLlc;
    @BindView(R.id.action_tv)
    TextView mActionTv;
    @BindView(R.id.hangup_actv)
    AppCompatTextView mHangupTv;

    @BindView(R.id.video_bg)
    View mVideoBgView;
    @BindView(R.id.audio_bg)
    View mAudioBgView;
    @BindView(R.id.action_space)
    Space mActionSpace;

    @BindView(R.id.connected_rl)
    RelativeLayout mConnectedRl;
    @BindView(R.id.connected_avatar_iv)
    ImageView mConnectedAvatarIv;
    @BindView(R.id.connected_name_tv)
    TextView mConnectedNameTv;
    @BindView(R.id.connected_type_iv)
    ImageView mConnectedTypeIv;
    /**
     * Filled in onCreate, which runs before onCreateDialog, so the inflation and image loads that
     * use it see a non-null context once the dialog is attached.
     */
    private Context context;

    /**
     * True when video is the chosen or active media type and false for audio. It picks which
     * button slides and which highlight views change.
     */
    private boolean isVideo;
    /**
     * Set when a join succeeds or when the user is found in the waiting list. While it is true,
     * media switching is ignored and the action button cancels instead of joining.
     */
    private boolean isConnected;
    /**
     * Id sent with every view-model request. It must be set through setUserId before the dialog is
     * created, because the first fetch is started from onCreateDialog.
     */
    private long userId;

    private GuestLiveViewModel viewModel;
    private Unbinder unbinder;

    /**
     * Holds the last selection animation so that a quick second tap cancels it before a new one
     * starts on the other highlight.
     */
    private AnimatorSet animatorSet;

    /**
     * Creates the dialog with an empty argument bundle. The room id is not part of it and is
     * passed separately through setUserId.
     */
    public static GuestLiveUserDialog newInstance() {

        Bundle args = new Bundle();

        GuestLiveUserDialog fragment = new GuestLiveUserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * ButterKnife routes taps on the bound views here. Each branch acts on the resource id that
     * the view reports.
     */
    @OnClick(
            {
                    R.id.video_llc,
                    R.id.audio_llc,
                    R.id.action_tv,
                    R.id.hangup_actv,
            }
    )
    void onClick(View view) {
        switch ((view.getId())) {
            case R.id.llc_video: // 视频
                switchMediaSelection(true);
                break;

            case R.id.llc_audio: // 音频
                switchMediaSelection(false);
                break;
            // While joined or waiting, the button leaves the queue. Otherwise it asks to join with
            // the media type chosen at that moment.
            case R.id.tv_action: // 加入或退出连麦
                if (isConnected) {
                    toggleConnection();
                } else {
                    requestJoin(isVideo);
                }
                break;

            case R.id.tv_hang_up:
                showHangupConfirm();
                break;
        }
    }

    /**
     * Registers with EventBus and obtains a fragment-scoped view model, so repeated fetches
     * through this fragment share one GuestLiveViewModel.
     */
    private void initViewModel() {
        EventBus.getDefault().register(this);

        context = getContext();

        viewModel = ViewModelProviders.of(this)
                .get(GuestLiveViewModel.class);
    }

    private void registerListener() {
        GuestLiveBus.getInstance().addListener(this);
    }

    /**
     * Inflates the layout, binds views, builds a full-screen-style dialog 286dp tall pinned to the
     * bottom, subscribes to GuestLiveBus and starts the first state fetch. Binding must come
     * before showLoadingAndFetch because that method touches mLoadingPbr.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.dialog_guest_live_user, null);
        unbinder = ButterKnife.bind(this, view);

        FixedDialog dialog = createDialog(view, R.style.FullScreen, DensityUtil.dp2px(286),
                Gravity.BOTTOM);
        setDialogCancelable(dialog, true);

        registerListener();

        showLoadingAndFetch();

        return dialog;
    }

    private void showLoadingAndFetch() {
        mLoadingPbr.setVisibility(View.VISIBLE);
        fetchGuestState();
    }

    /**
     * With cancelable false, the key listener returns true for BACK and swallows it. Together with
     * the two flags, this keeps the dialog open while a request is in flight. A null dialog is
     * ignored.
     */
    private void setDialogCancelable(Dialog dialog, boolean cancelable) {
        if (dialog == null) {
            return;
        }

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnKeyListener((di, i, event) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                return !cancelable;
            }

            return false;
        });
    }

    /**
     * Undoes the registrations made in onCreate and onCreateDialog and stops the SVGA playback
     * before the views are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        GuestLiveBus.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        stopConnectingAnimation();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModel();
    }

    /**
     * Each call observes a new LiveData with this fragment as owner, so the result is delivered
     * only while the fragment is at least started.
     */
    private void fetchGuestState() {
        viewModel.fetchGuestList(userId)
                .observe(this, this::onFetchStateResult);
    }

    /**
     * The connected list is checked first. A user who appears in both lists is therefore shown as
     * connected, and the action row is hidden.
     */
    private void applyGuestList(List<UserBase> connectedUsers, List<UserBase> waitingUsers) {
        UserBase connectedUser = findConnectedUser(connectedUsers);

        if (connectedUser != null) { // 连麦中
            mActionRl.setVisibility(View.GONE);
            stopConnectingAnimation();
            mConnectedRl.setVisibility(View.VISIBLE);
            bindConnectedUser(connectedUser);

        } else {

            UserBase waitingUser = findSelfUser(waitingUsers);

            // Restores the joined look from a previous session: takes the media type from the
            // server entry and slides to the connecting layout.
            if (waitingUser != null) { // 等待连麦中
                isConnected = true;
                isVideo = waitingUser.isVideo();
                mActionRl.setVisibility(View.VISIBLE);
                showConnectingState();

            } else { // 未连麦
                isConnected = false;
                isVideo = false;
                // Resets every join control to its idle look, with audio highlighted and video
                // not, because the dialog may be reused after an earlier join.
                mActionRl.setVisibility(View.VISIBLE);

                // 还原连麦界面
                mActionTv.setBackgroundResource(R.drawable.btn_orange_v5);
                mActionTv.setText(R.string.start_guest);
                mJoinActionsLlc.setTranslationX(0);
                mAudioLlc.setVisibility(View.VISIBLE);
                mVideoLlc.setVisibility(View.VISIBLE);
                mActionSpace.setVisibility(View.VISIBLE);
                mVideoSelectedView.setAlpha(0);
                mVideoBgView.setBackgroundResource(R.drawable.shape_circle_ivory_v1);
                mAudioSelectedView.setAlpha(1f);
                mAudioBgView.setBackgroundResource(R.drawable.shape_circle_ivory_v1);

                stopConnectingAnimation();
            }
        }
    }

    private UserBase findConnectedUser(List<UserBase> connectedUsers) {
        return findSelfUser(connectedUsers);
    }

    /**
     * Linear scan that returns the first entry whose uid equals the logged-in user's uid, or null
     * for a null, empty or non-matching list. For example, with selfId 42 and uids [7, 42], the
     * second entry is returned.
     */
    private UserBase findSelfUser(List<UserBase> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        long selfId = UserManager.getInstance().getUser().getUid();

        for (UserBase userBase : list) {
            if (userBase.getUid() == selfId) {
                return userBase;
            }
        }

        return null;
    }

    /**
     * Fills the connected row: avatar with a default placeholder and error image, the name, and an
     * icon chosen by the entry's video flag.
     */
    private void bindConnectedUser(UserBase user) {
        ImageLoader.load(context, user.getAvatar(), R.drawable.default_avatar,
                R.drawable.default_avatar, mConnectedAvatarIv);

        mConnectedNameTv.setText(user.getName());

        mConnectedTypeIv.setImageResource(user.isVideo() ? R.drawable.ic_guest_video
                : R.drawable.ic_guest_audio);
    }

    /**
     * Ignored once joined or waiting. It hides the other option's highlight at once, then scales
     * the chosen one from 0.85 to 1 while fading it in over 300 ms.
     */
    private void switchMediaSelection(boolean isVideo) {
        if (isConnected) {
            return;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        this.isVideo = isVideo;

        if (isVideo) {
            mAudioSelectedView.setAlpha(0);
        } else {
            mVideoSelectedView.setAlpha(0);
        }

        View viewSelected = isVideo ? mVideoSelectedView
                : mAudioSelectedView;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewSelected, "scaleX", 0.85f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewSelected, "scaleY", 0.85f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewSelected, "alpha", 0, 1f);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
    }

    private void showHangupConfirm() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        dialog.setMessage(getString(R.string.confirm_hangup));
        dialog.setCancelListener(v -> dialog.dismissAllowingStateLoss());
        dialog.setOkListener(v -> onHangupConfirmed(dialog, v));
        dialog.show(getChildFragmentManager(), "hangupConfirmDialog");
    }

    private void onHangupConfirmed(ConfirmDialog dialog,
                                   View v) {
        dialog.dismissAllowingStateLoss();
        hangUp();
    }

    private void toggleConnection() {
        if (!isConnected) { // 未加入时重新拉取连麦状态
            showLoadingAndFetch();
            return;
        }

        // Locks the dialog and the button until onConnectResult runs, so a second tap cannot send
        // a duplicate cancel.
        mLoadingPbr.setVisibility(View.VISIBLE);
        setDialogCancelable(getDialog(), false);
        mActionTv.setEnabled(false);

        viewModel.cancelGuest(userId)
                .observe(this, this::onConnectResult);
    }

    /**
     * Switches the button to its exit look, then slides the media buttons.
     */
    private void showConnectingState() {
        mActionTv.setBackgroundResource(R.drawable.shape_r99_e90000_v1);
        mActionTv.setText(R.string.exit_guest);

        // Posted so the slide runs after layout. Before the first measure, getWidth returns 0 and
        // the distance would be 0.
        mJoinActionsLlc.post(this::animateJoinOut);
    }

    /**
     * Slides the chosen button to the centre: half the spacer plus half the button. For example, a
     * 40 px space and a 100 px video button give -(20 + 50) = -70, a 70 px move left. Audio moves
     * right by the same rule. The unused option is hidden and the chosen one gets its selected
     * background.
     */
    private void animateJoinOut() {
        int distance;

        if (isVideo) { // 视频连麦
            distance = -((mActionSpace.getWidth() >> 1)
                    + (mVideoLlc.getWidth() >> 1));
            mAudioLlc.setVisibility(View.INVISIBLE);
            mVideoSelectedView.setAlpha(0);
            mVideoBgView.setBackgroundResource(R.drawable.live_guest_video_bg_selected);

        } else { // 音频连麦
            distance = (mActionSpace.getWidth() >> 1)
                    + (mAudioLlc.getWidth() >> 1);
            mVideoLlc.setVisibility(View.INVISIBLE);
            mAudioSelectedView.setAlpha(0);
            mAudioBgView.setBackgroundResource(R.drawable.live_guest_audio_bg_selected);
        }

        ObjectAnimator animatorJoin = ObjectAnimator.ofFloat(mJoinActionsLlc,
                "translationX", 0, distance);
        animatorJoin.setDuration(300);
        animatorJoin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are dropped so the end callback cannot fire twice. The looping
                // connecting SVGA starts only after the slide has finished.
                animation.removeAllListeners();
                playConnectingAnimation();
            }
        });
        animatorJoin.start();
    }

    private void playConnectingAnimation() {
        ImageLoader.loadSvga("svga/guest_connecting.svga",
                mConnectingSiv, null);
    }

    /**
     * Stops playback and clears the frame so no stale image stays after leaving or hiding the
     * connecting state.
     */
    private void stopConnectingAnimation() {
        mConnectingSiv.stopAnimation(true);
        mConnectingSiv.clear();
    }

    /**
     * Hides the spinner whatever the outcome. A failed fetch shows the server message and closes
     * the dialog, because no valid state can be drawn.
     */
    private void onFetchStateResult(ApiResult result) {
        mLoadingPbr.setVisibility(View.INVISIBLE);

        if (result.isSuccess()) {
            // The data of a successful fetch result is assumed to be a GuestList. Any other type
            // would throw ClassCastException here.
            GuestList guestList = (GuestList) result.getData();
            applyGuestList(guestList.getConnectedUsers(), guestList.getWaitingUsers());
        } else {
            ToastUtil.show(result.getMessage());
            dismissAllowingStateLoss();
        }
    }

    /**
     * Locks the dialog and the button while the join request runs. The lock is lifted in
     * onJoinResult on both success and failure.
     */
    private void requestJoin(boolean isVideo) {
        mLoadingPbr.setVisibility(View.VISIBLE);
        setDialogCancelable(getDialog(), false);
        mActionTv.setEnabled(false);

        viewModel.joinGuest(userId, isVideo)
                .observe(this, this::onJoinResult);
    }

    /**
     * On success it marks the user as joined and plays the slide-out. Listeners are then told via
     * GuestJoinEvent(true). A failure only shows a toast and leaves the idle layout as it was.
     */
    private void onJoinResult(ApiResult result) {
        mLoadingPbr.setVisibility(View.GONE);
        setDialogCancelable(getDialog(), true);
        mActionTv.setEnabled(true);

        if (result.isSuccess()) {
            isConnected = true;
            showConnectingState();
            EventBus.getDefault().post(new GuestJoinEvent(true));
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Disables only the hang-up button, not the action button, and makes the dialog non-cancelable
     * until onHangupResult.
     */
    private void hangUp() {
        mLoadingPbr.setVisibility(View.VISIBLE);
        setDialogCancelable(getDialog(), false);
        mHangupTv.setEnabled(false);

        viewModel.hangupGuest(userId)
                .observe(this, this::onHangupResult);
    }

    /**
     * A success notifies listeners and closes the dialog without unlocking it. A failure
     * re-enables hang-up and cancelling so the user can retry.
     */
    private void onHangupResult(ApiResult result) {
        mLoadingPbr.setVisibility(View.GONE);

        if (result.isSuccess()) {
            EventBus.getDefault().post(new GuestHangupEvent());
            dismissAllowingStateLoss();
        } else {
            mHangupTv.setEnabled(true);
            setDialogCancelable(getDialog(), true);
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Result of cancelGuest. On success it reverses the slide and posts GuestJoinEvent(false).
     */
    private void onConnectResult(ApiResult result) {
        mLoadingPbr.setVisibility(View.GONE);
        setDialogCancelable(getDialog(), true);
        mActionTv.setEnabled(true);

        if (result.isSuccess()) {
            isConnected = false;
            animateJoinActions();
            EventBus.getDefault().post(new GuestJoinEvent(false));
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Mirror of animateJoinOut: it starts from the same computed offset and returns to 0. It
     * restores the chosen option's highlight and plain background, and shows the hidden option
     * only when the slide ends, so it does not appear under the moving button.
     */
    private void animateJoinActions() {
        stopConnectingAnimation();

        mActionTv.setBackgroundResource(R.drawable.btn_orange_v5);
        mActionTv.setText(R.string.start_guest);

        int distance;
        final View pendingView;

        if (isVideo) {
            distance = -((mActionSpace.getWidth() >> 1)
                    + (mVideoLlc.getWidth() >> 1));
            pendingView = mAudioLlc;
            mVideoSelectedView.setAlpha(1);
            mVideoBgView.setBackgroundResource(R.drawable.shape_circle_ivory_v1);
        } else {
            distance = (mActionSpace.getWidth() >> 1)
                    + (mAudioLlc.getWidth() >> 1);
            pendingView = mVideoLlc;
            mAudioSelectedView.setAlpha(1);
            mAudioBgView.setBackgroundResource(R.drawable.shape_circle_ivory_v1);
        }

        ObjectAnimator animatorJoin = ObjectAnimator.ofFloat(mJoinActionsLlc, "translationX",
                distance, 0);
        animatorJoin.setDuration(300);
        animatorJoin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                pendingView.setVisibility(View.VISIBLE);
            }
        });
        animatorJoin.start();
    }

    /**
     * Adds the fragment only when none with the same tag exists, so a repeated show is a no-op. It
     * commits at once, allowing state loss. Any exception, such as one from a destroyed
     * FragmentManager, is printed and swallowed.
     */
    @Override
    public void show(@NonNull FragmentManager fm, @Nullable String tag) {
        try {
            Fragment prevFragment = fm.findFragmentByTag(tag);

            if (prevFragment == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(this, tag);
                transaction.commitNowAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissIfAttached() {
        if (!isDetached()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Any hello payload closes the dialog. The work is posted to the UI thread through TaskRunner
     * before touching the fragment.
     */
    @Override
    public void onGuestLiveHello(PayloadWrapper<GuestLiveHello> payload) {
        TaskRunner.getInstance()
                .runOnUi(this::dismissIfAttached);
    }

    @Override
    public void onGuestLiveBoard(PayloadWrapper<GuestLiveBoard> payload) {
        TaskRunner.getInstance()
                .runOnUi(() -> handleBoardPayload(payload));
    }

    /**
     * Runs on the UI thread. It does nothing once detached and closes the dialog when the board
     * lists no users, whether the list is null or empty.
     */
    private void handleBoardPayload(PayloadWrapper<GuestLiveBoard> payload) {
        if (isDetached()) {
            return;
        }

        List<GuestLiveUser> users = payload.getPayload().getUsers();

        if (users == null || users.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * MAIN_ORDERED makes EventBus queue delivery on the main thread instead of running it inside
     * the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRtcConfigEvent(RtcConfigEvent event) {
        if (event.shouldDismiss()) {
            dismissAllowingStateLoss();
        }
    }

}
