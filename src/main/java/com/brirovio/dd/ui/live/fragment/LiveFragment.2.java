package com.brirovio.dd.ui.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.im.message.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkResult;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.manager.NotificationOpenRemindManager;
import com.brirovio.dd.data.repository.LiveInputRepo;
import com.brirovio.dd.data.repository.TurntableRepo;
import com.brirovio.dd.track.EventTracker;
import com.brirovio.dd.track.TrackEvent;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.rp.RedPackageRainActivity;
import com.brirovio.dd.ui.live.activity.turntable.TurntableActivity;
import com.brirovio.dd.ui.live.adapter.SimpleAudienceAdapter;
import com.brirovio.dd.ui.live.dialog.GamePanelDialog;
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog;
import com.brirovio.dd.ui.live.dialog.PkDialog;
import com.brirovio.dd.ui.live.dialog.PkInviteDialog;
import com.brirovio.dd.ui.live.dialog.PkInvitedDialog;
import com.brirovio.dd.ui.live.dialog.PkProcessDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackRainTipDialog;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.webview.WebViewUtil;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.BigGiftView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveNewEventView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.LiveRecCardView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.TreasureChestView;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.ui.widget.live.rp.RedPackRainLiveCdView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.LiveItemsViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.PkViewModel;
import com.brirovio.dd.vm.RedPackViewModel;
import com.brirovio.dd.vm.RelationViewModel;
import com.brirovio.dd.vm.TurntableViewModel;
import com.brirovio.dd.vm.UserViewModel;
import com.youth.banner.Banner;
import java.util.HashMap;
import java.util.Map;

public class LiveFragment extends BaseFragment implements PayloadListener {
    @BindView(R.id.mAudienceTv)
    AppCompatTextView mAudienceTv;
    @BindView(R.id.mHotTv)
    AppCompatTextView mHotTv;
    @BindView(R.id.mHourRankTv)
    AppCompatTextView mHourRankTv;
    @BindView(R.id.mGameRv)
    Banner mGameRv;
    @BindView(R.id.mOperaterLlc)
    LinearLayoutCompat mOperaterLlc;
    @BindView(R.id.mLlGameContainer)
    LinearLayoutCompat mLlGameContainer;
    @BindView(R.id.mPubPv)
    PubView mPubPv;
    @BindView(R.id.mGiftRd)
    RewardLayout mGiftRd;
    @BindView(R.id.mGuestLiveFl)
    FrameLayout mGuestLiveFl;
    @BindView(R.id.mFlPk)
    FrameLayout mFlPk;
    @BindView(R.id.mPkProgress)
    PkInviteProgressView mPkProgress;
    @BindView(R.id.mBannerFl)
    FrameLayout mBannerFl;
    @BindView(R.id.mChatFl)
    FrameLayout mChatFl;
    @BindView(R.id.mMoreFl)
    FrameLayout mMoreFl;
    @BindView(R.id.mRecommendCardTv)
    AppCompatTextView mRecommendCardTv;
    @BindView(R.id.mRecCardView)
    LiveRecCardView mRecCardView;
    @BindView(R.id.mSmallNotificationView)
    LiveNotificationSmallView mSmallNotificationView;
    @BindView(R.id.mFirstChargeIv)
    AppCompatImageView mFirstChargeIv;
    @BindView(R.id.mRedPackEntranceIv)
    ImageView mRedPackEntranceIv;
    @BindView(R.id.mLiveTreasureView)
    TreasureChestView mLiveTreasureView;
    @BindView(R.id.mLiveNewEventView)
    LiveNewEventView mLiveNewEventView;
    @BindView(R.id.mLiveWishView)
    LiveWishView mLiveWishView;
    @BindView(R.id.mFreeGiftView)
    View mFreeGiftView;
    @BindView(R.id.mFreeGiftComboView)
    FreeGiftComboView mFreeGiftComboView;
    @BindView(R.id.mSuperLuckView)
    SuperLuckView mSuperLuckView;
    @BindView(R.id.mGiftVf)
    ViewFlipper mGiftVf;
    @BindView(R.id.mLiveIvRoomType)
    AppCompatImageView mLiveIvRoomType;
    @BindView(R.id.mLiveIvData)
    AppCompatImageView mLiveIvData;
    @BindView(R.id.m1v1InviteIv)
    ImageView m1v1InviteIv;
    @BindView(R.id.m1v1ModelChangeIv)
    ImageView m1v1ModelChangeIv;
    @BindView(R.id.mRedPackRainLiveCdView)
    RedPackRainLiveCdView mRedPackRainLiveCdView;
    @BindView(R.id.mLiveSettingIv)
    ImageView mLiveSettingIv;

