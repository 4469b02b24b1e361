package com.brirovio.dd.ui.live.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.core.im.GuestLiveBus;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.chat.OtherOpenPage;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.FreeGiftMsg;
import com.brirovio.dd.data.im.payload.live.LiveAction;
import com.brirovio.dd.data.im.payload.live.LiveAudience;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.UseFreeGift;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AtUser;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.repository.LiveInputRepo;
import com.brirovio.dd.data.repository.TurntableRepo;
import com.brirovio.dd.event.FirebaseEventRecorder;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.GuestAcceptEvent;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.LiveGiftEvent;
import com.brirovio.dd.event.LiveStopEvent;
import com.brirovio.dd.event.LiveSwitchEvent;
import com.brirovio.dd.event.NobleEvent;
import com.brirovio.dd.event.PkQuitEvent;
import com.brirovio.dd.event.RechargeEvent;
import com.brirovio.dd.event.RedPackEvent;
import com.brirovio.dd.event.ShareEvent;
import com.brirovio.dd.event.VideoEnableEvent2;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.turntable.TurntableActivity;
import com.brirovio.dd.ui.live.adapter.SimpleAudienceAdapter;
import com.brirovio.dd.ui.live.dialog.PkProcessDialog;
import com.brirovio.dd.ui.live.dialog.ReportDialog;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.BigGiftView;
import com.brirovio.dd.ui.widget.live.FireworksView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveNewEventView;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.TreasureChestView;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.vm.TurntableViewModel;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment holds the overlay UI of a live room and receives IM payloads through
 * PayloadListener and app events through EventBus.
 */
public class LiveFragment extends BaseFragment implements PayloadListener {

    @BindView(R.id.mPkIv)
    AppCompatImageView mPkIv;      // PK 按鈕
    @BindView(R.id.mPubPv)
    PubView mPubPv;
    @BindView(R.id.mPkProgress)
    PkInviteProgressView mPkProgress;
    @BindView(R.id.mFollowIv)
    AppCompatImageView mFollowIv;   // 關注按鈕
    @BindView(R.id.mAudienceTv)
    AppCompatTextView mAudienceTv;  // 觀眾人數
    @BindView(R.id.mGiftRd)
    RewardLayout mGiftRd;
    @BindView(R.id.mFireworksView)
    FireworksView mFireworksView;
    @BindView(R.id.mLockIv)
    AppCompatImageView mLockIv;
    @BindView(R.id.mFreeGiftComboView)
    FreeGiftComboView mFreeGiftComboView;
    @BindView(R.id.m1v1InviteIv)
    ImageView m1v1InviteIv;
    @BindView(R.id.m1v1ModelChangeIv)
    ImageView m1v1ModelChangeIv;
    @BindView(R.id.mLiveWishView)
    LiveWishView mLiveWishView;
    @BindView(R.id.mLiveTreasureView)
    TreasureChestView mLiveTreasureView;
    @BindView(R.id.mLiveNewEventView)
    LiveNewEventView mLiveNewEventView;
    @BindView(R.id.mSuperLuckView)
    SuperLuckView mSuperLuckView;

    private long lastPkTime;
    private boolean isGuestLive;
    private boolean isPkProcessing;
    private boolean isPkShowing;
    private PkUser pkUser;
    private PkBoardView pkBoardView;
    private Anchor anchor;
    private PkBoard pkBoard;
    private boolean hasGuest;
    private boolean entryDataLoaded;
    private boolean isInitialized;
    private boolean isHotVisible;
    private long audienceCount;
    private Unbinder unbinder;
    private boolean isShowPrizeGift;
    LiveEntryAnim liveEntryAnim;
    BulletScreenView<BulletScreen> bulletScreenView;
    private LiveEntryData liveEntryData;
    LiveNotifyView liveNotifyView;
    private LiveNotifyView liveNotifyBanner;
    GuestView guestView;
    private List<com.brirovio.dd.data.model.Banner> banners;
    BigGiftView bigGiftView;
    private FragmentHandler handler;
    private SimpleAudienceAdapter audienceAdapter;
    private GuestLiveUser guestLiveUser;
    private boolean isGuestLive2 = true;
    private boolean guestLiveAccepted;
    private boolean followed;
    private LiveRoomType roomType;
    private PkData.State pkState = PkData.State.IDLE;
    private int matchCount;
    private TurntableViewModel turntableViewModel;
    private TurntableRepo turntableRepo;


