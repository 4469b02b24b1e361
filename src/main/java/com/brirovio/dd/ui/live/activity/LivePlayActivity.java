/*
 * Runs the viewer side of a live room. The anchor's stream plays through the shared RoomPlayer
 * onto a SurfaceView, and the viewer can swipe through a paged list of anchors. When a guest or
 * one-to-one session begins, playback gives way to an RTC channel with local camera capture. Entry
 * runs from loadData through observeLiveEntry to handleEntryData, which either finishes, asks for
 * a ticket or password, plays, or joins RTC, and then subscribes IM topics; a successful
 * subscription sends the enter notice. Server payloads arrive off the UI thread and are re-posted
 * to it, and app events arrive through EventBus. A weakly held Handler drives the guest-status
 * poll and the watch heartbeat, and teardown runs once through cleanupResources.
 */
package com.brirovio.dd.ui.live.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aliyun.player.bean.ErrorInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.capture.VideoCapturer;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.event.BeautyPanelEvent;
import com.brirovio.dd.event.ClickGiftEvent;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.GuestJoinEvent;
import com.brirovio.dd.event.LiveFinishEvent;
import com.brirovio.dd.event.LiveReenterEvent;
import com.brirovio.dd.event.NobleEvent;
import com.brirovio.dd.event.NotInterestedEvent;
import com.brirovio.dd.event.RechargeEvent;
import com.brirovio.dd.event.ReenterLiveEvent;
import com.brirovio.dd.event.RtcJoinedEvent;
import com.brirovio.dd.event.VideoEnableEvent2;
import com.brirovio.dd.event.VideoRenderingStartEvent;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.core.im.PayloadDispatcher;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.im.topic.TopicListFactory;
import com.brirovio.dd.player.RoomPlayer;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveComplete;
import com.brirovio.dd.data.im.payload.live.LiveOnoff;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.LiveTransform;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AppConfs;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftSend;
import com.brirovio.dd.data.model.GuestList;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveDetail;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveFull;
import com.brirovio.dd.data.model.LiveHotData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveSecretState;
import com.brirovio.dd.data.model.RtcConfig;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.manager.LiveForbidRecordManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.AppConfsRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.rtc.RtcCallback;
import com.brirovio.dd.rtc.RtcManager;
import com.brirovio.dd.rtc.VideoConfig;
import com.brirovio.dd.rtc.source.VideoSource;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.gift.send.GiftSendHelper;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.live.dialog.PwdRequireDialog;
import com.brirovio.dd.ui.live.dialog.TicketRequireDialog;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.dd.ui.live.fragment.livefinish.UserLiveFinishFragment;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.msg.MsgFragment;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog2;
import com.brirovio.dd.ui.widget.ConfirmFragment;
import com.brirovio.dd.ui.widget.LiveSlideView;
import com.brirovio.dd.ui.widget.QuicklySendView;
import com.brirovio.dd.ui.widget.live.GuestLiveView;
import com.brirovio.dd.ui.widget.live.LiveLoadingView;
import com.brirovio.dd.util.CameraUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.ListUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ScreenCaptureUtil;
import com.brirovio.dd.util.ScreenUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.AnchorViewModel;
import com.brirovio.dd.vm.FootprintViewModel;
import com.brirovio.dd.vm.GiftViewModel;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.GuideViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.MiscViewModel;
import com.brirovio.im.client.topic.event.TopicSubscribeResult;
import com.brirovio.im.client.topic.state.SubscribeStatus;
import com.brirovio.im.model.TopicInfo;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import player.video.VideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayActivity extends BaseActivity
    implements PayloadListener, RtcCallback, SensorEventListener, VideoPlayer.OnVideoSizeChangedListener,
    RoomPlayer.Listener {

    /**
     * Handler that holds the activity only through a WeakReference, so a pending delayed message
     * does not keep a closed activity reachable. Message 1 runs one guest-status query and message
     * 2 one watch heartbeat; each of those methods schedules its own next message, so both act as
     * repeating loops until their messages are removed.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<LivePlayActivity> activityRef;

        ActivityHandler(LivePlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LivePlayActivity activity = activityRef.get();
            // The activity may already have been collected when a delayed message fires; the
            // message is then dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.queryLiveStatus();
                    break;
                case 2:
                    activity.sendWatchHeartbeat(false);
                    break;
                default:
                    break;
            }
        }
    }

    @BindView(R.id.iv_live_play_cover) AppCompatImageView mCoverIv;
    @BindView(R.id.sv_live_play_preview) SurfaceView mPreviewSv;
    @BindView(R.id.llv_live_play_loading) LiveLoadingView livePlayLlvLoading;
    @BindView(R.id.iv_live_play_leave) AppCompatImageView mLeaveIv;
    @BindView(R.id.qsv_live_play_send) QuicklySendView mSendQsv;
    @BindView(R.id.siv_live_play_guide) SVGAImageView mGuideSiv;
    /**
     * The slide view reports drag offsets. The pre and next covers show blurred images of the
     * neighbouring anchors, parked at -slideHeight and +slideHeight and pulled into view during a
     * swipe.
     */
    @BindView(R.id.lsv_live_play_slide) LiveSlideView mSlideLsv;
    @BindView(R.id.iv_live_play_pre_cover) AppCompatImageView mPreCoverIv;
    @BindView(R.id.iv_live_play_next_cover) AppCompatImageView mNextCoverIv;

    /**
     * Two covers shown over the preview in PK mode; layoutPkCover gives their row the same
     * width-based height and top margin as the shrunken preview.
     */
    @BindView(R.id.llv_live_play_pk_cover) LinearLayoutCompat mPkCoverLl;
    @BindView(R.id.iv_live_play_self_cover) AppCompatImageView mSelfCoverIv;
    @BindView(R.id.iv_live_play_opponent_cover) AppCompatImageView mOpponentCoverIv;

    /**
     * Default list type; loadMoreAnchors sends it to the same hot-list loader as case 21.
     */
    private static final int NONE = 26;
    private boolean slideEnabled;
    private Anchor anchor;
    private Live live;
    private LiveFragment liveFragment;
    /**
     * Latest fragment added through showFragment, held weakly; removeOverlayFragment removes it
     * and clears this reference.
     */
    private WeakReference<Fragment> overlayFragment;

    private ArrayList<Anchor> anchorList; // 要播放的直播列表
    /**
     * Index of the current anchor in anchorList; adjacent switches wrap from the last entry to the
     * first and from the first to the last.
     */
    private int currentIndex;
    private TopicInfo[] topics;
    /**
     * RTC uids seen in the channel, stored as both key and value. onGuestSeatChanged adopts a
     * joining uid as currentUid only while fewer than two are recorded, and resetLiveState clears
     * the map.
     */
    private HashMap<Integer, Integer> seenIds;
    private DiamondInsufficientDialog diamondDialog;

    /**
     * How the current anchor was reached. FROM_SWIPE_UP allows paging near the list end and sets
     * the direction handleFinishedLive moves in; FROM_ROOM_LIST makes switchAnchor splice the
     * anchor into the list.
     */
    private static final int FROM_ROOM_LIST = 43;
    private static final int FROM_SWIPE_UP = 42;
    private static final int FROM_SWIPE_DOWN = 41;

    // 各个ViewModel
    private GiftViewModel giftViewModel;
    private LiveViewModel liveViewModel;
    private GuestLiveViewModel guestLiveViewModel;
    private AnchorViewModel anchorViewModel;
    private GuideViewModel guideViewModel;
    private FootprintViewModel footprintViewModel;
    private Unbinder unbinder;

    /**
     * userId starts as this viewer's uid and is replaced by the uid the RTC join reports;
     * currentUid is the remote uid whose video is rendered, preset to the anchor's uid in
     * one-to-one rooms.
     */
    private int userId;
    private int currentUid;
    private VideoCapturer videoCapturer;

    /**
     * Gift picked in the quick-send view; sendGift and onGiftSent both read it, so it has to be
     * set before a send.
     */
    private Gift pendingGift;

    private ActivityHandler handler;

    /**
     * Paging parameters copied from the launching intent: listType chooses the loader, and country
     * and tag are passed only to the hot-list loader.
     */
    private int navMode = FROM_ROOM_LIST;
    private int listType = NONE;
    private String listCountry;
    private String listTag;

    private boolean videoEnabled; // 视频开关
    private long lastSwitchTime; // 上次操作时间

    private boolean cleanedUp;
    private GuestLiveUser guestUser;
    /**
     * Seconds between watch heartbeats, taken from the entry data; zero or less turns the
     * heartbeat off.
     */
    private int watchTimeInterval;

    private AgoraSurfaceView guestSurface;
    GuestLiveView guestView;

    /**
     * True while a guest or one-to-one RTC session runs. Back and leave then ask for hangup
     * confirmation, new intents are refused, refreshLiveCover does nothing, and resetLiveState
     * does its work only when this is set.
     */
    private boolean started;
    private RtcManager rtcEngine;
    private VideoSource videoSource;
    private RtcConfig rtcConfig;
    /**
     * The entry LiveData and its observer are kept together so that the next observeLiveEntry can
     * detach the old observer before it observes a new request.
     */
    private Observer<ApiResult<LiveEntryData>> entryObserver;
    private LiveData<ApiResult<LiveEntryData>> entryData;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * loadState moves from LOAD_INIT to LOADING while a page request is pending. It becomes
     * ENDLESS when a page comes back short or empty, or when the room is one-to-one, and that
     * stops further paging.
     */
    private static final int LOAD_INIT = 0;
    private static final int LOADING = 31;
    private static final int ENDLESS = 32;
    private static final int SLIDE_DELAY = 200;

    private int loadState;
    private int slideHeight;
    private boolean guestJoined; // 是否已连麦
    private PkBoard pkBoard;

    private boolean pkMode;
    /**
     * Index of the last page requested. It starts at -1 so the first pre-increment gives offset 0;
     * with pageSize 15 the following request starts at offset 15. A failed load decrements it so
     * the same offset is asked for again.
     */
    private int pageNumber = -1;
    protected int pageSize = 15;

    /**
     * Re-requests entry data for the current room after the user agrees to re-enter. The keyboard
     * and any overlay are cleared first, then the anchor's topics are unsubscribed;
     * handleEntryData subscribes them again on its success paths.
     */
    private void onReenterConfirmed(ConfirmDialog2 dialog, View view) {
        dialog.dismissAllowingStateLoss();
        InputMethodUtil.hideSoftInput(this, mPreviewSv);
        removeOverlayFragment();
        observeLiveEntry(false);
        TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
    }

    private void onReenterDeclined(View view) {
        finish();
    }

    /**
     * Handles the hangup response. Success and F_NOT_FOUND both mean the session is over: a
     * GuestHangupEvent is posted, which onHangupEvent turns into resetLiveState, and a one-to-one
     * room also closes the activity. Any other code only shows its message, and the session stays
     * up.
     */
    private void onEnterResult(ApiResult result) {
        hideLoading();
        if (result.isSuccess() || result.getCode() == ResultCode.F_NOT_FOUND) {
            EventBus.getDefault().post(new GuestHangupEvent());
            if (live.isSecret1v1()) {
                // 1v1模式就退出页面
                finish();
            }
            return;
        }
        ToastUtil.show(result.getMessage());
    }

    private void showPasswordDialog(long liveId) {
        showFragment(PwdRequireDialog.newInstance(liveId, anchor));
    }

    private void onRechargeClick(View view) {
        diamondDialog.dismissAllowingStateLoss();
        startActivity(WalletActivity.createIntent(this, false));
    }

    private void showTicketDialog(Live priceLive, LiveRoomType roomType, Vip.Level level) {
        if (priceLive == null || roomType == null) {
            return;
        }
        // PRICE rooms charge the fixed price; the other room type passed here, PRICE_IN_PERIOD,
        // charges the period price.
        int localAmount = roomType == LiveRoomType.PRICE
            ? priceLive.getPrice() : priceLive.getPriceInPeriod();
        showFragment(
            TicketRequireDialog.newInstance(roomType, new TicketRequireDialog.TicketRequestData(
                live.getLiveId(),
                anchor.getUserBase().getUid(),
                anchor.getUserBase().getAvatar(),
                live.getCover(),
                anchor.getUserBase().getName(),
                anchor.getRelation().follow(),
                localAmount,
                level,
                priceLive.getPriceShow())));
    }

    /**
     * The dialog is created once and reused; isAdded stops the same instance from being shown
     * twice when balance errors repeat.
     */
    private void showDiamondDialog() {
        if (diamondDialog == null) {
            diamondDialog = new DiamondInsufficientDialog();
            diamondDialog.setCancelListener(v -> dismissDiamondDialog(v));
            diamondDialog.setRechargeListener(v -> onRechargeClick(v));
        }
        if (!diamondDialog.isAdded()) {
            diamondDialog.show(getSupportFragmentManager(), "diamondInsufficientDialog");
        }
    }

    private void dismissDiamondDialog(View view) {
        diamondDialog.dismissAllowingStateLoss();
    }

    private void startStreaming() {
        startRtc();
        updateRtcState();
    }

    private void onResetNextCoverUpdate(ValueAnimator animation) {
        if (mNextCoverIv == null) {
            return;
        }
        mNextCoverIv.setTranslationY((Integer) animation.getAnimatedValue());
    }

    /**
     * Moves the room to another anchor. A matching live id returns with no change, while a missing
     * next anchor or live, no current anchor, or unbound views close the activity. Pending handler
     * messages are dropped so the old room's poll and heartbeat stop. For a pick from the room
     * list, the index is lowered when ListUtil.removeAnchor reports a removal, and the anchor is
     * then inserted at currentIndex. switchLive resets the UI before loadData starts the new
     * entry.
     */
    private void switchAnchor(Anchor nextAnchor, int mode) {
        // prepareSwitch runs before any check, so it also runs on the paths that return early or
        // finish.
        RoomPlayer.getInstance(this).prepareSwitch();
        if (nextAnchor == null || nextAnchor.getLive() == null || anchor == null
            || mLeaveIv == null) {
            finish();
            return;
        }
        if (anchor.getLive().getLiveId() == nextAnchor.getLive().getLiveId()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Local video starts off for the new room; a later guest hello sets it from the guest's
        // own flag.
        videoEnabled = false;
        TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
        if (FROM_ROOM_LIST == mode) {
            if (ListUtil.removeAnchor(anchorList, nextAnchor, currentIndex)) {
                currentIndex--;
            }
            anchorList.add(currentIndex, nextAnchor);
        }
        anchor = nextAnchor;
        live = anchor.getLive();
        navMode = mode;
        dismissDialogs();

        mLeaveIv.setVisibility(View.VISIBLE);
        loadGuestList();

        guestJoined = false;
        pkMode = false;
        switchLive();
        loadData();
    }

    private void onLiveEntryChanged(boolean isFromRecommend, ApiResult<LiveEntryData> result) {
        handleEntryData(result, isFromRecommend);
    }

    /**
     * An empty or null URL clears the player; any other URL stops the current playback before the
     * new one starts. One-to-one rooms carry video only over RTC, so nothing plays here.
     */
    private void playStream(String url) {
        if (live.isSecret1v1()) {
            // 1V1模式不需要拉流
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // 停止播放
            RoomPlayer.getInstance(this).clear();
        } else {
            stopPlayback();
            RoomPlayer.getInstance(this).play(url);
        }
    }

    /**
     * Animates the next cover over 100 ms from wherever the drag left it back to its parked
     * offset, slideHeight.
     */
    private void resetNextCover() {
        int currentY = (int) mNextCoverIv.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofInt(currentY, slideHeight);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> {
            onResetNextCoverUpdate(animation);
        });
        animator.start();
    }

    /**
     * Runs on a TaskRunner worker when called through startCaptureAsync. The capturer is built
     * there, and RTC start is then posted back to the UI thread.
     */
    private void startCapture() {
        createCapturer();
        runOnUiThread(this::startStreaming);
    }

    /** The camera capturer for the local video, facing the way the camera was last used. */
    private void createCapturer() {
        int facing = CameraUtil.getCameraFacing();
        videoCapturer = new VideoCapturer(getApplicationContext(), facing, null, this);
        videoCapturer.setCaptureMode(1);
        videoCapturer.init();
    }

    private void onNextCoverSlideUpdate(ValueAnimator animation) {
        if (mNextCoverIv == null) {
            return;
        }
        mNextCoverIv.setTranslationY((Integer) animation.getAnimatedValue());
    }

    /**
     * Finishes an upward swipe. The next cover slides from its current offset to 0 over
     * SLIDE_DELAY ms, and the switch to the next anchor runs only when the animation ends.
     */
    private void slideNextCoverIn() {
        int currentY = (int) mNextCoverIv.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofInt(currentY, 0);
        animator.setDuration(SLIDE_DELAY);
        animator.addUpdateListener(animation -> {
            onNextCoverSlideUpdate(animation);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switchToAdjacentAnchor(true);
            }
        });

        animator.start();
    }

    /**
     * Mirror of resetNextCover for the pre cover, parking it at -slideHeight.
     */
    private void resetPreCover() {
        int currentY = (int) mPreCoverIv.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofInt(currentY, -slideHeight);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> {
            onResetPreCoverUpdate(animation);
        });
        animator.start();
    }

    private void onLiveOnOffNotice(PayloadWrapper data) {
        // Payloads are re-posted to the UI thread and can arrive after the activity is destroyed,
        // so each payload handler checks isDestroyed first.
        if (isDestroyed()) {
            return;
        }
        if (((LiveOnoff) data.getPayload()).isOn()) {
            ToastUtil.show(R.string.live_on_notice);
        }
    }

    private void onResetPreCoverUpdate(ValueAnimator animation) {
        if (mPreCoverIv == null) {
            return;
        }
        mPreCoverIv.setTranslationY((Integer) animation.getAnimatedValue());
    }

    private void stopPlayback() {
        if (RoomPlayer.hasInstance()) {
            RoomPlayer.getInstance(this).stop();
        }
    }

    private void loadGuestList() {
        // A request is sent only after a GuestJoinEvent has reported a join.
        if (!guestJoined) {
            return;
        }
        guestLiveViewModel.getGuestList(getCurrentLiveId()).enqueue(
            new ApiCallback<ApiResult<GuestList>>() {
                @Override
                public void onFailed(String error) {

                }

                @Override
                public void onSucceed(ApiResult<GuestList> result) {

                }
            }
        );
    }

    /**
     * On an "on" forbid notice, the current user's uid is saved with the current live id through
     * LiveForbidRecordManager; the room itself stays open.
     */
    private void onLiveForbidden(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        if (((LiveOnoff) data.getPayload()).isOn()) {
            ToastUtil.show(R.string.live_off_notice);
            long uid = UserManager.getInstance().getUser().getUid();
            new LiveForbidRecordManager().save(uid, getCurrentLiveId());
        }
    }

    private void onPreCoverSlideUpdate(ValueAnimator va) {
        if (mPreCoverIv == null) {
            return;
        }
        mPreCoverIv.setTranslationY((Integer) va.getAnimatedValue());
    }

    /**
     * Stops and releases the custom video source, then stops the preview, removes the remote view,
     * leaves the channel and hides the guest pane. The engine object survives until
     * destroyRtcEngine, and callers run pause, release and destroy in that order.
     */
    private void releaseRtcEngine() {
        if (videoSource != null) {
            videoSource.stop();
            videoSource.release();
            videoSource = null;
        }
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            rtcEngine.removeRemoteVideo(currentUid);
            rtcEngine.leaveChannel();
            getGuestLiveView().clearSurfaces();
            getGuestLiveView().setVisibility(View.GONE);
        }
    }

    /**
     * Used when a guest session starts. The guest view is inflated if needed and shown, and the
     * blurred anchor cover replaces the hidden stream preview.
     */
    private void showLiveCover() {
        getGuestLiveView();
        guestView.setVisibility(View.VISIBLE);
        loadCoverImage(anchor.getLive().getCover(), mCoverIv, true);
        mPreviewSv.setVisibility(View.INVISIBLE);
    }

    private void subscribeTopics() {
        topics = TopicListFactory.createTopics(anchor.getUserBase().getUid());
    }

    /**
     * Shrinks the preview to full width and a height of three quarters of the screen width, placed
     * below the status bar; for example, a 1080 px wide screen gives an 810 px high preview. PK
     * mode and 4:3 streams use this layout.
     */
    private void layoutPreviewSurface() {
        mSlideLsv.setBackgroundResource(R.drawable.bg_transparent);
        mPreviewSv.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPreviewSv.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtil.getScreenWidth(this) * 3 / 4;
        params.topMargin = StatusBarUtil.getStatusBarHeight();
        mPreviewSv.requestLayout();
    }

    /**
     * A guest-hello payload starts an RTC session for this viewer. started is set, the stream
     * stops, the accept request goes out, and the cover is shown. With video on, the capturer is
     * built on a worker before RTC starts; audio-only starts RTC directly. One-to-one rooms ignore
     * the hello because they start RTC from the entry data instead.
     */
    private void onGuestJoined(PayloadWrapper data) {
        if (isDestroyed() || live.isSecret1v1()) {
            return;
        }
        started = true;
        guestJoined = false;
        guestUser = ((GuestLiveHello) data.getPayload()).getUser();
        videoEnabled = guestUser.video();
        stopPlayback();
        observeGuestJoinResult();
        showLiveCover();
        if (videoEnabled) {
            startCaptureAsync();
        } else {
            startRtc();
            updateRtcState();
        }
    }

    private void observeGuestJoinResult() {
        guestLiveViewModel.acceptInvite(getCurrentLiveId()).observe(
            this, result -> {
                if (!result.isSuccess()) {
                    ToastUtil.show(result.getMessage());
                }
            }
        );
    }

    /**
     * Resets the UI for a new anchor before its entry loads. The previous-anchor preview appears
     * only when the room came from the list with a valid earlier entry. The preview goes back to
     * full screen, the guest view and guide are hidden, and the covers and slide state are
     * recomputed.
     */
    private void switchLive() {
        mSlideLsv.setBackgroundResource(0);
        mSendQsv.dismiss();
        liveFragment.resetLiveState(anchor);
        if (FROM_ROOM_LIST == navMode && currentIndex > 0 && currentIndex < anchorList.size()) {
            liveFragment.showPreLive(anchorList.get(currentIndex - 1));
        } else {
            liveFragment.hidePreLive();
        }
        resetPreviewLayout();
        hideGuestView();
        hideGuide();
        resetCoverPositions();
        updateSlideHeight2();
        removeOverlayFragment();
    }

    /**
     * Returns from RTC or PK display to stream playback. The guest view is hidden and released,
     * and guestSurface is dropped so that initGuestSurface builds a fresh one next time; PK covers
     * are cleared. Only a true argument also restores the full-screen preview layout.
     */
    private void resetPreview(boolean removePlayState) {
        mSlideLsv.setBackgroundResource(0);

        if (guestView != null) {
            guestView.setVisibility(View.INVISIBLE);
            guestView.release();
        }
        guestSurface = null;
        mPreviewSv.setVisibility(View.VISIBLE);
        clearPkCovers();
        if (removePlayState) {
            resetPreviewLayout();
        }
    }

    /**
     * A quiet completion keeps the room and only shows loading. A normal completion unsubscribes
     * the topics, ends any guest session, hides the leave button and shows the finish summary as
     * the overlay.
     */
    private void onLiveCompleted(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        LiveComplete liveComplete = (LiveComplete) data.getPayload();
        if (liveComplete.isQuiet()) {
            stopPlayback();
            dismissDialogs();
            showLoading();
        } else { // 正常结束
            TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
            stopPlayback();
            resetLiveState();
            mLeaveIv.setVisibility(View.INVISIBLE);
            dismissDialogs();
            showFragment(UserLiveFinishFragment.newInstance(liveComplete));
        }
    }

    private void pauseRtcEngine() {
        if (rtcEngine != null) {
            rtcEngine.pause();
        }
    }

    /**
     * Builds the custom RTC video source at 640x480 and forwards its lifecycle calls to
     * videoCapturer. Each frame goes through processFrame when a capturer exists; otherwise the
     * index is returned unchanged.
     */
    private VideoSource createVideoSource() {
        int width = 640;
        int height = 480;
        VideoSource source = new VideoSource(this, width, height);
        source.setCallback(
            new VideoSource.Callback() {
                @Override
                public void onSizeChanged(int w, int h) {
                    videoCapturer.setSize(w, h);
                }

                @Override
                public void onCapturerStarted() {
                    videoCapturer.setCaptureMode(1);
                    videoCapturer.startCapture();
                }

                @Override
                public void onCapturerStopped() {
                    LogUtil.d("live", "onCapturerStopped");
                    videoCapturer.stopCapture();
                }

                @Override
                public int onFrameAvailable(int index, byte[] data, int format, int step) {
                    return videoCapturer == null ? index
                        : videoCapturer.processFrame(data, index, format, step);
                }
            }
        );
        return source;
    }

    /**
     * An empty or missing guest list ends the session through resetLiveState. Otherwise the first
     * listed user is adopted, but only while a session runs and no guest is known yet.
     */
    private void onGuestListUpdated(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        List<GuestLiveUser> users = ((GuestLiveBoard) data.getPayload()).getUsers();
        if (users == null || users.isEmpty()) {
            resetLiveState();
            return;
        }
        if (!started || guestUser != null) {
            return;
        }
        guestUser = users.get(0);
    }

    private void releasePreview() {
        if (RoomPlayer.hasInstance()) {
            RoomPlayer.getInstance(this).release();
        }
    }

    /**
     * Creates the local preview surface once per session, initialised with the video source's EGL
     * context, so videoSource must already exist. The z-order flags place it above the other
     * surfaces.
     */
    private void initGuestSurface() {
        if (guestSurface != null) {
            return;
        }
        guestSurface = new AgoraSurfaceView(this);
        guestSurface.init(videoSource.getEglContext());
        guestSurface
            .setBufferType(
                MediaIO.BufferType.BYTE_ARRAY);
        guestSurface.setPixelFormat(MediaIO.PixelFormat.TEXTURE_2D);
        guestSurface.setZOrderOnTop(true);
        guestSurface.setZOrderMediaOverlay(true);
    }

    /**
     * Backs checkPayload. It is true only when the payload's anchor uid equals the current
     * anchor's uid, and false when either object is null.
     */
    private boolean isCurrentAnchorPayload(PayloadWrapper payload) {
        return anchor != null && payload != null && payload.getAnchorUid() == anchor.getUserBase()
            .getUid();
    }

    /**
     * Loads a blurred copy of the model into the view, with live_blur_bg as both placeholder and
     * error image. visible=true also shows the view; false leaves its visibility as it is.
     */
    private void loadCoverImage(Object model, ImageView v, boolean visible) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        }
        ImageLoader
            .loadBlur(this, model, 15, 8, R.drawable.live_blur_bg, R.drawable.live_blur_bg,
                v);
    }

    private void destroyRtcEngine() {
        if (rtcEngine != null) {
            rtcEngine.destroy();
            rtcEngine = null;
        }
    }

    /**
     * On an "on" kick-out notice, a running session is hung up with its result ignored, a toast is
     * shown, and the activity closes.
     */
    private void onLiveEndedNotice(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        if (((LiveOnoff) data.getPayload()).isOn()) {
            if (started) {
                guestLiveViewModel.hangup(getCurrentLiveId()).observe(
                    this, result -> {
                    }
                );
            }
            ToastUtil.show(R.string.leave_segment_2);
            finish();
        }
    }

    /**
     * Requests the next page in only two positions: a one-entry list at index 0, or an upward
     * swipe that has reached five entries before the end (for example, index 15 of 20). Pending or
     * exhausted paging sends nothing. The offset is ++pageNumber * pageSize, so the counter
     * advances before the request.
     */
    private void loadMoreAnchors() {
        if (anchorList == null) {
            return;
        }

        if ((anchorList.size() != 1 || currentIndex != 0)
            && (anchorList.size() - 5 != currentIndex || navMode != FROM_SWIPE_UP)) {
            return;
        }

        if (loadState == LOADING || loadState == ENDLESS) {
            return;
        }

        loadState = LOADING;

        // listType chooses the endpoint; NONE shares the hot-list loader with 21.
        switch (this.listType) {
            case 21:
            case NONE:
                anchorViewModel
                    .loadHotAnchors(listCountry, listTag, ++(pageNumber) * pageSize, pageSize)
                    .observe(this, this::onAnchorListLoaded);
                break;
            case 22:
                anchorViewModel
                    .loadLatestAnchors(++(pageNumber) * pageSize, pageSize)
                    .observe(this, this::onAnchorListLoaded);
                break;
            case 23:
                anchorViewModel
                    .loadFriendAnchors(++(pageNumber) * pageSize, pageSize)
                    .observe(this, this::onAnchorListLoaded);
                break;
            case 24:
                anchorViewModel
                    .loadNearbyAnchors(++(pageNumber) * pageSize, pageSize)
                    .observe(this, this::onAnchorListLoaded);
                break;
            case 25:
                anchorViewModel
                    .loadFollowAnchors(++(pageNumber) * pageSize, pageSize)
                    .observe(this, this::onAnchorListLoaded);
                break;
            default:
                break;
        }
    }

    /**
     * Shows both PK covers from the last board; nothing happens before a board has arrived.
     */
    private void showPkCovers() {
        if (pkBoard == null) {
            return;
        }
        mPkCoverLl.setVisibility(View.VISIBLE);
        ImageLoader.load(this, pkBoard.getSelf().getCover(), 0, 0, mSelfCoverIv);
        ImageLoader.load(this, pkBoard.getOpponent().getCover(), 0, 0, mOpponentCoverIv);
    }

    private void dismissDialogs() {
        DialogUtil.dismissAll(getSupportFragmentManager());
    }

    private void onPkBoardUpdate(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        this.pkBoard = (PkBoard) data.getPayload();
        enterPkMode();
    }

    /**
     * Loads the blurred covers of the anchors before and after currentIndex, wrapping at both ends
     * as switchToAdjacentAnchor does. With 3 anchors at index 0, the pre cover comes from index 2
     * and the next from index 1. A one-entry list or an out-of-range index is skipped.
     */
    private void updateNeighborCovers() {
        if (anchorList == null || anchorList.size() <= 1 || currentIndex < 0 || currentIndex >= anchorList.size()) {
            return;
        }
        String preUrl;
        String nextUrl;
        if (currentIndex == 0) {
            preUrl = getCoverUrl(anchorList.get(anchorList.size() - 1));
            nextUrl = getCoverUrl(anchorList.get(currentIndex + 1));
        } else if (currentIndex == anchorList.size() - 1) {
            preUrl = getCoverUrl(anchorList.get(currentIndex - 1));
            nextUrl = getCoverUrl(anchorList.get(0));
        } else {
            preUrl = getCoverUrl(anchorList.get(currentIndex - 1));
            nextUrl = getCoverUrl(anchorList.get(currentIndex + 1));
        }
        loadCoverImage(preUrl, mPreCoverIv, true);
        loadCoverImage(nextUrl, mNextCoverIv, true);
    }

    /**
     * Called once topic subscription succeeds; it sends the server the enter notice for the
     * current live id.
     */
    private void fetchLiveDetail() {
        long liveId = anchor.getLive().getLiveId();
        liveViewModel.notifyEnter(liveId);
    }

    /**
     * Uses the default list type with empty country and tag filters.
     */
    public static Intent createIntent(Context context, Anchor anchor) {
        return createIntentWithType(context, anchor, NONE);
    }

    public static Intent createIntentWithType(Context ctx, Anchor anchor, int type) {
        return createIntentWithFilters(ctx, anchor, type, "", "");
    }

    /**
     * initData reads these extras back under the same keys.
     */
    public static Intent createIntentWithFilters(
        Context context,
        Anchor anchor,
        int type,
        String country,
        String tag) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("anchor", anchor);
        intent.putExtra("live_list_type", type);
        intent.putExtra("list_country", country);
        intent.putExtra("list_tag", tag);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_play;
    }

    /**
     * A restored instance is not rebuilt: dialogs are dismissed and the activity finishes, so the
     * fields below are set only on a fresh start. The launch anchor seeds a one-entry list, which
     * a sticky AnchorListEvent may replace once initView registers with EventBus.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            DialogUtil.dismissAll(getSupportFragmentManager());
            finish();
            return;
        }
        Intent intent = getIntent();
        anchor = intent.getParcelableExtra("anchor");
        listType = intent.getIntExtra("live_list_type", NONE);
        listCountry = intent.getStringExtra("list_country");
        listTag = intent.getStringExtra("list_tag");
        // The anchor extra is required; every later step reads anchor and live.
        live = anchor.getLive();
        anchorList = new ArrayList<>();
        anchorList.add(anchor);
        seenIds = new HashMap<>();
        handler = new ActivityHandler(this);

        initLiveUser(live);
        liveFragment = LiveFragment.newInstance(anchor, live.isSecret1v1());
        footprintViewModel = ViewModelProviders.of(this).get(FootprintViewModel.class);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        MiscViewModel miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);
        guestLiveViewModel = ViewModelProviders.of(this).get(GuestLiveViewModel.class);
        liveViewModel.getSecretState().observe(this, this::handleSecretState);
        giftViewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        guideViewModel = ViewModelProviders.of(this).get(GuideViewModel.class);
        anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Static flag set while a live room is open and cleared in onDestroy.
        MsgFragment.inLiveRoom = true;
        RoomPlayer.getInstance(this).setListener(this);
    }

    /**
     * liveFragment is null when initData returned early for a restored instance, so views are
     * bound but listeners, fragments and the slide setup are skipped. The payload dispatcher and
     * EventBus registrations made here are undone in cleanupResources.
     */
    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        if (liveFragment == null) {
            return;
        }
        StatusBarUtil.fitStatusBar(this, mLeaveIv);
        preventScreenCapture();

        PayloadDispatcher.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        addLiveFragment();
        setupSlideListener();
        showGuideSvga();
        updateSlideHeight2();

        layoutPkCover();
    }

    @Override
    protected void initStatusBar(int currentTheme, boolean isDarkTheme) {
        StatusBarUtil.setLightMode(this, true);
        StatusBarUtil.setTransparent(this);
    }

    /**
     * Starts a room. The loading indicator and blurred cover appear first, then stream or
     * one-to-one setup, then the entry request whose result drives handleEntryData. switchAnchor
     * calls this again for each new anchor.
     */
    @Override
    protected void loadData() {
        if (anchor == null || liveFragment == null) {
            finish();
            return;
        }
        livePlayLlvLoading.show();
        clearPkCovers();
        loadCoverImage(anchor.getLive().getCover(), mCoverIv, true);
        startPreviewPlayback();
        observeLiveEntry(false);
        EventTracker.getInstance().track(TrackEvent.LIVEROOM_ENTER);
    }

    /**
     * Cleanup runs straight away instead of waiting for onDestroy, so stream, RTC and
     * subscriptions stop as soon as the user leaves; cleanedUp stops onDestroy from repeating it.
     */
    @Override
    public void finish() {
        super.finish();
        cleanupResources();
    }

    public void removeOverlayFragment() {
        if (overlayFragment == null || overlayFragment.get() == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(overlayFragment.get());
        transaction.commitAllowingStateLoss();
        overlayFragment = null;
    }

    /**
     * Returns an empty string when the anchor has no live.
     */
    private String getCoverUrl(Anchor anchor) {
        Live live = anchor.getLive();
        return live == null ? "" : live.getCover();
    }

    @Override
    public void onPkBoardInit(PayloadWrapper<PkBoard> payload) {
        // Runs as a lifecycle-aware task on the UI thread rather than through runOnUiThread.
        TaskRunner.getInstance().runOnUi(
            new LifecycleAwareTask(this) {
                @Override
                protected void doWork() {
                    pkBoard = (PkBoard) payload.getPayload();
                    enterPkMode();
                }
            }
        );
    }

    private void onPkFinished() {
        if (isDestroyed()) {
            return;
        }
        exitPkMode();
    }

    /**
     * Only one entry observer is active. The previous one is removed before a new request, so a
     * result for an earlier request stays away from handleEntryData. isFromRecommend is captured
     * in the lambda and tells handleEntryData whether it must start the stream itself.
     */
    private void observeLiveEntry(boolean isFromRecommend) {
        if (entryData != null && entryObserver != null) {
            entryData.removeObserver(entryObserver);
        }
        long liveId = anchor.getLive().getLiveId();
        entryData = liveViewModel.getLiveEntry(liveId);
        entryObserver = liveEntryData -> onLiveEntryChanged(isFromRecommend, liveEntryData);
        entryData.observe(this, entryObserver);
    }

    /**
     * Sends count units of pendingGift to the current anchor in the current live; a missing gift
     * or anchor sends nothing.
     */
    private void sendGift(long count) {
        if (pendingGift == null || anchor == null) {
            return;
        }
        long liveId = anchor.getLive().getLiveId();
        long targetUid = anchor.getUserBase().getUid();
        giftViewModel
            .sendGift(
                pendingGift.getGid(),
                liveId,
                targetUid,
                pendingGift.getLoopId(),
                count,
                pendingGift.getGIftType())
            .observe(
                this,
                result -> {
                    onGiftSent(count, result);
                }
            );
    }

    /**
     * Posts a local system-text payload on EventBus rather than sending it to the server. The
     * configured welcome text and its i18n key are used when present; otherwise a built-in string
     * with an empty key is used.
     */
    private void sendWelcomeMessage() {
        AppConfsRepo repo = new AppConfsRepo();
        AppConfs.LiveWelcome welcome = repo.getConfs().getLiveWelcome();
        PayloadWrapper payload = new PayloadWrapper<>();
        LiveText text = new LiveText();

        payload.setPayloadType(PayloadType.LIVE_SYS_TEXT);
        payload.setTime(System.currentTimeMillis());
        payload.setPayload(text);
        payload.setMsgId("");

        if (welcome == null) {
            text.setText(getString(R.string.live_icon_31));
            text.setTextI18n("");
        } else {
            text.setText(welcome.getMessage());
            text.setTextI18n(welcome.getI18nKey());
        }
        EventBus.getDefault()
            .post(payload);
    }

    /**
     * Returns the first pull URL, or null; playStream treats null as a request to clear the
     * player.
     */
    private String getPullUrl(Live live) {
        List<String> pullUrls = live.getPullUrls();
        return pullUrls == null || pullUrls.isEmpty() ? null : pullUrls.get(0);
    }

    private void clearPkCovers() {
        mSelfCoverIv.setImageDrawable(null);
        mOpponentCoverIv.setImageDrawable(null);
        mPkCoverLl.setVisibility(View.GONE);
    }

    /**
     * On success the send is tracked and announced twice, once as the gift result and once as the
     * viewer's own gift in this live. On failure the quick-send view is reset, and a balance error
     * opens the recharge dialog instead of a toast.
     */
    private void onGiftSent(long count, ApiResult result) {
        if (result.isSuccess()) {
            EventTracker.getInstance().trackGiftSend(count);
            GiftSend send = (GiftSend) result.getData();
            GiftSendHelper.notifyGiftSent(send, pendingGift);
            GiftSendHelper.notifyOwnGift(getCurrentLiveId(), pendingGift, count);
        } else {
            mSendQsv.resetSend();
            if (ResultCode.F_BALANCE == result.getCode()) {
                showDiamondDialog();
                return;
            }
            ToastUtil.show(result.getMessage());
        }
    }

    private void setCoverOffset(AppCompatImageView view, int offset) {
        float translationY = view.getTranslationY();
        float target = offset;
        if (translationY != target) {
            view.setTranslationY(target);
        }
    }

    private void startCaptureAsync() {
        TaskRunner.getInstance().execute(this::startCapture);
    }

    /**
     * Applies videoEnabled to a running engine. With video, the local surface is created and
     * previewed. The guest pane's visibility, local video and audio-only mode then follow the
     * flag. Without an engine or handler nothing is applied.
     */
    private void updateRtcState() {
        if (rtcEngine == null || handler == null) {
            return;
        }
        if (videoEnabled) {
            initGuestSurface();
            setupGuestView();
        }
        getGuestLiveView().setGuestVisible(videoEnabled);
        rtcEngine.enableLocalVideo(videoEnabled);
        rtcEngine.setAudioOnly(!videoEnabled);
    }

    /**
     * initGuestSurface must have run first. The same surface is handed to the guest view, set as
     * the local renderer and bound to userId before preview starts.
     */
    private void setupGuestView() {
        getGuestLiveView().setGuestSurfaceView(guestSurface);
        rtcEngine.setLocalRenderer(guestSurface);
        rtcEngine.setupLocalVideo(userId, guestSurface);
        rtcEngine.startPreview();
    }

    /**
     * Reuses an existing source, switching its camera when getState returns 0, or creates a new
     * one; the engine is then pointed at that source.
     */
    private void attachVideoSource() {
        if (videoSource == null) {
            videoSource = createVideoSource();
        } else if (videoSource.getState() == 0) {
            videoSource.switchCamera();
        }
        rtcEngine.setVideoSource(videoSource);
    }

    /**
     * Marks the slide guide as seen so showGuideSvga skips it next time, stops and detaches the
     * animation, and hands over to the fragment's own guide.
     */
    private void onGuideClick(View view) {
        guideViewModel.setSlideGuideShown();
        mGuideSiv.stopAnimation(true);
        mGuideSiv.setOnClickListener(null);
        mGuideSiv.setVisibility(View.INVISIBLE);
        if (liveFragment != null) {
            liveFragment.showLiveGuide();
        }
    }

    /**
     * Renders remote uid currentUid in the anchor pane of the guest view; without an engine
     * nothing happens.
     */
    private void showGuestSurface() {
        if (rtcEngine != null) {
            SurfaceView renderer = rtcEngine.createRendererView(this);
            getGuestLiveView().setVisibility(View.VISIBLE);
            getGuestLiveView().setAnchorSurfaceView(renderer);
            rtcEngine.setupRemoteVideo(currentUid, renderer);
        }
    }

    /**
     * One-to-one rooms hide the preview and detach it from the player, since their video comes
     * only over RTC. Other rooms tear down any RTC engine in pause, release, destroy order, attach
     * the preview surface to the shared player, and play the first pull URL.
     */
    private void startPreviewPlayback() {
        if (live.isSecret1v1()) {
            mPreviewSv.setVisibility(View.GONE);
            if (RoomPlayer.hasInstance()) {
                RoomPlayer.getInstance(this).stop();
                RoomPlayer.getInstance(this).detachSurface(mPreviewSv.getHolder());
            }
        } else {
            pauseRtcEngine();
            releaseRtcEngine();
            destroyRtcEngine();
            bindPreviewSurface();
            mPreviewSv.setVisibility(View.VISIBLE);
            playStream(getPullUrl(live));
        }
    }

    private void addLiveFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_live_play_live_contain, liveFragment);
        transaction.commitAllowingStateLoss();
    }

    private void bindPreviewSurface() {
        RoomPlayer.getInstance(this).attachSurface(mPreviewSv.getHolder());
    }

    /**
     * Posted from setupSlideListener so the height is read after layout. The covers are then
     * parked: a 2000 px slide view puts the pre cover at -2000 and the next cover at 2000.
     */
    private void updateSlideHeight() {
        if (mSlideLsv != null) {
            slideHeight = mSlideLsv.getHeight();
            resetCoverPositions();
        }
    }

    /**
     * Same width-based height and top margin as layoutPreviewSurface, so the PK covers line up
     * with the shrunken preview.
     */
    private void layoutPkCover() {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mPkCoverLl
            .getLayoutParams();
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ScreenUtil.getScreenWidth(this) * 3 / 4;
        param.topMargin = StatusBarUtil.getStatusBarHeight();
        mPkCoverLl.requestLayout();
    }

    private void observeOneToOneEntry(long uid) {
        // The join result goes to onOneToOneResult.
        guestLiveViewModel.joinSecretLive(getCurrentLiveId(), uid).observe(
            this, result -> {
                onOneToOneResult(result);
            }
        );
    }

    /**
     * Creates a fresh engine from rtcConfig, which handleEntryData sets, so this must run after a
     * successful entry. With video on, only the custom source is attached here and no join call is
     * made; audio-only joins the channel at once.
     */
    private void startRtc() {
        rtcEngine = new RtcManager(this, rtcConfig.getAppId(), this);
        rtcEngine.setChannelProfile(1);
        rtcEngine.setClientRole(1);
        VideoEncoderConfiguration vsc = VideoConfig.encoderConfig;
        rtcEngine.setVideoEncoderConfiguration(
            vsc);
        rtcEngine.enableVideo();
        if (videoEnabled) {
            attachVideoSource();
        } else {
            joinRtcChannel();
        }
    }

    private void joinRtcChannel() {
        rtcEngine
            .joinChannel(rtcConfig.getToken(), rtcConfig.getChannel(), userId, rtcConfig.getUsername());
    }

    private void onFinishClick(View view) {
        finish();
    }

    /**
     * The slide-gesture animation is shown only until the guide has been marked as seen.
     */
    private void showGuideSvga() {
        if (guideViewModel.isSlideGuideShown()) {
            return;
        }
        ImageLoader.loadSvga("svga/live_slide_gesture.svga", mGuideSiv, null);
        mGuideSiv.setVisibility(View.VISIBLE);
        mGuideSiv.setOnClickListener(this::onGuideClick);
    }

    /**
     * Moves currentIndex one step with wraparound (next from the last of 4 goes to 0, previous
     * from 0 goes to 3) and switches with the matching swipe mode. The bounds checks stop an index
     * that lands outside the list, as happens with an empty list.
     */
    private void switchToAdjacentAnchor(boolean bNext) {
        if (anchorList == null || mPreviewSv == null) {
            return;
        }
        if (bNext) {
            if (currentIndex == anchorList.size() - 1) {
                currentIndex = 0;
            } else {
                ++currentIndex;
            }
            if (currentIndex < 0 || currentIndex >= anchorList.size()) {
                return;
            }
            switchAnchor(anchorList.get(currentIndex), FROM_SWIPE_UP);
        } else {
            if (currentIndex == 0) {
                currentIndex = anchorList.size() - 1;
            } else {
                --currentIndex;
            }
            if (currentIndex < 0 || currentIndex >= anchorList.size()) {
                return;
            }
            switchAnchor(anchorList.get(currentIndex), FROM_SWIPE_DOWN);
        }
    }

    /**
     * During a drag the pre cover follows at -(slideHeight - y), or the next cover at slideHeight
     * + y, while the other stays parked; with slideHeight 2000, a 300 px downward drag puts the
     * pre cover at -1700. Completed swipes animate a cover in and then switch, and cancelled
     * swipes animate back. Drag and swipe callbacks are ignored while slideEnabled is false, but
     * onSlideReset still parks the covers.
     */
    private void setupSlideListener() {
        mSlideLsv.post(
            this::updateSlideHeight
        );
        mSlideLsv.setOnSlideListener(new LiveSlideView.OnSlideListener() {
            @Override
            public void onSlidingDown(int y) {
                if (slideEnabled) {
                    setCoverOffset(mPreCoverIv, -(slideHeight - y));
                    setCoverOffset(mNextCoverIv, slideHeight);
                }
            }

            @Override
            public void onSlidingUp(int y) {
                if (slideEnabled) {
                    setCoverOffset(mPreCoverIv, -slideHeight);
                    setCoverOffset(mNextCoverIv, slideHeight + y);
                }
            }

            @Override
            public void onSlideReset() {
                if (mSlideLsv != null) {
                    resetSlidePositions();
                }
            }

            @Override
            public void onSlideUpCanceled() {
                if (slideEnabled) {
                    if (mSlideLsv == null) {
                        return;
                    }
                    resetSlidePositions();
                }
            }

            @Override
            public void onSlideDownCanceled() {
                if (slideEnabled) {
                    if (mSlideLsv == null) {
                        return;
                    }
                    resetSlidePositions();
                }
            }

            @Override
            public void onSlideDown() {
                if (slideEnabled) {
                    if (mSlideLsv == null) {
                        return;
                    }
                    slidePreCoverIn();
                }
            }

            @Override
            public void onSlideUp() {
                if (slideEnabled) {
                    if (mSlideLsv == null) {
                        return;
                    }
                    slideNextCoverIn();
                }
            }
        });
    }

    /**
     * A successful one-to-one join marks the session started, posts the welcome text and starts
     * the status poll with message 1, which repeats every 4000 ms until the server returns
     * F_NOT_FOUND.
     */
    private void onOneToOneResult(ApiResult result) {
        if (result.isSuccess()) {
            started = true;
            sendWelcomeMessage();
            handler.sendEmptyMessage(1);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * After this viewer joins, seenIds already holds its own uid, so the first remote user to
     * arrive becomes currentUid and later ones are not adopted. Only the current uid gets a
     * renderer.
     */
    private void onGuestSeatChanged(int uid) {
        if (seenIds.size() < 2) {
            currentUid = uid;
            seenIds.put(uid, uid);
        }
        if (uid == currentUid) {
            showGuestSurface();
        }
    }

    /**
     * Stores the engine-assigned uid as userId and in seenIds, where onGuestSeatChanged counts it,
     * turns sliding off and posts RtcJoinedEvent.
     */
    private void onRtcJoinSuccess(int uid) {
        userId = uid;
        seenIds.put(uid, uid);
        resetGuestFlag();
        EventBus.getDefault().post(new RtcJoinedEvent(live.isSecret1v1()));
    }

    /**
     * Reuses the sticky-event handler with null, which skips the sticky-event removal.
     */
    private void onRenderingStart() {
        onVideoRenderingStartEvent(null);
    }

    /**
     * Only covers away from their parked offsets are animated back.
     */
    private void resetSlidePositions() {
        int currentPreY = (int) mPreCoverIv.getTranslationY();
        int currentNextY = (int) mNextCoverIv.getTranslationY();
        if (currentPreY != -slideHeight) {
            resetPreCover();
        }
        if (currentNextY != slideHeight) {
            resetNextCover();
        }
    }

    /**
     * Routes the server's access result by ticket type; types other than PRICE and PASSPHRASE are
     * ignored.
     */
    private void handleSecretState(LiveSecretState event) {
        boolean bOn = event.on();
        String url = event.getUrl();
        LiveRoomType roomType = event.getTicketType();
        switch (roomType) {
            case PRICE:
                handleTicketResult(bOn, url);
                break;
            case PASSPHRASE:
                handlePasswordResult(bOn, url);
                break;
            default:
                break;
        }
    }

    private void hideGuestView() {
        if (guestView != null) {
            guestView.setVisibility(View.GONE);
            guestView.release();
        }
        guestSurface = null;
    }

    /**
     * One-to-one rooms start with paging closed (ENDLESS) and the remote uid set to the current
     * anchor's uid; other rooms start with paging open.
     */
    private void initLiveUser(Live live) {
        userId = (int) UserManager.getInstance().getUser().getUid();
        if (live.isSecret1v1()) {
            loadState = ENDLESS;
            currentUid = (int) anchor.getUserBase().getUid();
        } else {
            loadState = LOAD_INIT;
        }
    }

    /**
     * An RTC error ends a guest session through GuestHangupEvent; in one-to-one rooms only the
     * toast appears.
     */
    private void onLiveError() {
        if (!live.isSecret1v1()) {
            EventBus.getDefault().post(new GuestHangupEvent());
        }
        ToastUtil.show(getString(R.string.module_guest_live_not_ready));
    }

    /**
     * The animation is stopped and cleared only if it is still running.
     */
    private void hideGuide() {
        mGuideSiv.setVisibility(View.GONE);
        if (mGuideSiv.isAnimating()) {
            mGuideSiv.stopAnimation(true);
            mGuideSiv.clear();
        }
    }

    /**
     * With only this anchor in the list there is nowhere to move, so a finish summary is built
     * from the ended live and its detail and shown as the overlay.
     */
    private void handleFinishedLive(Live stopLive, LiveDetail detail) {
        TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
        stopPlayback();
        boolean onlyOneAnchor = anchorList.size() == 1;
        if (onlyOneAnchor) {
            mLeaveIv.setVisibility(View.GONE);
            dismissDialogs();
            LiveUser user = new LiveUser();
            UserBase userBase = anchor.getUserBase();
            user.setUid(userBase.getUid());
            user.setShortId(userBase.getShortId());
            user.setName(userBase.getName());
            user.setAvatar(userBase.getAvatar());
            LiveComplete liveComplete = new LiveComplete();
            liveComplete.setUser(user);
            liveComplete.setAudienceCount(stopLive.getAudienceCount());
            liveComplete.setDiamondCount(stopLive.getDiamondSum());
            liveComplete.setFollowCount(detail.getNewFansCount());
            liveComplete.setStartTime(detail.getStartTime());
            liveComplete.setStopTime(detail.getStopTime());
            liveComplete.setCover(stopLive.getCover());
            showFragment(UserLiveFinishFragment.newInstance(liveComplete));
        } else {
            // With more than one anchor the ended room is dropped from the list; for a forward
            // switch the index is lowered first, so it lands back on the same index, which now
            // holds the following anchor, and an index of -1 returns to 0. A backward switch
            // moves straight to the anchor above.
            anchorList.remove(currentIndex);
            if (navMode == FROM_SWIPE_UP) {
                --currentIndex;
            }
            switchToAdjacentAnchor(navMode == FROM_SWIPE_UP);
        }
    }

    /**
     * Inflates the guest view stub on first use and returns the same view on later calls, since a
     * ViewStub can be inflated only once.
     */
    private GuestLiveView getGuestLiveView() {
        if (guestView == null) {
            ViewStub liveViewStub = findViewById(R.id.vs_surface_guest);
            guestView = (GuestLiveView)
                liveViewStub.inflate();
        }
        return guestView;
    }

    /**
     * Only the first board after leaving PK shrinks the preview and shows the PK covers;
     * refreshLiveCover changes nothing while a session runs.
     */
    private void enterPkMode() {
        if (!pkMode) {
            pkMode = true;
            layoutPreviewSurface();
            refreshLiveCover(true);
        }
    }

    private long getCurrentLiveId() {
        return anchor.getLive().getLiveId();
    }

    /**
     * Ends a guest or one-to-one session and does nothing when started is false. The poll stops,
     * RTC is torn down, and a GuestHangupEvent is posted; when that event comes back to
     * onHangupEvent it finds started cleared. Rooms other than one-to-one go back to stream
     * playback with the preview restored.
     */
    private void resetLiveState() {
        if (started) {
            handler.removeMessages(1);
            started = false;
            guestUser = null;
            seenIds.clear();
            pauseRtcEngine();
            releaseRtcEngine();
            destroyRtcEngine();
            EventBus.getDefault().post(new GuestHangupEvent());
            if (!live.isSecret1v1()) { // 非1V1模式下刷新视频状态
                resetPreview(false);
                playStream(getPullUrl(live));
                updateSlideHeight2();
            }
        }
    }

    /**
     * Leaving PK restores the full-screen preview and the blurred anchor cover.
     */
    private void exitPkMode() {
        if (pkMode) {
            pkMode = false;
            resetPreview(true);
            refreshLiveCover(false);
        }
    }

    /**
     * Asks the server to hang up and lets onEnterResult decide what follows.
     */
    private void reloadLiveStatus() {
        showLoading();
        guestLiveViewModel.hangup(getCurrentLiveId()).observe(
            this, result -> onEnterResult(result)
        );
    }

    private void onHangupConfirmed(ConfirmDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        reloadLiveStatus();
    }

    private void showHangupDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        dialog.setMessage(getString(R.string.live_hangup_confirm));
        dialog.setCancelListener(view -> dialog.dismissAllowingStateLoss());
        dialog.setOkListener(view -> onHangupConfirmed(dialog, view));
        dialog.show(getSupportFragmentManager(), "hangupConfirmDialog");
    }

    /**
     * Shown when a new intent arrives during a session or in a one-to-one room; it offers only OK.
     */
    private void showJumpDisabledDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        dialog.setCancelVisible(false);
        dialog.setMessage(getString(R.string.live_jump_disabled));
        dialog.setOkListener(view -> dialog.dismissAllowingStateLoss());
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "jumpDisabledDialog");
        }
    }

    /**
     * Unregisters the listeners first so no payload or event arrives during teardown, then tells
     * the server the viewer left, stops and detaches the player, and tears down RTC. mPreviewSv is
     * set to null, which switchToAdjacentAnchor checks. cleanedUp stops onDestroy from running
     * this again.
     */
    private void cleanupResources() {
        PayloadDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        loadGuestList();
        if (anchor != null) {
            liveViewModel.leaveLive(getCurrentLiveId());
            TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
        }
        stopPlayback();
        if (mPreviewSv != null) {
            RoomPlayer.getInstance(this).detachSurface(mPreviewSv.getHolder());
            mPreviewSv = null;
        }
        pauseRtcEngine();
        releaseRtcEngine();
        destroyRtcEngine();

        if (mSendQsv != null) {
            mSendQsv.dismiss();
        }
        cleanedUp = true;
    }

    /**
     * When the server moves the anchor to a new live id, the room is rebound to that id in place
     * instead of switching anchors.
     */
    private void onLiveTransformed(PayloadWrapper data) {
        if (isDestroyed()) {
            return;
        }
        long newLiveId = ((LiveTransform) data.getPayload()).getNewLivingId();
        if (getCurrentLiveId() == newLiveId) {
            return;
        }
        switchToLive(newLiveId);
    }

    // 每N秒发一次心跳
    private void sendWatchHeartbeat(boolean sendImmediately) {
        // With true, nothing is reported now and only the next beat is scheduled. Each later
        // message 2 reports and reschedules, so an interval of 30 gives a report every 30000 ms;
        // removeMessages keeps a single beat pending.
        if (watchTimeInterval <= 0) {
            return;
        }
        if (!sendImmediately) {
            long anchorUid = anchor.getUserBase().getUid();
            liveViewModel.reportWatchTime(getCurrentLiveId(), anchorUid, live.isSecret1v1()).observe(this, result -> {

            });
        }
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, watchTimeInterval * 1000);
    }

    /**
     * Central entry decision, run after loadMoreAnchors gets its chance to page. Results for
     * another live id are dropped. A newAnchor redirects through switchToLive, a missing detail
     * closes the room, and a stop time hands over to handleFinishedLive. Otherwise the entry data
     * is stored and the heartbeat starts, and the room type picks the path: one-to-one starts
     * capture and joins, a secret room without a ticket asks for payment or a password, and other
     * rooms post the welcome and subscribe.
     */
    private void handleEntryData(ApiResult<LiveEntryData> result, boolean isFromRecommend) {
        loadMoreAnchors();
        hideLoading();
        if (result.isSuccess()) {
            LiveEntryData data = result.getData();
            LiveFull full = data.getLiveFull();
            // live still belongs to the room that made the request, so a late response for a
            // different room ends here.
            if (full == null || (live != null
                && live.getLiveId() != full.getLive().getLiveId())) {
                return;
            }
            final Anchor newAnchor = data.getNewAnchor();
            if (newAnchor == null || newAnchor.getLive() == null) {
                live = full.getLive();
                LiveDetail detail = full.getLiveDetail();
                rtcConfig = data.getRtcConfig();
                if (detail == null) {
                    finish();
                    ToastUtil.show(R.string.top_fragment_tips_ended);
                    return;
                }

                if (detail.getStopTime() > 0) {
                    handleFinishedLive(live, detail);
                    return;
                }

                liveViewModel.setLiveEntryData(data);
                watchTimeInterval = data.getWatchTimeInterval();
                sendWatchHeartbeat(true);

                if (live.isSecret1v1()) {
                    startCaptureAsync();
                    observeOneToOneEntry(currentUid);
                    subscribeTopics();
                } else {
                    if (live.secretOn()) {
                        Object ticket = data.getTicket();
                        if (ticket == null) {
                            checkTicketRequirement(live, data.getVipLevel());
                        } else {
                            playStream(getPullUrl(live));
                            sendWelcomeMessage();
                            subscribeTopics();
                        }
                    } else {
                        // Only switchToLive passes true, because it does not go through
                        // startPreviewPlayback; the other callers either ran loadData first or
                        // keep the current playback.
                        if (isFromRecommend) {
                            playStream(getPullUrl(live));
                        }
                        sendWelcomeMessage();
                        subscribeTopics();
                    }
                }
            } else {
                switchToLive(newAnchor.getLive().getLiveId());
            }
            updateRecommendStopTime(data.getRecommendStopTime());
        } else {
            stopPlayback();
            showErrorDialog(result.getMessage());
        }
    }

    /**
     * Checks fixed price, then period price, then passphrase; the first one enabled decides which
     * dialog appears.
     */
    private void checkTicketRequirement(Live live, Vip.Level vipLevel) {
        if (live.priceOn()) {
            showTicketDialog(live, LiveRoomType.PRICE, vipLevel);
        } else if (live.priceInPeriodOn()) {
            showTicketDialog(live, LiveRoomType.PRICE_IN_PERIOD, vipLevel);
        } else if (live.passphraseOn()) {
            showPasswordDialog(live.getLiveId());
        }
    }

    /**
     * One-to-one rooms stop paging and disable swiping whatever the result. A page shorter than
     * pageSize, such as 9 of 15, marks the end of the list. ListUtil.removeDuplicates runs against
     * the current list before the page is appended, and the slide state is refreshed. A failed
     * request rolls pageNumber back so the next call asks for the same offset.
     */
    private void onAnchorListLoaded(ApiResult result) {
        if (live.isSecret1v1()) {
            loadState = ENDLESS;
            slideEnabled = false;
            mSlideLsv.setSlideUpEnabled(false);
            mSlideLsv.setSlideDownEnabled(false);
            return;
        }
        if (result.isSuccess()) {
            // The hot list arrives wrapped in LiveHotData; the other loaders return the list
            // itself.
            List<Anchor> anchors = (result.getData() instanceof LiveHotData)
                ? ((LiveHotData) result.getData()).getAnchors() : ((List<Anchor>) result.getData());
            if (anchors == null || anchors.isEmpty()) {
                loadState = ENDLESS;
                return;
            }
            if (anchors.size() < pageSize) {
                loadState = ENDLESS;
            }
            ListUtil.removeDuplicates(anchorList, anchors);
            anchorList.addAll(anchors);
            updateSlideHeight2();

            loadState = LOAD_INIT;
        } else {
            loadState = LOAD_INIT;
            --(pageNumber);
        }
    }

    @Override
    public void onLiveNotice(PayloadWrapper<LiveOnoff> data) {
        // Payload callbacks are not on the UI thread, so each is re-posted with runOnUiThread
        // before it touches views.
        runOnUiThread(
            () -> {
                onLiveOnOffNotice(data);
            }
        );
    }

    @Override
    public void onFirstFrameRendered() {
        runOnUiThread(this::onRenderingStart);
    }

    @Override
    public void onRtcError(int error, int extra) {
        // The error and extra codes are not inspected; every RTC error goes through onLiveError.
        runOnUiThread(this::onLiveError);
    }

    @Override
    public void onUserJoined(int uid) {
        runOnUiThread(
            () -> {
                onGuestSeatChanged(uid);
            }
        );
    }

    @Override
    public void onGuestLiveHello(PayloadWrapper<GuestLiveHello> payload) {
        runOnUiThread(
            () -> {
                onGuestJoined(payload);
            }
        );
    }

    @Override
    public void onGuestLiveBoard(PayloadWrapper<GuestLiveBoard> payload) {
        runOnUiThread(
            () -> {
                onGuestListUpdated(payload);
            }
        );
    }

    @Override
    public void onPkBoard(PayloadWrapper<PkBoard> payload) {
        runOnUiThread(
            () -> {
                onPkBoardUpdate(payload);
            }
        );
    }

    @Override
    public void onPkCountdown(PayloadWrapper<PkCountdown> data) {
        // A countdown payload is taken as the end of PK and leaves PK mode.
        runOnUiThread(
            () -> {
                onPkFinished();
            }
        );
    }

    @Override
    public void onLiveForbid(PayloadWrapper<LiveOnoff> data) {
        runOnUiThread(
            () -> {
                onLiveForbidden(data);
            }
        );
    }

    @Override
    public void onLiveTransform(PayloadWrapper<LiveTransform> data) {
        runOnUiThread(
            () -> {
                onLiveTransformed(data);
            }
        );
    }

    @Override
    public void onLiveComplete(PayloadWrapper<LiveComplete> data) {
        runOnUiThread(
            () -> {
                onLiveCompleted(data);
            }
        );
    }

    @Override
    public void onLiveKickOut(PayloadWrapper<LiveOnoff> data) {
        runOnUiThread(
            () -> {
                onLiveEndedNotice(data);
            }
        );
    }

    @Subscribe
    public void reentryLive(ReenterLiveEvent event) {
        if (liveFragment == null) {
            return;
        }
        // Removes any overlay and requests entry again for the same room.
        removeOverlayFragment();
        observeLiveEntry(false);
    }

    @Override
    public void onBackPressed() {
        // During a session, back asks for hangup confirmation instead of leaving.
        if (started) {
            showHangupDialog();
        } else {
            try {
                finish();
            } catch (Exception e) {

            }
        }
    }

    @OnClick(R.id.iv_live_play_leave)
    public void onLeaveClick(View view) {
        if (started) {
            showHangupDialog();
        } else {
            finish();
        }
    }

    private void resetCoverPositions() {
        setCoverOffset(mPreCoverIv, -slideHeight);
        setCoverOffset(mNextCoverIv, slideHeight);
    }

    /**
     * Restores the full-screen preview that layoutPreviewSurface shrinks.
     */
    private void resetPreviewLayout() {
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mPreviewSv
            .getLayoutParams();
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        param.topMargin = 0;
        mPreviewSv.setLayoutParams(param);
    }

    /**
     * The accelerometer listener is registered only while the activity is resumed and removed in
     * onPause. The navigation bar is hidden again on every resume and whenever focus returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing() && !isDestroyed()) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        StatusBarUtil.setNavigationBarVisible(this, false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            StatusBarUtil.setNavigationBarVisible(this, false);
        }
    }

    /**
     * Cleanup runs here only if finish did not already run it; the static room flag is cleared
     * last.
     */
    @Override
    protected void onDestroy() {
        if (!cleanedUp) {
            cleanupResources();
        }
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        MsgFragment.inLiveRoom = false;
    }

    /**
     * A room opened from outside reuses this activity. It is refused with a dialog during a
     * session, or in a one-to-one room unless the finish summary is showing. Otherwise the index
     * moves forward and switchAnchor inserts the anchor there, placing it after the previous one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean finishShowing = overlayFragment != null
            && overlayFragment.get() instanceof UserLiveFinishFragment;
        if (live.isSecret1v1() && !finishShowing || started) {
            showJumpDisabledDialog();
            return;
        }
        Anchor newAnchor = intent.getParcelableExtra("anchor");
        if (newAnchor != null && newAnchor.getLive() != null) {
            if (anchor.getLive().getLiveId() == newAnchor.getLive().getLiveId()) {
                return;
            }
            currentIndex++;
            // initLiveUser still reads the current anchor, so for a one-to-one target currentUid
            // is set again from the new anchor straight after.
            initLiveUser(newAnchor.getLive());
            if (newAnchor.getLive().isSecret1v1()) {
                currentUid = (int) newAnchor.getUserBase().getUid();
            }
            switchAnchor(newAnchor, FROM_ROOM_LIST);
        }
    }

    /**
     * Maps gravity to capture rotation while local video is on. Readings with both axes within 3
     * are ignored; otherwise the larger axis decides. For example x=9.5, y=1 gives 0; x=-9.5 gives
     * 180; y=9.5 gives 90; y=-9.5 gives 270.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (videoCapturer == null) {
            return;
        }
        if (!videoEnabled || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) <= 3 && Math.abs(y) <= 3) {
            return;
        }
        int orientation;
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? 0 : 180;
        } else {
            orientation = y > 0 ? 90 : 270;
        }
        videoCapturer.setRotation(orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Only events for the current topic set count. A failure retries by creating the topics again;
     * a success sends the enter notice and records a footprint.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN)
    public void onTopicSubEvent(TopicSubscribeResult event) {
        if (topics == null || !event.matches(topics)) {
            return;
        }
        if (event.getStatus() == SubscribeStatus.FAIL) {
            subscribeTopics();
        } else if (event.getStatus() == SubscribeStatus.SUCCESS) {
            fetchLiveDetail();
            recordFootprint();
        }
    }

    /**
     * Footprints are recorded only for rooms that are not one-to-one.
     */
    private void recordFootprint() {
        if (anchor == null) {
            return;
        }
        if (live.isSecret1v1()) {
            return;
        }
        footprintViewModel.addFootprint(anchor.getUserBase());
    }

    /**
     * Writes the new follow flag back and stores the anchor in its list slot, so a later swipe
     * back to this anchor shows the updated relation.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onFollowAnchor(FollowEvent event) {
        if (anchor != null) {
            anchor.getRelation().setFollow(event.isFollow());
            if (currentIndex >= 0 && currentIndex < anchorList.size()) {
                anchorList.set(currentIndex, anchor);
            }
        }
    }

    @Override
    public boolean checkPayload(PayloadWrapper payload) {
        return isCurrentAnchorPayload(payload);
    }

    /**
     * A countdown starts only when the entry data carries a positive stop time.
     */
    private void updateRecommendStopTime(long recommendTime) {
        if (liveFragment == null) {
            return;
        }
        if (recommendTime <= 0) {
            return;
        }
        liveFragment.startRecommendCountdown(recommendTime);
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording of this window when capture is not
     * allowed.
     */
    private void preventScreenCapture() {
        if (!ScreenCaptureUtil.isCaptureAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Guest-session poll. F_NOT_FOUND ends the session; any other reply, or a network failure,
     * schedules the next check in 4000 ms. switchAnchor, switchToLive and resetLiveState remove
     * the pending message to stop the loop.
     */
    private void queryLiveStatus() {
        guestLiveViewModel.checkGuestStatus(getCurrentLiveId()).enqueue(
            new ApiCallback<ApiResult>() {
                @Override
                public void onFailed(String error) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 4000);
                    }
                }

                @Override
                public void onSucceed(ApiResult result) {
                    if (result.getCode() == ResultCode.F_NOT_FOUND) {
                        if (!isDestroyed()) {
                            resetLiveState();
                        }
                    } else {
                        if (live != null) {
                            handler.sendEmptyMessageDelayed(1, 4000);
                        }
                    }
                }
            }
        );
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onCameraSwitchEvent(BeautyPanelEvent event) {
        if (videoSource != null) {
            videoSource.switchCamera();
        }
    }

    /**
     * Only gifts marked for the quick-send view open it; each send saves the gift as last used and
     * then sends the chosen count.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onClickGift(ClickGiftEvent event) {
        if (event.getGift() != null && event.getGift().showQuicklySendView()) {
            pendingGift = event.getGift();
            mSendQsv.setShowing(true);
            mSendQsv.show(pendingGift.getIconUrl(), new QuicklySendView.OnSendListener() {
                @Override
                public void onSend(long count) {
                    ListUtil.saveLastGift(pendingGift);
                    sendGift(count);
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onLiveFinish(LiveFinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    /**
     * Sticky list from the screen that opened the room. It replaces the one-entry list, restores
     * the page counter for paging and finds the anchor's position; if the anchor is absent,
     * indexOf gives -1 and updateNeighborCovers skips. The sticky event is removed so it is not
     * delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiveList(AnchorListEvent event) {
        anchorList = (ArrayList) event.getAnchors();
        pageNumber = event.getPage();
        currentIndex = anchorList.indexOf(anchor);
        updateSlideHeight2();
        updateNeighborCovers();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveReenter(LiveReenterEvent event) {
        // OK re-requests entry for this room; cancel closes the activity.
        ConfirmDialog2 dialog = ConfirmDialog2.newInstance(false);
        dialog.setMessage(getString(R.string.live_reenter_message));
        dialog.setOkText(getString(R.string.sure_text));
        dialog.setCancelText(getString(R.string.cancel_text));
        dialog.setOkListener(view -> onReenterConfirmed(dialog, view));
        dialog.setCancelListener(view -> onReenterDeclined(view));
        dialog.show(getSupportFragmentManager(), "confirm_dialog");
    }

    /**
     * Leaves the rejected anchor, moving forward when a later entry exists and backward otherwise,
     * then removes it from the list; a one-entry list closes the room. After a forward move, the
     * decrement matches the removal when the rejected anchor lies before the new position, which
     * shifts the new anchor down by one.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotInterested(NotInterestedEvent event) {
        if (anchorList.isEmpty()) {
            return;
        }

        if (anchorList.size() <= 1) {
            finish();
            return;
        }

        if (currentIndex < anchorList.size() - 1) {
            switchToAdjacentAnchor(true);
            --currentIndex;
        } else {
            switchToAdjacentAnchor(false);
        }
        anchorList.remove(event.anchor);
        updateSlideHeight2();
    }

    /**
     * Swiping is enabled only when the list holds two or more anchors, and enabling also refreshes
     * the neighbour covers. It is called after each change to the list.
     */
    public void updateSlideHeight2() {
        if (anchorList == null || anchorList.size() <= 1) {
            slideEnabled = false;
            mSlideLsv.setSlideUpEnabled(false);
            mSlideLsv.setSlideDownEnabled(false);
        } else {
            mSlideLsv.setSlideUpEnabled(true);
            mSlideLsv.setSlideDownEnabled(true);
            slideEnabled = true;
            updateNeighborCovers();
        }
    }

    /**
     * A join starts the status poll at once; leaving removes its pending message.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onGuestLiveJoinEvent(GuestJoinEvent event) {
        guestJoined = event.isJoined();
        if (handler == null) {
            finish();
            return;
        }

        if (guestJoined) {
            handler.sendEmptyMessage(1);
        } else {
            handler.removeMessages(1);
        }
    }

    /**
     * After a successful recharge, the ticket dialog opens again for paid rooms, using the cached
     * VIP level, or none before entry data exists.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onRechargeEvent(RechargeEvent event) {
        if (event.isCanceled() || !event.isSuccess() || live == null) {
            return;
        }
        Vip.Level level =
            liveViewModel.getEntryData().getValue() == null ? Vip.Level.none
                : ((LiveEntryData) liveViewModel.getEntryData().getValue()).getVipLevel();
        if (live.priceOn()) {
            showTicketDialog(live, LiveRoomType.PRICE, level);
        } else if (live.priceInPeriodOn()) {
            showTicketDialog(live, LiveRoomType.PRICE_IN_PERIOD, level);
        }
    }

    /**
     * Toggles the local camera during a session and ignores requests that come within 2000 ms of
     * the last change; lastSwitchTime moves only when a change is applied. Turning video on builds
     * the capturer if needed, attaches the source and sets up the local surface. Turning it off
     * removes the surface and stops the preview. Nothing happens before the guest view exists.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onVideoEnable(VideoEnableEvent2 event) {
        long now = System.currentTimeMillis();
        if (now - lastSwitchTime <= 2000) {
            LogUtil.d("onVideoEnable", "video enable switch too fast");
            return;
        }
        if (videoEnabled != event.enable && guestView != null) {
            lastSwitchTime = System.currentTimeMillis();
            videoEnabled = event.enable;
            rtcEngine.enableLocalVideo(videoEnabled);
            if (videoEnabled) {
                if (videoCapturer == null) {
                    createCapturer();
                }
                attachVideoSource();
                initGuestSurface();
                setupGuestView();
            } else {
                guestView.removeGuestSurfaceView();
                rtcEngine.stopPreview();
            }
            rtcEngine.setAudioOnly(!videoEnabled);
        }
    }

    /**
     * Player errors open the finish dialog only when the room has a pull URL.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onVideoPlayError(ErrorInfo info) {
        if (!TextUtils.isEmpty(getPullUrl(live))) {
            showErrorDialog(getString(R.string.live_play_error));
        }
    }

    /**
     * On the first rendered frame, the loading indicator and blurred cover are hidden, and an
     * error overlay that is still up is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoRenderingStartEvent(VideoRenderingStartEvent event) {
        liveViewModel.setRenderingStarted(true);
        livePlayLlvLoading.hide();
        mCoverIv.setImageDrawable(null);
        mCoverIv.setVisibility(View.INVISIBLE);
        if (overlayFragment != null && overlayFragment.get() instanceof ConfirmFragment) {
            removeOverlayFragment();
        }
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * A valid ticket unlocks the room with the URL the server returned; an invalid one closes it.
     */
    private void handleTicketResult(boolean isValid, String url) {
        if (isValid) {
            removeOverlayFragment();
            playStream(url);
            sendWelcomeMessage();
            subscribeTopics();
        } else {
            finish();
        }
    }

    /**
     * Same handling as handleTicketResult, for the passphrase check.
     */
    private void handlePasswordResult(boolean isValid, String url) {
        if (isValid) {
            removeOverlayFragment();
            playStream(url);
            sendWelcomeMessage();
            subscribeTopics();
        } else {
            finish();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED)
    public void onHangupEvent(GuestHangupEvent event) {
        resetLiveState();
    }

    /**
     * Rebinds the current anchor to a new live id without rebuilding the page. Pending messages
     * stop and the topics are unsubscribed. The id is written to both live and the anchor's live,
     * and the updated anchor goes into its list slot and out on EventBus. Entry is then requested
     * with true, so handleEntryData starts the stream.
     */
    private void switchToLive(long liveId) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        TopicListFactory.unsubscribe(anchor.getUserBase().getUid());
        live.setLiveId(liveId);
        anchor.getLive().setLiveId(liveId);
        if (anchorList != null && !anchorList.isEmpty()) {
            anchorList.set(currentIndex, anchor);
        }
        EventBus.getDefault().post(anchor);

        mSendQsv.setVisibility(View.INVISIBLE);
        liveFragment.resetLiveState(anchor);
        observeLiveEntry(true);
    }

    /**
     * The only button finishes the activity, so this overlay ends the visit.
     */
    private void showErrorDialog(String msg) {
        ConfirmFragment fragment = ConfirmFragment.newInstance(false);
        fragment.setMessage(msg);
        fragment.setCancelVisible(false);
        fragment.setOkText(getString(R.string.finish));
        fragment.setOkListener(v -> onFinishClick(v));
        showFragment(fragment);
    }

    /**
     * Rejoins the channel when a running guest session reports connection code 0; one-to-one rooms
     * are left out.
     */
    @Override
    public void onConnectionStateChanged(int code) {
        if (rtcEngine != null && started && !live.isSecret1v1() && code == 0) {
            joinRtcChannel();
        }
    }

    /**
     * Ignored during sessions and for zero sizes. A frame with ratio 1.3333334f, such as 640x480,
     * gets the shrunken layout, has PK covers cleared, posts a sticky NobleEvent and sets pkMode.
     * Any other ratio outside PK hides the cover once the player is playing.
     */
    @Override
    public void onVideoSizeChanged(int wid, int height) {
        if (started || isDestroyed() || isFinishing()) {
            return;
        }
        if (wid == 0 || height == 0) {
            return;
        }

        float verticalHorRatio = wid * 1.0f / height;
        if (verticalHorRatio != 1.3333334f) {
            if (!pkMode) {
                if (RoomPlayer.getInstance(this).isPlaying()) {
                    mCoverIv.setImageDrawable(null);
                    mCoverIv.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            layoutPreviewSurface();
            clearPkCovers();
            EventBus.getDefault()
                .postSticky(new NobleEvent());
            pkMode = true;
        }

        LogUtil.d("onVideoSizeChanged", wid + "   " + height);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        runOnUiThread(
            () -> {
                onRtcJoinSuccess(uid);
            }
        );
    }

    /**
     * Only turns sliding off; updateSlideHeight2 turns it back on when the list changes.
     */
    public void resetGuestFlag() {
        slideEnabled = false;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    /**
     * Uses the same order as the ticket checks: one-to-one first, public when secret is off, then
     * fixed price, period price and passphrase. A secret room with none of these counts as public.
     */
    public LiveRoomType getRoomType() {
        if (live.isSecret1v1()) {
            return LiveRoomType.LIVE_1V1;
        }
        if (!live.secretOn()) {
            return LiveRoomType.PUBLIC;
        }
        if (live.priceOn()) {
            return LiveRoomType.PRICE;
        }
        if (live.priceInPeriodOn()) {
            return LiveRoomType.PRICE_IN_PERIOD;
        }
        if (live.passphraseOn()) {
            return LiveRoomType.PASSPHRASE;
        }
        return LiveRoomType.PUBLIC;
    }

    /**
     * Does nothing while a session runs. Otherwise it shows the PK covers or the blurred anchor
     * cover, then stops and releases the shared player.
     */
    public void refreshLiveCover(boolean pk) {
        if (started) {
            return;
        }
        if (pk) {
            showPkCovers();
        } else {
            loadCoverImage(anchor.getLive().getCover(), mCoverIv, true);
        }
        stopPlayback();
        releasePreview();
    }

    /**
     * Mirror of slideNextCoverIn for a downward swipe; the switch to the previous anchor runs when
     * the animation ends.
     */
    public void slidePreCoverIn() {
        int currentY = (int) mPreCoverIv.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofInt(currentY, 0);
        animator.setDuration(SLIDE_DELAY);
        animator.addUpdateListener(animation -> {
            onPreCoverSlideUpdate(animation);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switchToAdjacentAnchor(false);
            }
        });
        animator.start();
    }

    /**
     * Overlays go into the same container as the live fragment, above it. The newest one is
     * tracked for removeOverlayFragment, and the quick-send view is hidden.
     */
    public void showFragment(Fragment fragment) {
        mSendQsv.setVisibility(View.INVISIBLE);
        overlayFragment = new WeakReference<>(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_live_play_live_contain, fragment);
        transaction.commitAllowingStateLoss();
    }

}