    BulletScreenView<BulletScreen> bulletScreenView;
    GuestView guestView;
    LiveEntryAnim liveEntryAnim;
    LiveNotifyView liveNotifyView;

    private LiveViewModel liveViewModel;
    private LiveItemsViewModel liveItemsViewModel;
    private SimpleAudienceAdapter audienceAdapter;
    private Anchor anchor;
    private FragmentHandler handler;
    private boolean isPaused = false;
    private boolean followed;
    private GuestLiveViewModel guestLiveViewModel;
    private GuestLiveUser guestLiveUser;
    private UserViewModel userViewModel;
    private RelationViewModel relationViewModel;
    private PkViewModel pkViewModel;
    private PkUser pkUser;
    private PkBoardView pkBoardView;
    private PkBoard pkBoard;
    private FragmentActivity activity;
    private boolean isPkProcessing;
    private SoundPool soundPool;
    private int guideStep;
    private Map<Integer, Integer> comboCounts;
    private ConfirmDialog confirmDialog;
    private RedPackViewModel redPackViewModel;
    private TurntableViewModel turntableViewModel;
    private TurntableRepo turntableRepo;
    private BigGiftView bigGiftView;
    private LiveNotifyView liveNotifyBanner;

    private void bindPubViewListeners() {
        mPubPv.setOnUsernameClickListener(createUsernameClickListener());
        mPubPv.setOnUsernameLongClickListener(createAudienceClickListener());
        mPubPv.setOnSendTextTipsClickListener(this::onRefreshViewClick);
        mPubPv.setOnOpenVipTipsClickListener(this::openVip);
        mPubPv.setOnSendGiftTipsClickListener(this::onSecretLiveDataClick);
        mPubPv.setOnFollowClickListener(this::onFollowClick);
        mPubPv.setOnSystemTextClickListener(this::openLinkIfNotEmpty);
        mPubPv.setOnWishClickListener(this::refreshAfterClick);
    }

    /**
     * The volume is the music stream's current level over its maximum, for example 5 / 15 ≈ 0.33.
     * The maximum is read as a float so the division is not integer division. The returned stream
     * id is stored under comboCount, so a repeated comboCount overwrites the earlier id.
     */
    private void playSound(int comboCount) {
        AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / streamVolumeMax;
        // guideStep holds the sound id returned by load, not a step count. Playing before loading
        // finishes returns stream id 0, and that 0 is still stored.
        int playId = soundPool.play(guideStep, volume, volume, 0, 0, 1.0f);
        comboCounts.put(comboCount, playId);
    }

    /**
     * After release the pool cannot play again, so initSoundPool must run before any later
     * playSound.
     */
    private void releaseSoundPool() {
        comboCounts.clear();
        soundPool.release();
    }

    /**
     * When permissions are missing, shareLive does not run here. It can only continue from the
     * permission result for request code 200.
     */
    private void checkPermissionsAndStart() {
        String[] perms = PermissionUtil.requiredPermissions();
        if (!PermissionUtil.hasPermissions(activity, perms)) {
            PermissionUtil.requestPermissions(this, perms, 200);
            return;
        }
        shareLive();
    }