    /**
     * 加载角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBubble(Map<String, String> map) {
        BadgeResources.instance.setBubbles(map);
    }

    /**
     * 加载角标失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBubblesFailedEvent(ShareEvent b) {
        // If loading the bubbles fails, the badge cache is cleared.
        BadgeResources.instance.clearCache();
    }

    @Override
    public void onLiveText2(PayloadWrapper<LiveText> payloadWrapper) {
        LiveText text = payloadWrapper.getPayload();
        PubView.showLiveText(text);

        // UI work is handed to TaskRunner as a task bound to this fragment instead of running
        // directly in the payload callback.
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                ConfirmDialog dialog = ConfirmDialog.newInstance(true);
                dialog.setMessage(text.getText());
                dialog.setCancelVisible(false);
                // dismissAllowingStateLoss() avoids the IllegalStateException that dismiss()
                // throws once the fragment's state is saved.
                dialog.setOkListener(v -> dialog.dismissAllowingStateLoss());
                dialog.show(LiveFragment.this.getChildFragmentManager(), "warmDialog");
            }
        });
    }

    public void resetLiveState(Anchor anchor) {
        isGuestLive = false;
        isPkProcessing = false;
        this.anchor = anchor;
        entryDataLoaded = false;
        hasGuest = false;
        guestLiveAccepted = false;
        // For a secret 1v1 room the fragment counts as initialized at once. Every other room
        // starts uninitialized.
        isInitialized = anchor.getLive().isSecret1v1();
        // Queued handler messages are dropped here so that callbacks posted for the previous
        // anchor cannot run against the new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetViews();
        initLiveRoom();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyFirstChargeState(RechargeEvent event) {
        // First-charge state is cleared only after a successful recharge, with an anchor present
        // and entry data still reporting a first charge.
        if (event.isSuccess() && !hasNoAnchor() && liveEntryData.getFirstChargeState() != null
                && liveEntryData.getFirstChargeState().isFirstCharge() && event.isSuccess()) {
            clearFirstCharge();
        }
    }

    @Override
    public void onLiveAudience(PayloadWrapper<LiveAudience> payloadWrapper) {
        final LiveAudience audience = payloadWrapper.getPayload();
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                // The count is kept in a field as well as shown, formatted, in the text view.
                audienceCount = audience.getCount();
                mAudienceTv.setText(NumberFormatUtil.format(audienceCount));
                audienceAdapter.setNewData(audience.getAudiences());
            }
        });
    }

    @Override
    public void onFreeGiftMsg(PayloadWrapper<FreeGiftMsg> payloadWrapper) {
        // Messages are only added while the fragment has a view and is attached.
        if (!isDetached() && getView() != null) {
            mPubPv.addMessage(payloadWrapper);
        }
    }

    @Override
    public void onPkCountdown2(PayloadWrapper<PkCountdown> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                // Rush data is applied to the PK board only in guest-live mode.
                if (isGuestLive) {
                    pkBoardView.setRush(wrapper.getPayload());
                }
            }
        });
    }

    @Override
    public void onUseFreeGift(PayloadWrapper<UseFreeGift> payloadWrapper) {
        mFireworksView.launch();
    }

    @Override
    public void onPkInvitation(PayloadWrapper<PkInvitation> payloadWrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                // An invitation while waiting ends the invite countdown. The state goes back to
                // LOOP if a PK is in progress, otherwise to IDLE.
                if (pkState == PkData.State.WAIT) {
                    mPkProgress.stop();
                    resetPkProgress();
                    if (isPkProcessing) {
                        pkState = PkData.State.LOOP;
                    } else {
                        pkState = PkData.State.IDLE;
                    }
                } else if (pkState == PkData.State.MATCHING) {
                    // While matching, PK data is reloaded as long as matchCount is below 9. At 9
                    // or more the PK state is reset instead. matchCount is not changed here.
                    if (matchCount < 9) {
                        loadPkData(isPkShowing);
                    } else {
                        resetPkState();
                    }
                }
            }
        });
    }

    @Override
    public void onLiveAction2(PayloadWrapper<LiveAction> wrapper) {
        if (!isDetached() && getView() != null) {
            mPubPv.addMessage(wrapper);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onAcceptGuestLiveEvent(GuestAcceptEvent event) {
        guestLiveAccepted = true;
    }

    /**
     * This does the same as the WAIT branch of onPkInvitation: stop the progress, reset it, and
     * fall back to LOOP or IDLE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancel(LiveStopEvent event) {
        mPkProgress.stop();
        resetPkProgress();
        if (isPkProcessing) {
            pkState = PkData.State.LOOP;
        } else {
            pkState = PkData.State.IDLE;
        }
    }

    @OnClick
    void onClick(View v) {
        // Rapid repeat clicks on the same view are ignored before any action runs.
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case 2131297230:
                observeLiveEntry();
                break;
            case 2131297233:
                showRoomTypeDialog();
                break;
            case 2131297234:
                showMoreDialog();
                break;
            case 2131297235:
                refreshPkState();
                break;
            case 2131297238:
                showAnchorMoreDialog();
                break;
            case 2131297239:
                // The selection is toggled first. The new value is then passed to the guest view,
                // if present, and posted as a VideoEnableEvent2.
                m1v1ModelChangeIv.setSelected(!m1v1ModelChangeIv.isSelected());
                if (guestView != null) {
                    guestView.setModelSelected(m1v1ModelChangeIv.isSelected());
                }
                EventBus.getDefault().post(new VideoEnableEvent2(m1v1ModelChangeIv.isSelected()));
                break;
            case 2131297241:
                showSecretLiveData();
                break;
            case 2131297242:
                // Pending handler messages with what 6 are removed before the reminder is shown
                // directly.
                handler.removeMessages(6);
                showFirstChargeRemind();
                break;
            case 2131297243:
                followUser();
                break;
            case 2131297244:
                checkPermissionsAndStart2();
                break;
            case 2131297245:
                showGiftDialog2();
                break;
            case 2131297247:
                refreshRoomTypeAction();
                break;
            case 2131297251:
                show1v1Dialog();
                break;
            case 2131297252:
                showMsgDialog();
                break;
            case 2131297253:
                showInputDialog2();
                break;
            case 2131297254:
                showAudienceDialog();
                break;
            case 2131297255:
                TurntableActivity.Companion.start(getContext(), getCurrentUid(), hasNoAnchor());
                break;
            case 2131297260:
                showProfile(getLiveId(), getCurrentUid(), true);
                break;
            case 2131297291:
                openRedPack();
                break;
            case 2131297344:
                String url = UrlManager.getInstance().getSuperLuckUr();
                String res = UrlUtils.buildUrl(url, "");
                WebViewDialog dialog = WebViewDialog.newInstance(res);
                dialog.show(getChildFragmentManager(), "super_luck_dialog");
                break;
            case 2131297359:
                removeBannerItem();
                break;
            case 2131297363:
                showRedPackDialog();
                break;
            case 2131297364:
                showRankDialog();
                break;
            case 2131297365:
                showHourRankDialog();
                EventTracker.getInstance().track(TrackEvent.LIVE_HOURLYLIST_VIEW);
                break;
            case 2131297368:
                ReportDialog.newInstance(getCurrentUid()).show(getChildFragmentManager(),
                        "reportDialog");
                break;
            case 2131297369:
                checkPermissionsAndStart();
                break;
            case 2131297381:
                openWishPoolDialog();
                break;
            case 2131297405:
                hidePreLive();
                closeLivePlayActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Badge resources are released in onDestroy, after the view teardown in onDestroyView.
        BadgeResources.instance.release();
    }

    @Override
    public void onDestroyView() {
        // Both buses are unregistered before any view is released, so no payload or event lands on
        // a view that is being torn down.
        GuestLiveBus.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (!hasNoAnchor()) {
            // The input type is reset to 0 only when an anchor is present.
            new LiveInputRepo().putInputType(0);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The gift layout is released, detached from its parent and nulled. onStart checks for
        // null, so a later start skips resume().
        if (mGiftRd != null) {
            mGiftRd.release();
            ((ViewGroup) mGiftRd.getParent()).removeAllViews();
            mGiftRd = null;
        }
        if (liveNotifyView != null) {
            liveNotifyView.release();
        }
        if (mPubPv != null) {
            mPubPv.release();
        }
        releaseSoundPool();
        stopWebView();
        if (bigGiftView != null) {
            bigGiftView.release();
        }
        if (mLiveWishView != null) {
            mLiveWishView.release();
        }
        if (bulletScreenView != null) {
            bulletScreenView.release();
        }
        if (mPkProgress != null) {
            mPkProgress.stop();
        }
        if (pkBoardView != null) {
            pkBoardView.release();
        }
        if (guestView != null) {
            guestView.release();
        }
        if (mFreeGiftComboView != null) {
            mFreeGiftComboView.release();
        }
        if (mLiveNewEventView != null) {
            mLiveNewEventView.dismiss();
        }
        if (liveNotifyBanner != null) {
            liveNotifyBanner.release();
        }
        // These two calls have no null check. They rely on the bound views still being present,
        // which is why unbind() comes last.
        mLiveTreasureView.release();
        mSuperLuckView.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is removed here as well as in onDestroyView.
        GuestLiveBus.getInstance().removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFollowAnchor(FollowEvent event) {
        if (hasNoAnchor()) {
            return;
        }
        // Following hides the follow button and unfollowing shows it. The public view and live
        // reminder are refreshed either way.
        if (event.isFollowed()) {
            followed = true;
            mFollowIv.setVisibility(View.GONE);
        } else {
            followed = false;
            mFollowIv.setVisibility(View.VISIBLE);
        }
        mPubPv.refreshFollowState();
        checkLiveRemind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHangupEvent(GuestHangupEvent event) {
        // Hanging up clears the guest flag and switches back to audience mode.
        hasGuest = false;
        showAudienceMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onOpenPage(OtherOpenPage openPage) {
        // Opening the "firstCharge" page clears first-charge state the same way a successful
        // recharge does.
        if ("firstCharge".equals(openPage.getType())) {
            clearFirstCharge();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bigGiftView != null) {
            bigGiftView.pausePlayback();
        }
        if (mLiveWishView != null) {
            mLiveWishView.pause();
        }
        if (bulletScreenView != null) {
            bulletScreenView.pause();
        }
    }

    /**
     * This is a sticky subscription, so a PK begin posted before registration is still delivered.
     * The event is removed at the end so it is not delivered again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPkBeginEvent(NobleEvent beginEvent) {
        // The board is only started when this is not a guest live. The sticky event is removed in
        // both cases.
        if (!isGuestLive) {
            isPkProcessing = true;
            ensurePkBoardView();
            pkBoardView.startPk();
            mLockIv.setVisibility(View.GONE);
            setPkBoardVisible(true);
            updateLiveWish(false);
            updatePubView(true, false);
        }
        if (beginEvent != null) {
            EventBus.getDefault().removeStickyEvent(beginEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkOpponentFollow(final RedPackEvent followEvent) {
        if (isGuestLive && pkBoard != null) {
            followEvent.getUserId();
            throw null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkState(FirebaseEventRecorder state) {
        // The new state is stored before the switch, so states other than WAIT and LOOP are kept
        // too, with no extra handling.
        pkState = state.getState();
        switch (state.getState()) {
            case WAIT:
                // In WAIT the event data is cast to PkUser, so a WAIT event must carry a PkUser.
                pkUser = (PkUser) state.getData();
                ImageLoader.loadImage(getContext(), pkUser.getAvatar(), 2131231778,
                        2131231778, mPkIv);
                mPkProgress.setVisibility(View.VISIBLE);
                // The repeat count is 0 before start(false), so the invite progress runs a single
                // pass.
                mPkProgress.setRepeatCount(0);
                mPkProgress.setProgressListener(new PkInviteProgressListener(this));
                mPkProgress.start(false);
                break;
            case LOOP:
                DialogUtil.dismiss(getChildFragmentManager(), PkProcessDialog.class.getName());
                // Reaching LOOP closes the PK process dialog, found by its class-name tag, and
                // leaves guest-live mode.
                isGuestLive = false;
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPubAtEvent(AtUser atUser) {
        showChatInput(atUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onQuitPk(PkQuitEvent pkQuitEvent) {
        dismissPkProcess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.allGranted(grantResults)) {
            // Sharing starts only for request code 200, and only when every requested permission
            // was granted.
            if (requestCode == 200) {
                shareLive();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These calls mirror onPause: big gift playback, wish auto-scroll and bullet screen start
        // again.
        if (bigGiftView != null) {
            bigGiftView.resumePlayback();
        }
        if (mLiveWishView != null) {
            mLiveWishView.startAutoScroll();
        }
        if (bulletScreenView != null) {
            bulletScreenView.resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelfJoinedEvent(LiveSwitchEvent event) {
        LogUtil.d("guest", "onSelfJoinedEvent");
        if (event.isJoined()) {
            // When joined, exactly one of the two buttons shows: the invite button with no anchor,
            // the model-change button with an anchor.
            m1v1InviteIv.setVisibility(hasNoAnchor() ? View.VISIBLE : View.GONE);
            m1v1ModelChangeIv.setVisibility(hasNoAnchor() ? View.GONE : View.VISIBLE);
        } else {
            guestView.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelfLiveGift(LiveGiftEvent event) {
        // Gifts are ignored until entry data is loaded, and also when the entry data marks the
        // gift as self-sent. A null event or wrapper is dropped as well.
        if (liveEntryData == null) {
            return;
        }
        if (liveEntryData.isSelfSendGift()) {
            return;
        }
        if (event == null) return;
        PayloadWrapper<LiveGift> payload = event.getWrapper();
        if (payload == null) return;
        onGiftReceived(payload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSendLiveWelcomeTip(PayloadWrapper wrapper) {

        if (wrapper != null) {
            if (getView() != null && !isDetached())
                if (wrapper.getPayloadType() == PayloadType.LIVE_SYS_TEXT) {
                    if (mPubPv != null) {
                        mPubPv.addMessage(wrapper);

                    }

                }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGiftRd != null) {
            mGiftRd.resume();
        }

    }

}
