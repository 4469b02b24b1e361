package com.brirovio.dd.ui.live.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.R;
import com.brirovio.dd.event.BeautyPanelEvent;
import com.brirovio.dd.net.api.result.ApiResult;
import com.brirovio.dd.net.im.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveEntry;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AppConfs;
import com.brirovio.dd.data.model.AtUser;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.FreeGift;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.RedPackInfo;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.AppConfsRepo;
import com.brirovio.dd.data.repository.TurntableRepo;
import com.brirovio.dd.loader.GameLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.activity.rp.RedPackageRainActivity;
import com.brirovio.dd.ui.live.adapter.SimpleAudienceAdapter;
import com.brirovio.dd.ui.live.dialog.ItemsDialog;
import com.brirovio.dd.ui.live.dialog.LiveInputDialog;
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog;
import com.brirovio.dd.ui.live.dialog.LiveRoomTypeDialog;
import com.brirovio.dd.ui.live.dialog.PkMatchDialog;
import com.brirovio.dd.ui.live.dialog.PkProcessDialog;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.giftview.gift2.GiftDialog2;
import com.brirovio.dd.ui.widget.live.BigGiftView;
import com.brirovio.dd.ui.widget.live.ClearScreenLayout;
import com.brirovio.dd.ui.widget.live.FireworksView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveGuideView;
import com.brirovio.dd.ui.widget.live.LiveNewEventView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.LiveRecCardView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.TreasureChestView;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.ui.widget.live.rp.RedPackRainLiveCdView;
import com.brirovio.dd.ui.widget.live.rp.RedPackView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.LiveItemsViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.PkViewModel;
import com.brirovio.dd.vm.RedPackViewModel;
import com.brirovio.dd.vm.RelationViewModel;
import com.brirovio.dd.vm.TurntableViewModel;
import com.brirovio.dd.vm.UserViewModel;
import com.youth.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class LiveFragment extends BaseFragment implements PayloadListener {

    private Unbinder unbinder;

    private UserViewModel userViewModel;
    private LiveViewModel liveViewModel;
    private LiveItemsViewModel liveItemsViewModel;
    private RelationViewModel relationViewModel;
    private PkViewModel pkViewModel;
    private GuestLiveViewModel guestLiveViewModel;
    private RedPackViewModel redPackViewModel;

    private FragmentActivity activity;

    LiveEntryAnim liveEntryAnim;
    BigGiftView bigGiftView;
    LiveNotifyView liveNotifyView;
    private LiveNotifyView liveNotifyBanner;
    BulletScreenView<BulletScreen> bulletScreenView;
    private LiveGuideView guideView;
    private PkBoardView pkBoardView;

    @BindView(R.id.iv_1v1_invite)
    ImageView m1v1InviteIv;
    @BindView(R.id.iv_1v1_model_change)
    ImageView m1v1ModelChangeIv;
    @BindView(R.id.audience_rv)
    RecyclerView mAudienceRv;
    @BindView(R.id.audience_tv)
    AppCompatTextView mAudienceTv;
    @BindView(R.id.avatar_iv)
    AppCompatImageView mAvatarIv;
    @BindView(R.id.fl_banner)
    FrameLayout mBannerFl;
    @BindView(R.id.chat_ll)
    FrameLayout mChatFl;
    @BindView(R.id.clsl_main_layout)
    ClearScreenLayout mCLearScreenLayout;
    @BindView(R.id.iv_firework)
    FireworksView mFireworksView;
    @BindView(R.id.iv_first_charge)
    AppCompatImageView mFirstChargeIv;
    @BindView(R.id.fl_pk)
    FrameLayout mFlPk;
    @BindView(R.id.iv_follow)
    AppCompatImageView mFollowIv;
    @BindView(R.id.live_game_container)
    FrameLayout mLiveGameContainer;
    @BindView(R.id.iv_gift_free_combo)
    FreeGiftComboView mFreeGiftComboView;
    @BindView(R.id.gift_layout)
    View mFreeGiftView;
    @BindView(R.id.game_panel_banner)
    Banner mGameRv;
    @BindView(R.id.iv_gift)
    LottieAnimationView mGiftIv;
    @BindView(R.id.rv_gift)
    RewardLayout mGiftRd;
    @BindView(R.id.gift_vf)
    ViewFlipper mGiftVf;
    @BindView(R.id.guest_live_cnt_tv)
    AppCompatTextView mGuestLiveCountTv;
    @BindView(R.id.guest_live_fl)
    FrameLayout mGuestLiveFl;
    @BindView(R.id.guest_live_iv)
    AppCompatImageView mGuestLiveIv;
    @BindView(R.id.hot_tv)
    AppCompatTextView mHotTv;
    @BindView(R.id.hour_rank_tv)
    AppCompatTextView mHourRankTv;
    @BindView(R.id.iv_turntable)
    AppCompatImageView mIvTurntable;
    @BindView(R.id.label_tv)
    AppCompatTextView mLabelTv;
    @BindView(R.id.live_iv_data)
    AppCompatImageView mLiveIvData;
    @BindView(R.id.live_iv_roomtype)
    AppCompatImageView mLiveIvRoomType;
    @BindView(R.id.live_new_event_view)
    LiveNewEventView mLiveNewEventView;
    @BindView(R.id.live_red_packet_view)
    RedPackView mLiveRedPackView;
    @BindView(R.id.live_setting_iv)
    ImageView mLiveSettingIv;
    @BindView(R.id.live_treasure_view)
    TreasureChestView mLiveTreasureView;
    @BindView(R.id.live_wish_view)
    LiveWishView mLiveWishView;
    @BindView(R.id.ll_game_container)
    LinearLayoutCompat mLlGameContainer;
    @BindView(R.id.lock_iv)
    AppCompatImageView mLockIv;
    @BindView(R.id.more_fl)
    FrameLayout mMoreFl;
    @BindView(R.id.more_unread_count_iv)
    ImageView mMoreUnreadCountIv;
    @BindView(R.id.more_unread_count_tv)
    TextView mMoreUnreadCountTv;
    @BindView(R.id.operate_llc)
    LinearLayoutCompat mOperaterLlc;
    @BindView(R.id.pk_iv)
    AppCompatImageView mPkIv;
    @BindView(R.id.pk_progress)
    PkInviteProgressView mPkProgress;
    @BindView(R.id.pre_avatar_iv)
    AppCompatImageView mPreAvatarIv;
    @BindView(R.id.pre_live_ll)
    LinearLayoutCompat mPreLiveLl;
    @BindView(R.id.pub_pv)
    PubView mPubPv;
    @BindView(R.id.rec_card_view)
    LiveRecCardView mRecCardView;
    @BindView(R.id.tv_recommend_card)
    AppCompatTextView mRecommendCardTv;
    @BindView(R.id.reconnecting_tv)
    AppCompatTextView mReconnectTv;
    @BindView(R.id.redpack_iv)
    ImageView mRedPackEntranceIv;
    @BindView(R.id.redpack_rain_countdown_view)
    RedPackRainLiveCdView mRedPackRainLiveCdView;
    @BindView(R.id.room_cl)
    ConstraintLayout mRootCl;
    @BindView(R.id.say_tv)
    TextView mSayTv;
    @BindView(R.id.siv_headwear)
    MainAvatarView mSivHeadwear;
    @BindView(R.id.small_notification_view)
    LiveNotificationSmallView mSmallNotificationView;
    @BindView(R.id.live_super_luck_view)
    SuperLuckView mSuperLuckView;
    @BindView(R.id.top_space)
    Space mTopSpace;
    @BindView(R.id.unread_count_iv)
    AppCompatImageView mUnreadCountIv;
    @BindView(R.id.user_ll)
    LinearLayoutCompat mUserLl;
    @BindView(R.id.username_tv)
    AppCompatTextView mUsernameTv;

    private SoundPool soundPool;
    GuestView guestView;
    int iconIndex;

    private final FreeGiftComboView.GiftComboListener freeGiftComboListener = new FreeGiftComboView.GiftComboListener() {
        @Override
        public void onComboProgress(int combo) {
            // Each combo step is sent as a request; its result is discarded.
            liveItemsViewModel.sendFreeGiftCombo(getCurrentUid(), combo).observe(LiveFragment.this, result -> {});
        }

        @Override
        public void onComboFinished() {
            // When a combo ends, live items are loaded again so the counts shown match the server.
            observeLiveItems();
        }

        @Override
        public void onComboTap() {
            liveItemsViewModel.sendFreeGift(getCurrentUid()).observe(LiveFragment.this, this::handleGiftResult);
        }

        // The tap result refreshes giftIncrLimit and rebinds the gift. A failure only shows the
        // server message and leaves the previous limit in place.
        private void handleGiftResult(ApiResult<FreeGift> result) {
            if (result.isSuccess()) {
                FreeGift gift = result.getData();
                giftIncrLimit = gift.getIncrLimit();
                mFreeGiftComboView.bindGift(gift);
            } else {
                ToastUtil.show(result.getMessage());
            }
        }
    };
    private ArrayMap<Integer, ObjectAnimator> animators;

    private Anchor anchor;
    private LiveEntryData liveEntryData;

    private boolean entryDataLoaded;
    private boolean followed;
    private boolean hasGuest;

    private boolean isGuestLive;
    private boolean guestLiveAccepted;
    private GuestLiveUser guestLiveUser;

    private boolean isInitialized;

    private long audienceCount;
    private SimpleAudienceAdapter audienceAdapter;
    private Map<Integer, Integer> comboCounts;
    private List<Object> cachedItems;

    private LiveState liveState = LiveState.CONNECT_SUCCEED;

    private PkUser pkUser;

    private PkData.State pkState = PkData.State.IDLE;
    private boolean isPkShowing, isPkProcessing, isFlPkEnabled;
    private int matchCount = 0;
    private long lastPkTime;

    private PkBoard pkBoard;

    private List<com.brirovio.dd.data.model.Banner> banners;

    private boolean isHotVisible;
    private boolean isShowPrizeGift;

    private boolean giftIncrLimit;
    private GiftDialog2 giftDialog;
    private boolean autoScroll = true;

    private ConfirmDialog confirmDialog;

    private int guideStep;

    private TurntableViewModel turntableViewModel;
    private TurntableRepo turntableRepo;

    private boolean isPublicRoom;
    private LiveRoomType roomType;
    private FragmentHandler handler;

    // hides the preview live cover
    private Runnable hideRunnable = () -> hidePreLiveLayout();

    private boolean isFirstLoad = true;

    private int retryCount = 0;
    private boolean isPaused = false;
    private boolean isStopped = false;

    private void attachClearScreen() {
        mCLearScreenLayout.addClearView(mRootCl);
    }

    /**
     * The field is updated at once on the caller's thread. The view update is marshalled to the UI
     * thread, so this can be called from any thread.
     */
    private void postPkBoard(PkBoard pkBoard) {
        this.pkBoard = pkBoard;
        TaskRunner.getInstance().runOnUiThread(() -> onPkBoardUpdate(pkBoard));
    }

    private void showItemsDialog() {
        ItemsDialog dialog = ItemsDialog.newInstance(getLiveId(), getCurrentUid());
        dialog.setOnLoadStateListener((loading, success, message) -> this.handleLoadState(loading, success, message));
        dialog.show(getChildFragmentManager(), "itemsDialog");
    }

    private void loadAppConfs() {
        AppConfs appConf = new AppConfsRepo().getConfs();
        isHotVisible = appConf.isShowHot();
        isShowPrizeGift = appConf.isShowPrizeGift();
    }

    /**
     * A failed load is ignored here, so the listener stays unset and the next setup call loads
     * again.
     */
    private void onFreeGiftLoaded(ApiResult<FreeGift> result) {
        if (result.isSuccess()) {
            mFreeGiftComboView.setListener(freeGiftComboListener);

            FreeGift gift = result.getData();

            mFreeGiftComboView.setGiftCount(gift.getBagCount());
            giftIncrLimit = gift.getIncrLimit();

            // Progress is checked only when no increment limit is reported.
            if (!giftIncrLimit) mFreeGiftComboView.checkProgress();
        }
    }

    private void changeRoomType(LiveRoomTypeDialog dialog, LiveRoomType roomType, int price, String password) {
        resetLoadState();
        // Every type other than PUBLIC is sent as private, with the given password and price. The
        // result is observed with the dialog as lifecycle owner.
        liveViewModel.setRoomType(getLiveId(), roomType != LiveRoomType.PUBLIC, password, price, 0)
                .observe(dialog, result -> handleLiveRoomTypeResult(dialog, result));
    }

    /**
     * Any guest blocks PK entirely. LOOP, PROCESS and SUMMARY all open the same process dialog.
     */
    private void refreshPkState() {
        if (hasGuest) {
            showPkUnsupportedDialog();
        } else {
            switch (pkState) {
                case WAIT:
                    showPkInviteDialog();
                    break;

                case MATCHING:
                    showPkMatch();
                    break;

                case LOOP:
                    showPkProcessDialog();
                    break;

                case IDLE:
                    showPkDialog();
                    break;

                case PROCESS:
                case SUMMARY:
                    showPkProcessDialog();
                    break;

                default:
                    break;
            }
        }
    }

    private void showLuckyRoulette() {
        WebViewDialog dialog = WebViewDialog.newInstance(UrlUtils.appendParams(UrlManager.getInstance().getLuckyRouletteUrl(), ""));
        dialog.show(getChildFragmentManager(), "luck_roulette");
    }

    private void setupFreeGiftCombo() {
        // Returns before any layout or network work when hasNoAnchor() is true or the screen is
        // cleared.
        if (hasNoAnchor() || mCLearScreenLayout.isCleared) {
            return;
        }

        mFreeGiftComboView.setGiftIds(getLiveId(), getShortId2());
        // Waits for a layout pass, because screen coordinates are only meaningful once the gift
        // button is laid out.
        mFreeGiftView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFreeGiftComboView != null) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mFreeGiftComboView.getLayoutParams();

                    int[] loc = new int[2];
                    mFreeGiftView.getLocationOnScreen(loc);

                    // Places the combo view 6dp left of the gift button. At x = 300px and density
                    // 3, leftMargin = 300 - 18 = 282.
                    p.leftMargin = loc[0] - DensityUtil.dp2px(6);
                }

                // Removing itself makes each listener run once, even though every call to this
                // method adds a new one.
                mFreeGiftView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // No listener yet means the free gift was never loaded. onFreeGiftLoaded sets the
        // listener, so later calls only recheck progress, and only when giftIncrLimit is false.
        if (mFreeGiftComboView.getMOnListener() == null) {
            liveItemsViewModel.loadFreeGift(false).observe(this, result -> onFreeGiftLoaded(result));
        } else if (!giftIncrLimit) {
            mFreeGiftComboView.checkProgress();
        }
    }

    /**
     * Guarded by isPkProcessing, so a second call does nothing. It returns PK and guest flags to
     * idle before switching to audience mode.
     */
    private void dismissPkProcess() {
        if (isPkProcessing) {
            DialogUtil.dismiss(getChildFragmentManager(), PkProcessDialog.class.getName());
            isPkProcessing = false;
            isGuestLive = false;
            pkState = PkData.State.IDLE;
            showAudienceMode();
        }
    }

    private void showPkMatch() {
        PkMatchDialog dialog = PkMatchDialog.newInstance(getLiveId(), true, isPkShowing);
        dialog.show(getChildFragmentManager(), PkMatchDialog.class.getName());

        // A fragment dialog's show() commits asynchronously, so payloads are posted 200ms later,
        // after the dialog has had time to attach.
        mPkIv.postDelayed(this::postEventPayloads, 200);
    }

    private void setupBanner() {
        mGameRv.setImageLoader(new GameLoader());
        mGameRv.setOnBannerListener(position -> onBannerClick(position));
    }

    private void onBannerClick(int position) {
        // position indexes banners, so this list must stay in the same order as the items given to
        // mGameRv.
        openWebUrl(banners.get(position).getJumpUrl());
    }

    private void hideConnectionState() {
        guestView.setConnectionStateVisible(false);
    }

    private void handleRedPackRain(RedPackInfo rp) {
        if (rp != null && rp.rpRain != null) {
            long cur = System.currentTimeMillis();
            long startTime = rp.rpRain.startTime;
            long endTime = rp.rpRain.endTime;

            // Opens the rain only inside the half-open window start <= now < end, and only when
            // updateCurrentRainId returns false. With start 1000 and end 2000, now = 1999 can open
            // it but now = 2000 cannot.
            if (cur >= startTime && cur < endTime && !RedPackageRainActivity.Companion.updateCurrentRainId(rp.rpRain.id)) {
                RedPackageRainActivity.Companion.launch(getContext(), rp.rpRain);
            }
        }

        mRedPackRainLiveCdView.setRpRain(rp.rpRain);

        // In non-public rooms the red-pack list and entrance icon are left as they were, not
        // hidden.
        if (isPublicRoom) {
            mLiveRedPackView.set((ArrayList) rp.redPackList);
            // The entrance shows only when the server sets showRedPack and hasNoAnchor() is false.
            int visibility = rp.showRedPack && !hasNoAnchor() ? View.VISIBLE : View.GONE;
            mRedPackEntranceIv.setVisibility(visibility);
        }
    }

    private void showMoreDialog() {
        // Does nothing until the room type is known, because the builder needs it.
        if (roomType == null) {
            return;
        }

        mLiveNewEventView.recordTipDismissed();
        LiveMoreDialog.Builder b = new LiveMoreDialog.Builder();
        b.setOwner(hasNoAnchor());
        b.setFollowed(isPkProcessing || isGuestLive);
        b.setCompact(hasGuest);
        b.setRoomType(roomType);
        b.setGames(liveEntryData.getGames());

        LiveMoreDialog dialog = b.build();
        dialog.setOperateListener(this::onMoreSelected);
        dialog.show(getChildFragmentManager(), LiveMoreDialog.class.getName());
    }

    private void setupGiftAnimation() {
        mGiftIv.setAnimation("lottie/live_gift.json");
        mGiftIv.oOO00();
        mGiftIv.O0o(this::onGiftAnimationUpdate);
    }

    private void showInputDialog2() {
        showChatInput(null);
    }

    private void updateMoreUnreadCount(int unread) {
        // The more-menu badge changes only when hasNoAnchor() is false.
        if (mMoreUnreadCountIv != null && !hasNoAnchor()) {
            mMoreUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns 0 when there is no pub view. Otherwise it caps the result at 220dp, e.g. 660px at
     * density 3. With lessThanPk set it uses the gap between the pub and PK board bottoms: a 400px
     * gap gives 400, a 900px gap gives 660.
     */
    private int calcPubHeight(boolean lessThanPk) {
        if (mPubPv == null) {
            return 0;
        }
        int pubHeight = DensityUtil.dp2px(220);
        if (!lessThanPk) {
            return pubHeight;
        }

        int dif = mPubPv.getBottom() - pkBoardView.getBottom();
        return Math.min(dif, pubHeight);
    }

    private void ensureGuestView() {
        if (guestView == null) {
            // A ViewStub can be inflated only once; the null check makes every later call reuse
            // the inflated view. getView() must be non-null here.
            ViewStub stub = getView().findViewById(R.id.guest_stub);
            guestView = (GuestView) stub.inflate();
            guestView.setOnGuestClickListener(new GuestView.OnGuestClickListener() {
                @Override
                public void onGuestClick(long uid, boolean self) {
                    showProfileDialog(getLiveId(), uid, self, false);
                }

                @Override
                public void onGuestActionClick() {
                    guestView.setActionVisible(false);
                    EventBus.getDefault().OO0o(new BeautyPanelEvent());
                }

                @Override
                public void onGuestCloseClick() {
                    showHangupConfirm();
                }
            });
        }
    }

    private void stopGiftAnimation() {
        mGiftIv.oOO00();
    }

    private void sendFaceEffect(com.faceunity.entity.o0 menuItem, int whichOne) {
        // Assumes the host is LivePushActivity; any other host throws ClassCastException. A
        // detached fragment returns early.
        LivePushActivity activity = (LivePushActivity) getActivity();
        if (activity == null) {
            return;
        }
        // While isEffectEnabled() is true, a new effect is refused with a toast, not queued.
        if (activity.isEffectEnabled()) {
            ToastUtil.show(getResources().getString(R.string.please_press_it_later));
            return;
        }
        activity.applyFaceUnityEffect(menuItem);

    }

    private void showChatInput(AtUser atUser) {
        LiveInputDialog dialog = LiveInputDialog.newInstance(getLiveId(), getCurrentUid(), hasNoAnchor(), atUser);
        dialog.setOnHeightChangeListener(this::onHeightChanged);
        dialog.show(getChildFragmentManager(), "liveChatDialog");
    }

    private void updatePubView(boolean lessThanPk, boolean compact) {
        if (mPubPv != null) {
            if (lessThanPk) {
                // Posted through the board so the refresh runs after the current message, rather
                // than while the PK board is still being updated.
                pkBoardView.post(() -> refreshPubView(compact));
            } else {
                updatePubLayout(false, compact);
            }
        }
    }

    private void initMessageHandler() {
        handler = new FragmentHandler(this);
    }

    // Returns true when the current user's own entry has already been handled once.
    private boolean isSelfEntry(LiveEntry entry) {
        if (entry.getUser().getUid() == UserManager.getInstance().getUser().getUid()) {
            if (isPaused) {
                return true;
            } else {
                isPaused = true;
            }
        }
        return false;
    }


    /**
     * Only mUnreadCountIv is null-checked, yet both badges are set together.
     */
    private void updateUnreadCount(int unread) {
        if (mUnreadCountIv != null) {
            mUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            mMoreUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void enterGuestLive(GuestLiveUser user) {
        // The guest view is inflated before it is laid out and filled, since both steps use
        // guestView.
        DialogUtil.dismiss(getChildFragmentManager(), LiveMoreDialog.class.getName());
        ensureGuestView();
        layoutGuestView();
        updateGuest(user);
        updatePubView(false, true);
        updateBannerLayout(true);
        applyRoomLayout();
    }


    private void setupClickListeners() {
        mSmallNotificationView.setOnViewClickListener(this::openLinkIfNeeded);
        mRecCardView.setOnViewClickListener(this::enterRecommendedLive);
    }

    private void onGiftAnimationUpdate(ValueAnimator animation) {
        // The stop is scheduled when the animation reaches its final frame, leaving the last frame
        // visible for 3 seconds. handler must already be created.
        if (animation.getAnimatedFraction() == 1.0f) {
            handler.postDelayed(() -> stopGiftAnimation(), 3000);
        }
    }

    private void showLiveToast(String info) {
        ((LivePushActivity) getActivity()).showEffectDescription(info, 1500);
    }

    /**
     * Static, holding the fragment through a WeakReference, so queued messages do not keep a
     * destroyed fragment alive. Messages that arrive after it is collected are dropped.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<LiveFragment> fragmentRef;

        /**
         * Handler's no-argument constructor binds to the calling thread's Looper, so
         * initMessageHandler must run on a thread that has one, such as the main thread.
         */
        FragmentHandler(LiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Codes 1, 2, 3, 4, 6, 7 and 8 each map to one action, and 10086 cycles the icon. Any
            // other code, including 5 and 9, does nothing.
            switch (msg.what) {
                case 1:
                    fragment.sendGiftTips();
                    break;

                case 4:
                    fragment.sendOpenVipTips();
                    break;

                case 7:
                    // obj must be a String or null for code 7, or the cast throws
                    // ClassCastException.
                    String nickname = (String) msg.obj;
                    fragment.sendWishTip(nickname);
                    break;

                case 8:
                    fragment.tickRecommendCountdown();
                    break;

                case 2:
                    fragment.sendTextTips();
                    break;

                case 3:
                    fragment.showFollowRemindDialog();
                    break;

                case 6:
                    fragment.showFirstChargeRemind();
                    break;

                default:
                    if (msg.what == 10086) {
                        fragment.cycleIcon();
                    }
            }
        }
    }

}