    /**
     * These view models are scoped to this fragment, so liveViewModel is a separate instance from
     * activityLiveViewModel. The live-on and entry data come from the activity-scoped one and are
     * observed with this fragment as lifecycle owner.
     */
    private void initViewModels() {
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        liveItemsViewModel = ViewModelProviders.of(this).get(LiveItemsViewModel.class);
        guestLiveViewModel = ViewModelProviders.of(this).get(GuestLiveViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
        redPackViewModel = ViewModelProviders.of(this).get(RedPackViewModel.class);
        redPackViewModel.getRedPackInfo().observe(this, this::handleRedPackRain);
        turntableViewModel = ViewModelProviders.of(this).get(TurntableViewModel.class);
        LiveViewModel activityLiveViewModel = ViewModelProviders.of(activity).get(LiveViewModel.class);
        activityLiveViewModel.getLiveOnData().observe(this, this::onLiveOn);
        activityLiveViewModel.getLiveEntryData().observe(this, this::onEntryDataLoaded);
    }

    /**
     * A ViewStub can be inflated only once, so the null check keeps this to a single inflate.
     * getView() must be non-null, so call this only while the fragment's view exists.
     */
    private void ensurePkBoardView() {
        if (pkBoardView == null) {
            ViewStub viewStub = getView().findViewById(R.id.vsPkBoard);
            pkBoardView = (PkBoardView) viewStub.inflate();
            pkBoardView.setOnFollowClickListener(this::observeFollowState);
            pkBoardView.setOnContributorClickListener(this::onContributorClick);
            pkBoardView.setOnPkUserClickListener(this::onPkUserClick);
        }
    }

    private void setRedPackRainListener() {
        mRedPackRainLiveCdView.setListener(new RedPackRainLiveCdView.RedPackRainCallback() {
            @Override
            public void onRainStart() {
                // The tip dialog is closed before the rain screen opens, so it is not left behind.
                DialogUtil.dismissByTag(getChildFragmentManager(), RedPackRainTipDialog.class.getName());
                RedPackageRainActivity.Companion.start(getContext(), mRedPackRainLiveCdView.getRpRain());
            }

            @Override
            public void onEntranceClick(boolean hasAlreadyJoined) {
                if (hasAlreadyJoined) {
                    RedPackageRainActivity.Companion.start(getContext(), mRedPackRainLiveCdView.getRpRain());
                } else {
                    new RedPackRainTipDialog().show(getChildFragmentManager(), RedPackRainTipDialog.class.getName());
                }
            }
        });
    }

    /**
     * The order matters. The remind must be enabled and the anchor followed, and only then are
     * system notifications checked. The remind is recorded only when the dialog is about to be
     * shown.
     */
    private void checkLiveRemind() {
        final NotificationOpenRemindManager notificationOpenRemindManager = new NotificationOpenRemindManager();
        if (!notificationOpenRemindManager.liveRemindEnabled()) {
            return;
        }
        if (!followed) {
            return;
        }
        if (!NotificationUtil.isNotificationEnabled(activity)) {
            notificationOpenRemindManager.recordLiveRemind();
            showConfirmDialog();
        }
    }

    /**
     * The dialog is created once and reused. The isAdded check avoids showing a fragment that is
     * already added.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(getString(R.string.live_open_remind));
            confirmDialog.setCancelVisible(false);
            confirmDialog.setOkListener(v -> onShareConfirmClick(v));
        }
        if (!confirmDialog.isAdded()) {
            confirmDialog.show(getChildFragmentManager(), "confirmDialog");
        }
    }

    private void onContributorClick(long contributorId, boolean mystery) {
        showProfileDialog(getLiveId(), contributorId, mystery, false);
    }

    private void onPkUserClick(long pkUserId, boolean mystery) {
        showProfile(getLiveId(), pkUserId, mystery);
    }

    private void onRecommendCardClick(LiveRecommendCard card) {
        LiveUser liveUser = card.getLiveUser();
        showProfileDialog(getLiveId(), liveUser.getUid(), liveUser.isMystery(), false);
    }

    /**
     * The banner model class is fully qualified because the imported Banner is the carousel
     * widget. The dialog is dismissed before the URL is opened.
     */
    private void onGameItemClick(GamePanelDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.dismissAllowingStateLoss();
        openWebUrl(((com.brirovio.dd.data.model.Banner) adapter.getItem(position)).getJumpUrl());
        EventTracker.getInstance().logEvent(TrackEvent.LIVE_GAMELIST_CLICK);
    }

    private void openVipPage() {
        startActivity(VipActivity.newIntent(getContext()));
    }

    private void showPkInviteDialog() {
        PkInviteDialog dialog = PkInviteDialog.newInstance(getLiveId(), pkUser, false);
        dialog.show(getChildFragmentManager(), PkInviteDialog.class.getName());
    }

    private void showPkProcessDialog() {
        // When the board or its opponent is missing, opponentId falls back to 0.
        long opponentId = pkBoard != null && pkBoard.getOpponent() != null ? pkBoard.getOpponent().getId() : 0;
        PkProcessDialog dialog = PkProcessDialog.newInstance(getLiveId(), opponentId);
        dialog.show(getChildFragmentManager(), "pkProcessDialog");
    }

    /**
     * Both invite dialogs are dismissed first, so only one invite dialog is ever shown. A newer
     * invitation replaces the older one.
     */
    private void showPkInvitedDialog(PkInvitation invitation) {
        DialogUtil.dismissByTag(getChildFragmentManager(), PkInviteDialog.class.getName());
        DialogUtil.dismissByTag(getChildFragmentManager(), PkInvitedDialog.class.getName());
        PkInvitedDialog dialog = PkInvitedDialog.newInstance(getLiveId(), invitation);
        dialog.show(getChildFragmentManager(), PkInvitedDialog.class.getName());
    }

    /**
     * LiveMoreDialog is dismissed before the room state changes. applyRoomLayout runs after the
     * pieces it lays out have been updated.
     */
    private void resetLiveState() {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        updateAudienceCount();
        loadH5Banner();
        updateRoomType();
        updateWishMessage(hasNoAnchor());
        applyRoomLayout();
        updateGameBanner();
    }

    private boolean hasNoAnchor() {
        return anchor == null;
    }

    private void showPkDialog() {
        PkDialog dialog = PkDialog.newInstance(getLiveId());
        if (!dialog.isAdded()) {
            dialog.show(getChildFragmentManager(), PkDialog.class.getName());
        }
    }

    private void onPkDialogDismiss(DialogInterface dialog) {
        updateSuperLuckLayout(false);
    }

    /**
     * The tracking event is logged only once per uid. The record call marks the uid after the
     * event is logged.
     */
    private void openTurntable() {
        TurntableActivity.Companion.start(getContext(), getCurrentUid(), hasNoAnchor());
        if (!turntableRepo.getFirebaseEvent(getCurrentUid())) {
            EventTracker.getInstance().logEvent(TrackEvent.TURNTABLE);
            turntableRepo.recordFirebaseEvent(getCurrentUid());
        }
    }

    /**
     * The payload carries only its type and no data. The pub view shows it as a VIP tips message.
     */
    private void sendOpenVipTips() {
        PayloadWrapper wrapper = new PayloadWrapper<>();
        wrapper.setPayloadType(PayloadType.LIVE_OPEN_VIP_TIPS);
        mPubPv.addPayload(wrapper);
    }

    /**
     * applyRoomLayout stays last so it sees the PK board, guest view, pub view and banner layout
     * already switched to the normal state.
     */
    private void switchToNormalLayout() {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        updateLiveWish(true);
        setPkBoardVisible(false);
        setGuestVisible(false);
        updatePubView(false, false);
        updateBannerLayout(false);
        applyRoomLayout();
    }

    /**
     * With one stream at most, starting a new sound stops the one already playing. All plays use
     * priority 0, so the older one is dropped.
     */
    private void initSoundPool() {
        comboCounts = new HashMap<>();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes).build();
        guideStep = soundPool.load(activity, R.raw.guide_step, 0);
    }

