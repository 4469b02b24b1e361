package com.brirovio.dd.ui.live.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.net.result.ApiResult;
import com.brirovio.dd.core.net.result.ResultCode;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveAction;
import com.brirovio.dd.data.im.payload.live.LiveNotification;
import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.data.im.payload.live.LiveRedPackNotify;
import com.brirovio.dd.data.im.payload.live.LiveRoulette;
import com.brirovio.dd.data.im.payload.live.LiveTransSecretLive;
import com.brirovio.dd.data.im.payload.live.LiveTreasureChest;
import com.brirovio.dd.data.im.payload.live.LiveTrumpet;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.PkResetEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.activity.turntable.TurntableActivity;
import com.brirovio.dd.ui.live.adapter.SimpleAudienceAdapter;
import com.brirovio.dd.ui.live.dialog.AnchorMoreDialog;
import com.brirovio.dd.ui.live.dialog.GamePanelDialog;
import com.brirovio.dd.ui.live.dialog.GuestLiveDialog;
import com.brirovio.dd.ui.live.dialog.GuestLiveUserDialog;
import com.brirovio.dd.ui.live.dialog.HourRankDialog;
import com.brirovio.dd.ui.live.dialog.LiveRoomTypeDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolAnchorGiftDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolEditDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolUserGiftDialog;
import com.brirovio.dd.ui.live.dialog.rp.GiveRedPackDialog;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.giftview.gift2.GiftDialog2;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveGuideView;
import com.brirovio.dd.ui.widget.live.LiveNewEventView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.LiveRecCardView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.TreasureChestView;
import com.brirovio.dd.ui.widget.live.rp.RedPackView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.RelationViewModel;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class LiveFragment extends BaseFragment implements PayloadListener {

    int iconIndex;
    private LiveViewModel liveViewModel;
    private RelationViewModel relationViewModel;
    private SimpleAudienceAdapter audienceAdapter;
    private LiveRoomType roomType;
    private FragmentActivity activity;
    /**
     * Animators cached by item position and reused by playScaleAnimation.
     */
    private ArrayMap<Integer, ObjectAnimator> animators;
    private boolean hasGuest;
    private SoundPool soundPool;
    private LiveGuideView guideView;
    private ConfirmDialog confirmDialog;
    private boolean isInitialized;
    private GuestLiveViewModel guestLiveViewModel;
    private PkBoardView pkBoardView;
    private List<Object> eventPayloads;
    /**
     * Remaining milliseconds of the recommend-card countdown, decremented by
     * tickRecommendCountdown.
     */
    private long lastPkTime;
    @BindView
    ImageView m1v1ModelChangeIv;
    @BindView
    RecyclerView mAudienceRv;
    @BindView
    AppCompatTextView mAudienceTv;
    @BindView
    FrameLayout mChatFl;
    @BindView
    FreeGiftComboView mFreeGiftComboView;
    @BindView
    View mFreeGiftView;
    @BindView
    ViewFlipper mGiftVf;
    @BindView
    AppCompatTextView mHotTv;
    @BindView
    AppCompatTextView mHourRankTv;
    @BindView
    LiveNewEventView mLiveNewEventView;
    @BindView
    RedPackView mLiveRedPackView;
    @BindView
    TreasureChestView mLiveTreasureView;
    @BindView
    LiveWishView mLiveWishView;
    @BindView
    FrameLayout mMoreFl;
    @BindView
    LinearLayoutCompat mOperaterLlc;
    @BindView
    AppCompatImageView mPkIv;
    @BindView
    PkInviteProgressView mPkProgress;
    @BindView
    PubView mPubPv;
    @BindView
    LiveRecCardView mRecCardView;
    @BindView
    AppCompatTextView mRecommendCardTv;
    @BindView
    LiveNotificationSmallView mSmallNotificationView;
    @BindView
    SuperLuckView mSuperLuckView;
    private boolean isHotVisible;
    private GuestLiveUser guestLiveUser;
    private LiveEntryData liveEntryData;
    private LiveHandler handler;
    LiveEntryAnim liveEntryAnim;
    private Anchor anchor;
    LiveNotifyView liveNotifyView;
    private boolean stateFlag;
    private List<com.brirovio.dd.data.model.Banner> banners;
    private boolean isPublicRoom;
    private GiftDialog2 giftDialog;
    private boolean firstEntry = true;
    private LiveState liveState = LiveState.CONNECT_SUCCEED;
    private PkData.State pkState = PkData.State.IDLE;
    private int matchCount = 0;
    private boolean autoScroll = true;
    private Runnable hidePreLiveRunnable = () -> hidePreLiveLayout();
    private int counter = 0;
    private boolean toggled = false;


    /**
     * The order matters here. isPublicRoom is cleared before applyModeVisibility, which may set it
     * back to true. The free-gift visibility check must come after applyModeVisibility, because
     * that call is what makes mFreeGiftView visible in the non-initialized case.
     */
    private void applyRoomLayout() {
        hideFloatingViews();
        isPublicRoom = false;
        if (hasNoAnchor()) {
            updateViewVisibility();
        } else {
            applyModeVisibility();
            updateFirstCharge();
        }
        // When initialized, the audience, rank and hot rows are made invisible rather than gone,
        // so they keep their space. Red pack and recommend card are removed outright.
        if (!isInitialized) {
            mAudienceRv.setVisibility(View.VISIBLE);
            mAudienceTv.setVisibility(View.VISIBLE);
            mHourRankTv.setVisibility(View.VISIBLE);
            mHotTv.setVisibility(isHotVisible ? View.VISIBLE : View.GONE);
        } else {
            mAudienceRv.setVisibility(View.INVISIBLE);
            mAudienceTv.setVisibility(View.INVISIBLE);
            mHourRankTv.setVisibility(View.INVISIBLE);
            mHotTv.setVisibility(View.GONE);
            mLiveRedPackView.setVisibility(View.GONE);
            mRecommendCardTv.setVisibility(View.GONE);
            // Drops any pending countdown tick so tickRecommendCountdown stops rescheduling itself
            // while the card is hidden.
            handler.removeMessages(8);
        }
        // The combo view is set up only while the free-gift entry is visible. Otherwise it is
        // released.
        if (mFreeGiftView.getVisibility() == View.VISIBLE) {
            setupFreeGiftCombo();
        } else {
            mFreeGiftComboView.release();
        }
        mOperaterLlc.setVisibility(View.VISIBLE);
        observeRedPackState();
        observeTurntable();
        if (roomType == LiveRoomType.PUBLIC) {
            mLiveNewEventView.showNewEventTip();
        }
    }

    private void hideActivityControls() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LivePlayActivity) {
            ((LivePlayActivity) activity).refreshLiveCover(false);
        }
    }

    /**
     * A single game skips the panel and opens its link directly. An empty list still opens the
     * panel. The cast requires getGames to hand back an ArrayList.
     */
    private void showGamePanel() {
        List<com.brirovio.dd.data.model.Banner> games = liveEntryData.getGames();
        if (games.size() == 1) {
            openWebUrl(games.get(0).getJumpUrl());
            return;
        }
        GamePanelDialog dialog = GamePanelDialog.newInstance((ArrayList<com.brirovio.dd.data.model.Banner>) games);
        dialog.setOnItemClickListener((adapter, view, position) -> {
            onGameItemClick(dialog, adapter, view, position);
        });
        dialog.show(getChildFragmentManager(), "gamePanelDialog");
    }

    /**
     * Needs a non-empty eventPayloads and iconIndex below its size, or get throws. The index
     * wraps: with three payloads it runs 0, 1, 2, 0. Each call queues message 10086 one second
     * later, so the rotation keeps going until that message is removed.
     */
    private void cycleIcon() {
        ImageLoader.display(getContext(), eventPayloads.get(iconIndex),
                R.drawable.bg_live_pk_board_vs, R.drawable.bg_live_pk_board_vs, mPkIv);
        if (iconIndex < eventPayloads.size() - 1) {
            iconIndex++;
        } else {
            iconIndex = 0;
        }
        handler.sendEmptyMessageDelayed(10086, 1000L);
    }

    /**
     * A failed request and a missing relation both produce true, the same value as an existing
     * follow.
     */
    private void updateOpponentRelation(ApiResult result) {
        Relation relation = result.isSuccess()
                ? ((UserInfo) result.getData()).getRelation() : null;
        boolean boolRelation = relation == null
                || relation.follow();
        pkBoardView.setOpponentRelation(boolRelation);
    }

    private void onMoreDialogOption1(AnchorMoreDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        showBeautySettingDialog();
    }

    /**
     * The argument is stored only when the current state is null, which counts as the initial
     * assignment. Since the field starts as CONNECT_SUCCEED, any other call keeps the existing
     * value and goes to updateReconnectState.
     */
    private void setLiveState(LiveState liveState) {
        boolean initial = false;
        if (this.liveState == null) {
            this.liveState = liveState;
            initial = true;
        }
        if (!initial) {
            updateReconnectState();
        }
    }

    /**
     * One animator is cached per position and retargeted on each call. A repeated trigger on the
     * same position restarts that animator instead of stacking a second one. The scale goes 1.0 to
     * 1.5 to 1.0 over 300 ms.
     */
    private void playScaleAnimation(int position, AppCompatTextView textView) {
        ObjectAnimator animator = animators.get(position);
        if (animator == null) {
            animator = new ObjectAnimator();
            PropertyValuesHolder preX = PropertyValuesHolder.ofFloat("scaleX",
                    1.0f, 1.5f, 1.0f);
            PropertyValuesHolder preY = PropertyValuesHolder.ofFloat("scaleY",
                    1.0f, 1.5f, 1.0f);
            animator.setDuration(300L);
            animator.setValues(preX, preY);
            animators.put(position, animator);
        }
        // Both pivot coordinates are derived from the width. A 200 px wide view pivots at (20,
        // 20).
        textView.setPivotX(textView.getWidth() * 0.1f);
        textView.setPivotY(textView.getWidth() * 0.1f);
        animator.setTarget(textView);
        animator.start();
    }

    /**
     * Counts down lastPkTime in milliseconds, one second per tick, and hides the card once it
     * reaches zero or below. The shown value is taken before the decrement: 65000 shows "01:05",
     * and the next tick shows 64000 as "01:04". Rescheduling through message 8 keeps the loop
     * going. Removing that message, as applyRoomLayout does, stops it.
     */
    private void tickRecommendCountdown() {
        long remainder = lastPkTime;
        if (remainder <= 0) {
            mRecommendCardTv.setVisibility(View.GONE);
        } else {
            mRecommendCardTv.setText(DateUtil.format(remainder, "mm:ss"));
            lastPkTime -= 1000L;
            handler.sendEmptyMessageDelayed(8, 1000L);
        }
    }

    /**
     * With no anchor, an existing wish opens the gift dialog and a missing one opens the editor.
     * Otherwise a dialog opens only when a wish exists; with no wish, nothing happens.
     */
    private void openWishPoolDialog() {
        if (hasNoAnchor()) {
            if (mLiveWishView.isHasWish()) {
                WishPoolAnchorGiftDialog.Companion.newInstance(getLiveId(), getCurrentUid())
                        .show(getChildFragmentManager(), "WishPoolAnchorGiftDialog");
            } else {
                WishPoolEditDialog.Companion.newInstance(getLiveId(), getCurrentUid())
                        .show(getChildFragmentManager(), "WishPoolEditDialog");
            }
        } else {
            if (mLiveWishView.isHasWish()) {
                WishPoolUserGiftDialog.Companion.newInstance(getLiveId(), getCurrentUid(), getUserName())
                        .show(getChildFragmentManager(), "WishPoolUserGiftDialog");
            }
        }
    }

    /**
     * The dialog is created only when no GiftDialog2 is already showing, and tracking fires only
     * on an actual open. Path-gift visibility also drives autoScroll: shown sets it to true,
     * hidden sets it to false.
     */
    private void showGiftDialog2() {
        if (!hasNoAnchor()) {
            if (!DialogUtil.isDialogShowing(getChildFragmentManager(), GiftDialog2.class.getName())) {
                giftDialog = GiftDialog2.newInstance(getLiveId(), anchor.getUserBase().getUid(), "live", true);
                giftDialog.show(getChildFragmentManager(), "giftDialog");
                giftDialog.setCallback(new GiftDialog2.PathGiftListener() {
                    @Override
                    public void onMeasured(int height) {
                        updateSuperLuckLayout(true);
                    }

                    @Override
                    public void onPathGiftShown() {
                        mSuperLuckView.setVisibility(View.VISIBLE);
                        autoScroll = true;
                    }

                    @Override
                    public void onPathGiftHidden() {
                        mSuperLuckView.setVisibility(View.GONE);
                        autoScroll = false;
                    }
                });
                giftDialog.setCancelListener(di -> onPkDialogDismiss(di));
                EventTracker.getInstance().track(TrackEvent.LIVE_LIVEROOM_GIFTPANEL);
            }
        }
    }

    private void applyModeVisibility() {
        // isPublicRoom becomes true only in the non-initialized branch for a public room.
        if (isInitialized) {
            m1v1ModelChangeIv.setVisibility(View.VISIBLE);
            mGiftVf.setVisibility(View.VISIBLE);
            mGiftVf.stopFlipping();
            mGiftVf.setDisplayedChild(0);
            mChatFl.setVisibility(View.VISIBLE);
        } else {
            mFreeGiftView.setVisibility(View.VISIBLE);
            mFreeGiftComboView.setVisibility(View.VISIBLE);
            mGiftVf.setVisibility(View.VISIBLE);
            mGiftVf.stopFlipping();
            mGiftVf.setDisplayedChild(0);
            mMoreFl.setVisibility(View.VISIBLE);
            if (roomType == LiveRoomType.PUBLIC) {
                isPublicRoom = true;
            }
        }
    }

    private void handleGuestRelationResult(ApiResult result) {
        hideLoading();
        // A not-found code is handled like success, so the hangup event is still posted. Any other
        // failure only shows the server message.
        if (result.isSuccess() || result.getCode() == ResultCode.F_NOT_FOUND) {
            EventBus.getDefault()
                    .OO0o(new GuestHangupEvent());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    private void onMoreDialogOption2(AnchorMoreDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        showEffectSettingDialog();
    }

    /**
     * Does nothing until entry data has arrived. A public room calls showSecretLiveChange with no
     * countdown and not forced.
     */
    private void refreshRoomTypeAction() {
        if (liveEntryData == null) {
            return;
        }
        if (roomType != LiveRoomType.PUBLIC) {
            showSecretLiveData();
        } else {
            showSecretLiveChange(false, 0, false);
        }
    }

    private void showRedPackDialog() {
        GiveRedPackDialog.Companion.newInstance(getCurrentUid())
                .showDialog(getChildFragmentManager());
    }

    private void observeGuestUser() {
        if (!hasGuest) {
            return;
        }
        // Loading is shown before the branch. The path without a guest user therefore has to hide
        // it again before returning.
        showLoading();
        if (hasNoAnchor()) {
            if (guestLiveUser == null) {
                hideLoading();
                return;
            }
            guestLiveViewModel.getGuestUser(getLiveId(), guestLiveUser.getUid())
                    .observe(this, result -> handleGuestRelationResult(result));
        } else {
            guestLiveViewModel.getGuestState(getLiveId())
                    .observe(this, result -> handleUserRelationResult(result));
        }
    }

    /**
     * Local PK state goes back to IDLE with zero matches before the reset event is posted.
     */
    private void resetPkState() {
        pkState = PkData.State.IDLE;
        matchCount = 0;
        mPkProgress.reset();
        resetPkProgress();
        EventBus.getDefault().OO0o(new PkResetEvent());
    }

    private void showGuestLiveDialog() {
        if (hasNoAnchor()) {
            GuestLiveDialog guestLiveDialog = GuestLiveDialog.newInstance();
            guestLiveDialog.setLiveId(getLiveId());
            if (!guestLiveDialog.isAdded()) {
                guestLiveDialog.show(getChildFragmentManager(), "guestLiveDialog");
            }
        } else {
            GuestLiveUserDialog guestUserDialog = GuestLiveUserDialog.newInstance();
            guestUserDialog.setUserId(getLiveId());
            if (!guestUserDialog.isAdded()) {
                guestUserDialog.show(getChildFragmentManager(), "guestLiveDialog");
            }
        }
    }

    private void handleUserRelationResult(ApiResult result) {
        hideLoading();
        // Same rule as handleGuestRelationResult: success or not-found posts the hangup event, and
        // other codes show a toast.
        if (result.isSuccess() || result.getCode() == ResultCode.F_NOT_FOUND) {
            EventBus.getDefault().OO0o(new GuestHangupEvent());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    private void openNobleActivity() {
        NobleActivity.Companion.start(getContext());
    }

    private void showGuestUnsupportedDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        dialog.setMessage(getString(R.string.tip_guest_not_permitted));
        dialog.setCancelVisible(false);
        dialog.setOkListener(view -> dialog.dismissAllowingStateLoss());
        dialog.show(getChildFragmentManager(), "guestLiveUnsupportedDialog");
    }

    private void initAudienceAdapter() {
        audienceAdapter = new SimpleAudienceAdapter();
        audienceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onAudienceItemClick(adapter, view, position);
        });
    }

    private void observeLiveEntry() {
        liveViewModel.getLiveEntry(getCurrentUid())
                .observe(this, result -> {
                    onAnchorEventResult(result);
                });
    }

    private void showHangupConfirm() {
        ConfirmDialog hangupDialog = ConfirmDialog.newInstance(true);
        hangupDialog.setMessage(getString(R.string.tip_live_hangup_confirm));
        hangupDialog.setCancelListener(view -> hangupDialog.dismissAllowingStateLoss());
        hangupDialog.setOkListener(v -> onConfirmDialogClick(hangupDialog, v));
        hangupDialog.show(getChildFragmentManager(), "hangupConfirmDialog");
    }

    private void setupAudienceList() {
        mAudienceRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mAudienceRv.setHasFixedSize(true);
        mAudienceRv.setAdapter(audienceAdapter);
    }

    private void onAudienceItemClick(BaseQuickAdapter adapter,
                                     View view,
                                     int position) {
        onAudienceItemClick(position);
    }

    private void handleLiveRoomTypeResult(LiveRoomTypeDialog dialog,
                                          ApiResult result) {
        hideLoading();
        if (result.isSuccess()) {
            dialog.dismissAllowingStateLoss();
            resetViews();
            LiveOnData data = (LiveOnData) result.getData();
            onLiveOn(data);
            EventBus.getDefault()
                    .OO0o(data);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Only the listed styles react. Any other style is ignored.
     */
    private void handleNotificationStyle(String jumpUrl, LiveNotification.Style style) {
        switch (style) {
            case TIMES_500:
            case RED_PACK:
                openLinkIfNeeded(jumpUrl);
                break;
            case SUPER_LUCK:
                showGiftDialog2();
                break;
        }

    }

    private void showHourRankDialog() {
        HourRankDialog.newInstance(getLiveId(), getCurrentUid(), hasNoAnchor())
                .show(getChildFragmentManager(), "hourRankDialog");
    }

    /**
     * Trumpets are dropped while initialized. Otherwise the work is posted as a lifecycle-aware
     * task rather than run in the callback.
     */
    @Override
    public void onTrumpet(PayloadWrapper<LiveTrumpet> wrapper) {
        if (isInitialized) {
            return;
        }
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveTrumpet trumpet = wrapper.getPayload();
                        StringBuilder sb = new StringBuilder();
                        // Name and content are HTML-escaped before being wrapped in the font tags,
                        // so payload text cannot add its own markup. String.valueOf turns a null
                        // name or content into the text "null" rather than throwing.
                        sb.append("<font color='#FFE878'>")
                                .append(TextUtils.htmlEncode(String.valueOf(trumpet.getName())))
                                .append("</font>")
                                .append("&nbsp;")
                                .append("<font color='#FFFFFF'>")
                                .append(TextUtils.htmlEncode(String.valueOf(trumpet.getContent())))
                                .append("</font>");
                        LiveNotificationSmallView.Notice smallNotice = new LiveNotificationSmallView.Notice("",
                                R.drawable.tip_champion, sb.toString(), trumpet.getJumpUrl(), "");
                        mSmallNotificationView.show(smallNotice);
                    }
                });
    }

    @Override
    public void onPkCountdown(PayloadWrapper<PkCountdown> wrapper) {
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        dismissPkProcess();
                    }
                });
    }

    /**
     * Skipped while initialized. The payload is read before posting so the task captures it
     * directly.
     */
    @Override
    public void onNotification(PayloadWrapper<LiveNotification> wrapper) {
        if (isInitialized) {
            return;
        }
        LiveNotification liveNotification = wrapper.getPayload();
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveNotificationSmallView.Notice smallNotice
                                = new LiveNotificationSmallView.Notice(liveNotification.getIconUrl(),
                                R.drawable.tip_champion, liveNotification.getHtml(),
                                liveNotification.getJumpUrl(), "");
                        mSmallNotificationView.show(smallNotice);
                    }
                });
    }

    /**
     * The card takes this fragment's hasNoAnchor value before being added. Its stop time then
     * starts the countdown.
     */
    @Override
    public void onRecommendCard(PayloadWrapper<LiveRecommendCard> wrapper) {
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveRecommendCard card = wrapper.getPayload();
                        card.setIsAnchor(hasNoAnchor());
                        mRecCardView.addCard(card);
                        mPubPv.addPayload(wrapper);
                        startRecommendCountdown(card.getStopTime());
                    }
                });
    }

    /**
     * Unlike the other callbacks, this one adds directly to mPubPv. It therefore guards itself
     * against a detached fragment or a missing view.
     */
    @Override
    public void onLiveAction(PayloadWrapper<LiveAction> wrapper) {
        if (isDetached() || getView() == null) {
            return;
        }
        mPubPv.addPayload(wrapper);
    }

    /**
     * Does nothing while the turntable reports a locked spin, so a new roulette does not start
     * over it.
     */
    @Override
    public void onRoulette(PayloadWrapper<LiveRoulette> wrapper) {
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        if (TurntableActivity.Companion.isSpinLocked()) {
                            return;
                        }
                        TurntableActivity.Companion.startWithRoulette(getContext(), getCurrentUid(),
                                hasNoAnchor(), wrapper.getPayload());
                    }
                });
    }

    @Override
    public void onTransSecretLive(PayloadWrapper<LiveTransSecretLive> wrapper) {
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        showSecretLiveChange(true, wrapper.getPayload().getCountdown(),
                                wrapper.getPayload().isForced());
                    }
                });
    }

    @Override
    public void onTreasureChest(PayloadWrapper<LiveTreasureChest> wrapper) {
        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        mLiveTreasureView.show(wrapper.getPayload(), getCurrentUid());
                    }
                });
    }

    @Override
    public void onRedPackNotify(PayloadWrapper<LiveRedPackNotify> wrapper) {
        // Skipped while initialized. The converted notification is inserted at index 0, ahead of
        // existing entries.
        if (isInitialized) return;

        TaskRunner.getInstance()
                .post(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveRedPackNotify redPackNotify = wrapper.getPayload();
                        LiveNotification notification = redPackNotify.toLiveNotification();
                        getLiveNotifyView().insertNotification(notification, 0);
                    }
                });
    }

}