    private void releaseBannerWebView() {
        WebView view = getBannerWebView();
        if (view != null) {
            WebViewUtil.destroy(view);
        }
    }

    /**
     * The pkBoardView field must already be set here. The parameter shadows the pkBoard field,
     * which this method does not update.
     */
    private void showPkBoard(PkBoard pkBoard) {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        isPkProcessing = true;
        setPkBoardVisible(true);
        bindPkUsers(pkBoard.getSelf(), pkBoard.getOpponent());
        updatePubView(true, false);
        applyRoomLayout();

        PkResult.Result result = pkBoard.getResult();
        long countdown = pkBoard.getCountdown();
        // A missing or NONE result means the PK is still running, so the countdown restarts. Any
        // other result shows the finished state with the remaining countdown.
        if (result == null || result == PkResult.Result.NONE) {
            pkBoardView.startCountdown(countdown);
        } else {
            PkResult pkResult = new PkResult();
            pkResult.setPkId(pkBoard.getPkId());
            pkResult.setCountdown(countdown);
            pkResult.setResult(result);
            pkBoardView.setResult(pkResult);
        }
    }

    /**
     * A local dialog shadows the confirmDialog field, so each call creates and shows a new
     * instance.
     */
    private void showPkUnsupportedDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(true);
        confirmDialog.setMessage(getString(R.string.msg_pk_unsupported_tips));
        confirmDialog.setCancelVisible(false);
        confirmDialog.setOkListener(v -> confirmDialog.dismissAllowingStateLoss());
        confirmDialog.show(getChildFragmentManager(), "pkUnsupportedDialog");
    }

    /**
     * Each branch builds new LayoutParams, so any constraint not set here is dropped from both
     * views. When mAud is true, the super-luck view sits below the game container and the banner
     * sits below the super-luck view. When mAud is false, the banner sits above the operator bar
     * and the super-luck view sits above the banner.
     */
    private void updateBannerLayout(boolean mAud) {
        int bottomMargin = DensityUtil.dp2px(8);
        ConstraintLayout.LayoutParams guideParams = new ConstraintLayout.LayoutParams(
                mSuperLuckView.getLayoutParams().width,
                mSuperLuckView.getLayoutParams().height);
        if (mAud) {
            guideParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            guideParams.rightMargin = DensityUtil.dp2px(12);
            guideParams.topToBottom = mLlGameContainer.getId();
            // This 45 dp top margin applies only when mLlGameContainer is GONE and the top anchor
            // is lost.
            guideParams.goneTopMargin = DensityUtil.dp2px(45);
            guideParams.bottomMargin = bottomMargin;
            mSuperLuckView.setLayoutParams(guideParams);

            ConstraintLayout.LayoutParams bannerParams = new ConstraintLayout.LayoutParams(
                    mBannerFl.getLayoutParams().width,
                    mBannerFl.getLayoutParams().height);
            bannerParams.rightMargin = DensityUtil.dp2px(12);
            bannerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            bannerParams.topToBottom = mSuperLuckView.getId();
            mBannerFl.setLayoutParams(bannerParams);

        } else {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    mBannerFl.getLayoutParams().width, mBannerFl.getLayoutParams().height);
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightMargin = DensityUtil.dp2px(12);
            params.bottomToTop = R.id.mOperaterLlc;
            mBannerFl.setLayoutParams(params);
            guideParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            guideParams.rightMargin = DensityUtil.dp2px(12);
            guideParams.bottomMargin = bottomMargin;
            guideParams.bottomToTop = mBannerFl.getId();
            // When the banner is GONE, the super-luck view drops its bottom margin instead of
            // keeping 8 dp.
            guideParams.goneBottomMargin = 0;
            mSuperLuckView.setLayoutParams(guideParams);
        }
    }

    /**
     * Along with hiding the flipper, auto-flipping is stopped so it does not keep cycling while
     * GONE.
     */
    private void hideFloatingViews() {
        mRedPackEntranceIv.setVisibility(View.GONE);
        mFlPk.setVisibility(View.GONE);
        mGuestLiveFl.setVisibility(View.GONE);
        m1v1InviteIv.setVisibility(View.GONE);
        m1v1ModelChangeIv.setVisibility(View.GONE);
        mFreeGiftView.setVisibility(View.GONE);
        mFreeGiftComboView.setVisibility(View.GONE);
        mGiftVf.setVisibility(View.GONE);
        mGiftVf.stopFlipping();
        mChatFl.setVisibility(View.GONE);
        mMoreFl.setVisibility(View.GONE);
        mLiveSettingIv.setVisibility(View.GONE);
        mLiveIvRoomType.setVisibility(View.GONE);
        mLiveIvData.setVisibility(View.GONE);
    }

    /**
     * getCurrentUid is checked for null before it is unboxed. The uid is read once so the observer
     * uses the same value.
     */
    private void observeRedPackState() {
        if (getCurrentUid() == null) {
            return;
        }
        long uid = getCurrentUid();
        redPackViewModel.loadRedPackState(uid).observe(this, result -> handleRedPackResult(uid, result));
    }

    /**
     * With no board or no known opponent there is nothing to compare, so any invitation counts as
     * the same. A null invitation counts as different only once an opponent exists.
     * invitation.getUser() is assumed non-null.
     */
    private boolean isSameOpponent(PkInvitation invitation) {
        if (pkBoard == null) {
            return true;
        }
        PkUser opponent = pkBoard.getOpponent();
        if (opponent == null) {
            return true;
        }
        if (invitation == null) {
            return false;
        }
        return opponent.getId() == invitation.getUser().getId();
    }

    private boolean isAnchorPayload(PayloadWrapper wrapper) {
        return wrapper.getAnchorUid() == getCurrentUid();
    }

    /**
     * Unbound views (mAudienceTv is null) mean the view has been torn down, so the activity is
     * finished instead of reset. Every step below assumes the bound views exist.
     */
    private void resetViews() {
        if (mAudienceTv == null) {
            // Views are no longer bound, so the screen is closed instead
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        this.isPaused = false;
        mOperaterLlc.setVisibility(View.VISIBLE);
        setPkBoardVisible(false);
        setGuestVisible(false);
        mAudienceTv.setText(R.string.zero);
        mHotTv.setText(R.string.zero);
        mHourRankTv.setText(R.string.zero);
        // The adapter's backing list is cleared in place, so notifyDataSetChanged is needed for
        // the list to redraw.
        audienceAdapter.getData().clear();
        audienceAdapter.notifyDataSetChanged();
        mGameRv.releaseBanner();
        mRecommendCardTv.setVisibility(View.GONE);
        mGiftRd.clearGifts();
        mPubPv.clearMessages();
        updatePubView(false, false);
        updateBannerLayout(false);

        hideBanner();
        mLiveTreasureView.reset();
        if (mSmallNotificationView != null) {
            mSmallNotificationView.reset();
        }
        if (mRecCardView != null) {
            mRecCardView.reset();
        }
        if (liveNotifyView != null) {
            liveNotifyView.reset();
        }
        if (liveEntryAnim != null) {
            liveEntryAnim.clear();
        }
        if (bigGiftView != null) {
            bigGiftView.reset();
        }
        if (mFirstChargeIv != null) {
            mFirstChargeIv.setVisibility(View.GONE);
        }
        if (m1v1ModelChangeIv != null) {
            m1v1ModelChangeIv.setSelected(false);
        }
        if (mLiveWishView != null) {
            mLiveWishView.reset();
        }
        if (bulletScreenView != null) {
            bulletScreenView.clear();
        }
        if (mPkProgress != null) {
            mPkProgress.reset();
        }
        if (mFreeGiftComboView != null) {
            mFreeGiftComboView.stopCombo();
        }
        if (mSuperLuckView != null) {
            mSuperLuckView.hide();
        }
        if (mLiveNewEventView != null) {
            mLiveNewEventView.hide();
        }
        if (liveNotifyBanner != null) {
            liveNotifyBanner.reset();
        }
        // Message 5 is posted 10000 ms (10 s) after each reset. Repeated resets queue repeated
        // messages, because none are removed first.
        handler.sendEmptyMessageDelayed(5, 10000L);
        // The input type is reset to 0 only when an anchor is set.
        if (!hasNoAnchor()) {
            new LiveInputRepo().putInputType(0);
        }
    }
}
