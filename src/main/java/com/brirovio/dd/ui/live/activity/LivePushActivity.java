/*
 * Runs the host's side of a live broadcast: a settings fragment shows first, and once the live
 * view model reports the live has started, a three-step countdown starts pushing, through a
 * single-stream pusher for normal lives or through an RTC channel for 1v1 lives. IM payloads and
 * bus events move the session between modes. A guest link or a PK destroys the pusher and builds
 * an RTC client with its own camera capturer, and a hang-up or the end of a PK tears those down
 * and recreates the pusher from the saved push URL. Camera frames pass through a beauty renderer
 * whose options, filter, effects and rotation come from view models, payloads and the
 * accelerometer. The flags guestLinked, pkPrepared, pkInProgress, pushStarted and liveEnded gate
 * most handlers, and releaseLive tears the whole session down.
 */
package com.brirovio.dd.ui.live.activity;

import com.brirovio.dd.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alivc.live.pusher.SurfaceStatus;
import com.en.download.queue.DownloadQueue;
import com.en.download.event.DownloadEvent;
import com.en.download.util.file.FileNameUtil;
import com.faceunity.entity.Filter;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.beauty.BeautyOption;
import com.brirovio.dd.beauty.BeautyRenderer;
import com.brirovio.dd.beauty.effect.EffectNone;
import com.brirovio.dd.event.CameraMirrorEvent;
import com.brirovio.dd.event.CameraSwitchEvent;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.GuestLiveRequestEvent;
import com.brirovio.dd.event.KeyboardEvent;
import com.brirovio.dd.event.LiveFinishEvent;
import com.brirovio.dd.event.LiveSwitchEvent;
import com.brirovio.dd.event.PusherInitFinishEvent;
import com.brirovio.dd.event.QuitPkEvent;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.event.VideoEnableEvent;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiError;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.core.im.PayloadDispatcher;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.im.topic.UserTopic;
import com.brirovio.dd.notification.NotificationHelper;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveComplete;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.EffectBundle;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveDetail;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveFull;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.LivePrepare;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.RtcConfig;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.brirovio.dd.data.model.manager.CameraStateLiveData;
import com.brirovio.dd.data.model.manager.LiveStateLiveData;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.PkRepo;
import com.brirovio.dd.pusher.StreamPusher;
import com.brirovio.dd.rtc.RtcClient;
import com.brirovio.dd.rtc.RtcEventHandler;
import com.brirovio.dd.rtc.VideoEncoderConfigs;
import com.brirovio.dd.rtc.capture.CameraCapturer;
import com.brirovio.dd.paths.CacheDirs;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.dd.ui.live.fragment.LiveSettingFragment;
import com.brirovio.dd.ui.live.fragment.livefinish.HostLiveFinishFragment;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.PkView;
import com.brirovio.dd.ui.widget.live.GuestLiveView;
import com.brirovio.dd.util.CameraUtil;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.BeautyViewModel;
import com.brirovio.dd.vm.FilterViewModel;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.PkViewModel;

import fu.renderer.RendererCallbacks;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePushActivity extends BaseActivity implements PayloadListener, SensorEventListener,
        RendererCallbacks.OnTrackingStatusChangedListener, RendererCallbacks.OnBundleLoadCompleteListener,
        RtcEventHandler {

    /**
     * Static and shared by all instances. initData resets it to false for each new live, and it
     * turns true once the live is stopped by the host or completed by the server. checkPayload
     * drops payloads while it is true.
     */
    public static boolean liveEnded;

    /**
     * Static like liveEnded. startPushing sets it true after the countdown and releaseLive sets it
     * false. While it is false, onLiveStateChanged and most payload handlers do nothing, and
     * onStart leaves the background notification alone.
     */
    public static boolean pushStarted;

    /**
     * Delay before kMsgIdClearEffect removes a face effect. It defaults to 3 × 60 × 1000 = 180000
     * ms, and each face-effect payload overwrites it with keep × 1000, so keep 10 gives 10000 ms.
     * Being static, the last value carries over to later instances.
     */
    private static int effectTimeoutMs = 3 * 60 * 1000;

    /**
     * Root layout. The preview SurfaceView and the GuestLiveView are both inserted at index 0, so
     * they sit beneath every other child such as the countdown and the off button.
     */
    @BindView(R.id.live_push_root)
    FrameLayout mRootFl;

    @BindView(R.id.live_push_iv_off)
    AppCompatImageView mLiveOffIv;

    @BindView(R.id.live_push_tv_effect_des)
    AppCompatTextView mEffectDesTv;

    @BindView(R.id.live_push_tv_countdown)
    AppCompatTextView mCountdownTv;

    @BindView(R.id.live_push_tv_face_tip)
    AppCompatTextView mFaceTipTv;

    /**
     * Read from the intent in initData. When it is null, initData finishes and initView returns
     * early, so nothing else is set up.
     */
    private LivePrepare livePrepare;

    /**
     * When true, the host pushes through the RTC channel from the start (startLiveStream), no
     * StreamPusher is created, and a guest hang-up keeps the RTC engine alive.
     */
    private boolean is1v1 = false;

    private LiveFragment liveFragment;

    private BeautyRenderer beautyRenderer;

    private Sensor accelerometer;
    /**
     * Null until onLiveStarted, and replaced by onLiveChange. getLiveId dereferences it, and
     * onBackPressed uses null to mean the live never started, in which case it finishes directly.
     */
    private LiveEntryData liveEntryData;

    private AgoraSurfaceView localSurfaceView;

    /**
     * Uids currently in the RTC channel, each mapped to itself. The local uid is added in
     * onJoinChannelSuccess and one remote uid in onGuestJoined, and the map is handed to the
     * transcoding setup. It is cleared whenever the RTC session ends.
     */
    private HashMap<Integer, Integer> uidStreamMap;

    private Unbinder butterKnifeUnbinder;

    /**
     * Created once and reused. setupPreviewSurface adds it to the preview holder each time it
     * runs, and releasePusher removes it again.
     */
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Holds initBeautyRenderer from scheduleStartPreview until startLiveStream finishes. While it
     * is set, back presses are ignored, and releaseLive removes it from the TaskRunner if it has
     * not run yet.
     */
    private Runnable previewTask;

    /**
     * Kept so that endPk and onGuestHangUp can recreate the single-stream pusher. rtcPushStreamUrl
     * is the address the RTC client publishes to in guest and PK modes.
     */
    private String pushStreamUrl;
    private String rtcPushStreamUrl;
    private SensorManager sensorManager;
    /**
     * Camera source for the RTC client only. initRtcEngine creates it when it is null, and
     * releaseResources stops, releases and nulls it.
     */
    private CameraCapturer videoCapturer;

    private GuestLiveUser guestUser;

    private GuestLiveViewModel guestLiveViewModel;
    private PkViewModel pkViewModel;
    private LiveViewModel liveViewModel;
    /**
     * RTC client. It is non-null only in 1v1, guest-link or PK mode, from initRtcEngine until
     * destroyRtcEngine.
     */
    private RtcClient pushStreamer;

    /**
     * Single-stream pusher. It is null while the RTC client carries the stream and after
     * releaseLive.
     */
    private StreamPusher pusher;
    /**
     * RTC settings from the live entry data, used to join the channel for a guest link. PK uses
     * pkRtcConfig and 1v1 uses the config in livePrepare.
     */
    private RtcConfig rtcConfig;
    /**
     * Uid of the one remote peer, either a guest or a PK opponent. 0 means no peer.
     */
    private int guestUid;
    private int localUid;
    /**
     * Counts down from 3, so tickCountdown shows 3, 2 and 1, one second apart, before pushing
     * starts. It is never reset.
     */
    private int countdownRemaining = 3;
    /**
     * Whether the guest's remote surface is attached. onGuestVideoToggled uses it to ignore
     * repeated enable or disable reports.
     */
    private boolean guestVideoShown;
    /**
     * Null after releaseLive. tickCountdown, pollPkState and endPk check it before posting so they
     * stop once the session is released.
     */
    private ActivityHandler handler;

    SurfaceView previewSurfaceView;
    private boolean guestLinked;
    /**
     * pkPrepared and pkInProgress are set together at the end of onPkBoard and cleared together in
     * endPk.
     */
    private boolean pkPrepared;
    private boolean pkInProgress;
    private PkView pkView;
    private AgoraSurfaceView selfPkSurfaceView;

    /**
     * Set by onRtcConfigEvent before a PK board arrives, then used by onPkBoard to build the
     * engine and by onBundleLoadComplete to join the PK channel.
     */
    private RtcConfig pkRtcConfig;

    /**
     * Id of the last background notification, used both as its PendingIntent request code and by
     * cancelBackgroundNotification.
     */
    private int notificationId;

    /** The user left this screen (home, recents or another screen), told before it pauses. */
    private boolean userLeft;

    private EffectBundle effectBundle;

    /**
     * Whether a face effect is active. It goes to CameraStateLiveData and isEffectEnabled.
     */
    private boolean effectEnabled;
    /**
     * Set when onStop stops the capturer so that onStart restarts it. releaseLive clears it so
     * capture does not restart after teardown.
     */
    private boolean resumeCapture;
    /**
     * Lifecycle of the preview surface: UNINITED goes to CREATED on the first creation, then
     * CHANGED. A destroyed surface becomes DESTROYED and then RECREATED, which does not restart
     * the preview. createPusher starts the preview at once only in CHANGED, and releaseResources
     * resets the value to UNINITED.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;
    GuestLiveView guestLiveView;

    /**
     * Toggled by the switch and mirror events and published with effectEnabled as one camera-state
     * snapshot.
     */
    private boolean cameraSwitched = false;
    private boolean cameraMirrored = false;

    /**
     * Set at the end of releaseLive so that onDestroy does not repeat the teardown.
     */
    private boolean released;

    /**
     * Posted on mEffectDesTv by showEffectDescription, which removes any pending copy first, so a
     * new description is shown for its full duration.
     */
    private final Runnable hideEffectDescTask = new Runnable() {
        @Override
        public void run() {
            mEffectDesTv.setText("");
            mEffectDesTv.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The extra keys must match the ones initData reads.
     */
    public static Intent newIntent(Context context, LivePrepare livePrepare, boolean is1v1) {
        Intent intent = new Intent(context, LivePushActivity.class);
        intent.putExtra("live_prepare_data", livePrepare);
        intent.putExtra("live_is_1v1", is1v1);
        return intent;
    }

    public LivePrepare getLivePrepare() {
        return livePrepare;
    }

    /**
     * Needs liveEntryData, which is set when the live starts, so callers run only after
     * onLiveStarted.
     */
    public long getLiveId() {
        return liveEntryData.getLiveFull().getLive().getLiveId();
    }

    /**
     * A non-null saved state finishes the activity, so a recreated instance never resumes a
     * half-built session. Otherwise it registers on the bus, reads the extras and wires the
     * view-model observers to this activity's lifecycle.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        livePrepare = getIntent().getParcelableExtra("live_prepare_data");
        is1v1 = getIntent().getBooleanExtra("live_is_1v1", false);
        localUid = (int) UserManager.getInstance().getUser().getUid();
        if (livePrepare == null) {
            finish();
            return;
        }
        // Static, so it is reset here or a previous live's end would keep dropping payloads.
        liveEnded = false;
        uidStreamMap = new HashMap<>();
        handler = new ActivityHandler(this);
        // These observers may fire before the background renderer exists. applyBeautyOptions and
        // applyFilter return early in that case.
        BeautyViewModel beautyViewModel = ViewModelProviders.of(this).get(BeautyViewModel.class);
        beautyViewModel.getBeautyReset().observe(this, this::onBeautyReset);
        beautyViewModel.getBeautyOff().observe(this, this::onBeautyToggled);
        beautyViewModel.getBeautyOption().observe(this, this::applyBeautyOptions);

        FilterViewModel filterViewModel = ViewModelProviders.of(this).get(FilterViewModel.class);
        filterViewModel.getFilter().observe(this, this::applyFilter);

        guestLiveViewModel = ViewModelProviders.of(this).get(GuestLiveViewModel.class);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        liveViewModel.getLiveOnData().observe(this, this::onLiveStarted);

        LiveStateLiveData.getInstance().observe(this, this::onLiveStateChanged);

        // Only looks up the sensor. onStart registers the listener and onStop unregisters it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
    }

    /**
     * Ignored until pushing has started. While a guest is linked, the connecting, reconnecting and
     * connected states each ask the server again to link the guest. Without a guest, only
     * RECONNECT_FAILED does anything: it offers retry or stop through a dialog.
     */
    private void onLiveStateChanged(LiveState state) {
        if (!pushStarted || state == null) {
            return;
        }
        if (guestLinked) {
            switch (state) {
                case RECONNECTING:
                case CONNECTING:
                case CONNECT_SUCCEED:
                    subscribeGuestLive();
                    break;
                default:
                    break;
            }
        } else {
            if (LiveState.RECONNECT_FAILED == state) {
                showReconnectDialog();
            }
        }
    }

    private void onBeautyReset(Boolean reset) {
        if (reset) {
            beautyRenderer.resetBeauty();
        }
    }

    private void onBeautyToggled(Boolean beautyTurnedOff) {
        beautyRenderer.setBeautyEnabled(!beautyTurnedOff);
    }

    private void applyBeautyOptions(BeautyOption options) {
        if (beautyRenderer == null) {
            return;
        }
        beautyRenderer.setBeautyOption(options);
    }

    private void applyFilter(Filter filter) {
        if (beautyRenderer == null) {
            return;
        }
        beautyRenderer.setFilter(filter);
    }

    /**
     * Views are bound before the preview is scheduled and the settings fragment is shown. The
     * payload listener is added last, and releaseLive removes it.
     */
    @Override
    protected void initView() {
        if (livePrepare == null) {
            return;
        }
        butterKnifeUnbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, mLiveOffIv);
        scheduleStartPreview();
        showLiveSettingFragment();
        PayloadDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initStatusBar(int state, boolean isOpening) {
        StatusBarUtil.setLightMode(this, true);
        StatusBarUtil.setTransparent(this);
    }

    /**
     * Every finish tears the session down at once instead of waiting for onDestroy. released then
     * makes onDestroy skip a second teardown.
     */
    @Override
    public void finish() {
        super.finish();
        releaseLive();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        super.onCreate(savedInstanceState);
    }

    /**
     * Dialogs are dismissed before teardown. The renderer is released after super.onDestroy and
     * only if initBeautyRenderer assigned it.
     */
    @Override
    protected void onDestroy() {
        DialogUtil.dismissAll(getSupportFragmentManager());
        if (!released) {
            releaseLive();
        }
        super.onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        if (beautyRenderer != null) {
            beautyRenderer.release();
            beautyRenderer = null;
        }
    }

    /**
     * Undoes onStop: sensor listening resumes only while the live is running, the pusher resumes,
     * the capturer restarts only when onStop stopped it, and the notification is cancelled only
     * while pushing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!liveEnded) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (pusher != null) {
            pusher.resume();
        }
        if (videoCapturer != null && resumeCapture) {
            videoCapturer.startCapture();
        }
        if (pushStarted) {
            cancelBackgroundNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setNavigationBarVisible(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pusher pauses here and resumes in onStart. The capturer is stopped, and
        // resumeCapture records that onStart should restart it.
        if (pusher != null) {
            pusher.pause();
        }

        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            resumeCapture = true;
        }
        sensorManager.unregisterListener(this);
        // Left by the user: the app is known to be in the background (or not) only once this
        // activity has stopped, after any screen of the app it opened has started.
        // Only while pushing. Any failure to show the notification is swallowed so that leaving
        // the app still goes ahead.
        if (userLeft && pushStarted) {
            try {
                showBackgroundNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        userLeft = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeft = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            StatusBarUtil.setNavigationBarVisible(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_push;
    }

    /**
     * The settings fragment fills the container first. showLiveFragment later replaces it, and
     * showFinishFragment replaces that in turn.
     */
    private void showLiveSettingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.live_push_container_fl, LiveSettingFragment.newInstance(livePrepare, is1v1));
        transaction.commit();
    }

    /**
     * commitAllowingStateLoss lets this run from a LiveData callback even after state has been
     * saved. The PK entry is visible only when livePrepare allows it.
     */
    private void showLiveFragment() {
        mLiveOffIv.setVisibility(View.VISIBLE);
        liveFragment = LiveFragment.newInstance(null, is1v1);
        liveFragment.setPkVisible(livePrepare.isShowPk());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.live_push_container_fl, liveFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showBackgroundNotification() {
        // Skipped while the app is in front or before the live has started. The id is the current
        // time cut to an int and also serves as the request code, so each notification gets its
        // own PendingIntent. onStart cancels the notification by this id. From API 31 the intent
        // is also marked immutable.
        if (ActivityManager.getInstance().appForeground() || liveEntryData == null) {
            return;
        }
        String name = UserManager.getInstance().getUser().getName();
        String title = String.format(getString(R.string.live_push_notify_title), name);
        String content = getString(R.string.live_push_notify_content);
        notificationId = (int) System.currentTimeMillis();

        // The intent targets this activity by package name plus local class name, and the flags
        // bring the existing task forward when the notification is tapped.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        intent.setComponent(new ComponentName(getPackageName(), getPackageName()
                + "." + getLocalClassName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationHelper.Builder builder = new NotificationHelper.Builder(this);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setContentIntent(pendingIntent);
        builder.setNotificationId(notificationId);
        NotificationHelper.show(builder);
    }

    /**
     * Builds the renderer on the TaskRunner instead of the UI thread. The stored task lets
     * releaseLive cancel it and makes back presses wait until it ends.
     */
    private void scheduleStartPreview() {
        TaskRunner.getInstance().execute(previewTask = this::initBeautyRenderer);
    }

    /**
     * The renderer is assigned before the finishing check, so onDestroy can still release it when
     * startup is abandoned. The rest of startup moves to the UI thread.
     */
    private void initBeautyRenderer() {
        int cameraOrientation = CameraUtil.getCameraOrientation();
        beautyRenderer = new BeautyRenderer(this.getApplicationContext(), cameraOrientation, this, this);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        runOnUiThread(this::startLiveStream);
    }

    /**
     * A normal live gets a pusher with no URL yet (preview only) plus the preview surface. A 1v1
     * live gets the RTC engine from livePrepare's config and the guest layout. The sticky event
     * also reaches subscribers that register later, and clearing previewTask re-enables back
     * handling.
     */
    private void startLiveStream() {
        if (!is1v1) {
            createPusher(null);
            setupPreviewSurface();
        } else {
            initRtcEngine(livePrepare.getRtcConfig(), VideoEncoderConfigs.GUEST_LIVE);
            setupGuestView();
        }
        EventBus.getDefault().postSticky(new PusherInitFinishEvent());
        previewTask = null;
    }

    /**
     * A fast-click guard stops repeated taps. Outside a PK, the button asks for confirmation and
     * then stops the live. During a PK it quits the PK instead, and the local PK teardown runs
     * whatever the server replies.
     */
    private void confirmExit() {
        if (ClickUtil.isFastClick(mLiveOffIv)) {
            return;
        }
        if (!pkPrepared && !pkInProgress) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage(getString(R.string.live_end_confirm));
            dialog.setCancelListener(v -> dialog.dismissAllowingStateLoss());
            dialog.setOkListener(v -> onQuitConfirmed(dialog, v));
            dialog.show(getSupportFragmentManager(), "quitConfirmDialog");
            return;
        }

        pkViewModel.quitPk(getLiveId())
                .observe(this, this::onPkQuitResult);
    }

    private void onQuitConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
        requestLiveStop();
    }

    private void onPkQuitResult(ApiResult result) {
        endPk();
    }

    /**
     * The loading view stays up until onLiveCompleteResult hides it.
     */
    private void requestLiveStop() {
        showLoading(R.string.live_stopping, false);
        liveViewModel.stopLive(getLiveId())
                .observe(this, this::onLiveCompleteResult);
    }

    /**
     * On success the live is marked ended, overlays are hidden and the session is released. The
     * summary is built from the returned data, or the activity finishes when no data came back.
     * F_UNKNOWN finishes at once, and any other error leaves the live running.
     */
    private void onLiveCompleteResult(ApiResult result) {
        hideLoading();
        if (result.isSuccess()) {
            liveEnded = true;
            mCountdownTv.setVisibility(View.INVISIBLE);
            mEffectDesTv.setVisibility(View.INVISIBLE);
            mFaceTipTv.setVisibility(View.INVISIBLE);
            releaseLive();
            LiveEntryData entryData = (LiveEntryData) result.getData();
            if (entryData == null) {
                finish();
            } else {
                showFinishFragment(buildLiveComplete(entryData));
            }
        } else if (result.getError() == ApiError.F_UNKNOWN) {
            finish();
        }
    }

    /**
     * Builds the same LiveComplete type the server sends in onLiveComplete, from the returned
     * live, its detail and the current user, so both ways of ending share showFinishFragment.
     */
    private LiveComplete buildLiveComplete(LiveEntryData entryData) {
        LiveFull liveFull = entryData.getLiveFull();
        Live live = liveFull.getLive();
        LiveDetail detail = liveFull.getLiveDetail();
        User user = UserManager.getInstance().getUser();

        LiveUser liveUser = new LiveUser();
        liveUser.setAvatar(user.getAvatar());
        liveUser.setUid(user.getUid());
        liveUser.setName(user.getName());
        liveUser.setAvatar(user.getAvatar());
        liveUser.setShortId(user.getShortId());

        LiveComplete liveComplete = new LiveComplete();
        liveComplete.setTitle(live.getTitle());
        liveComplete.setCover(live.getCover());
        liveComplete.setUser(liveUser);
        liveComplete.setAudienceCount(live.getAudienceCount());
        liveComplete.setDiamondCount(live.getDiamondSum());
        liveComplete.setFollowCount(detail.getNewFansCount());
        liveComplete.setStartTime(detail.getStartTime());
        liveComplete.setStopTime(detail.getStopTime());

        return liveComplete;
    }

    /**
     * Open dialogs are dismissed before the summary fragment replaces the live UI.
     */
    private void showFinishFragment(LiveComplete complete) {
        mLiveOffIv.setVisibility(View.INVISIBLE);
        mFaceTipTv.setVisibility(View.INVISIBLE);
        mEffectDesTv.setVisibility(View.INVISIBLE);
        DialogUtil.dismissAll(getSupportFragmentManager());
        HostLiveFinishFragment finishFragment = HostLiveFinishFragment.newInstance(complete, getLiveId());
        getSupportFragmentManager().beginTransaction().replace(R.id.live_push_container_fl, finishFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Runs on each kMsgIdCountdown. With the initial value 3 it shows 3, 2 and 1 one second apart,
     * and on the fourth tick, about 3.1 s after onLiveStarted, it hides the text, starts the
     * recommend countdown and starts pushing. A null handler means the session was released, so
     * the chain stops.
     */
    private void tickCountdown() {
        if (handler == null) {
            return;
        }
        if (countdownRemaining <= 0) {
            mCountdownTv.setVisibility(View.INVISIBLE);
            liveFragment.startRecommendCountdown(liveEntryData.getRecommendStopTime());
            startPushing();
        } else {
            mCountdownTv.setVisibility(View.VISIBLE);
            mCountdownTv.setText(String.valueOf(countdownRemaining));
            animateScale(mCountdownTv, 0f, 1.5f, 1f);
            countdownRemaining--;
            handler.sendEmptyMessageDelayed(ActivityHandler.kMsgIdCountdown, 1000);
        }
    }

    /**
     * Touches the PK on the server every 3 s. A failed call reschedules, a reply with F_NOT_FOUND
     * stops polling, and any other reply reschedules. Nothing is rescheduled once the live has
     * ended or the handler is gone.
     */
    private void pollPkState() {
        pkViewModel.touchPk(getLiveId()).enqueue(new ApiCallback<ApiResult>() {
            @Override
            public void onFailed(String message) {
                LogUtil.d("LivePushActivity", "pk touch");
                if (!liveEnded && handler != null) {
                    handler.sendEmptyMessageDelayed(ActivityHandler.ACTION_TOUCH_PK, 3000);
                }
            }

            @Override
            public void onSucceed(ApiResult result) {
                if (!liveEnded && handler != null) {
                    if (result.getError() == ApiError.F_NOT_FOUND) {
                        LogUtil.d("LivePushActivity", "pk ended");
                        handler.removeMessages(ActivityHandler.ACTION_TOUCH_PK);
                    } else {
                        LogUtil.d("LivePushActivity", "pk touch");
                        handler.sendEmptyMessageDelayed(ActivityHandler.ACTION_TOUCH_PK, 3000);
                    }
                }
            }
        });
    }

    /**
     * Both axes run the same keyframes over 300 ms. The countdown passes 0, 1.5, 1 to make each
     * digit pop in.
     */
    private void animateScale(View view, float... values) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", values);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Suppressed during a PK. duration is in milliseconds and restarts the hide timer.
     */
    public void showEffectDescription(String description, int duration) {
        if (pkInProgress) {
            return;
        }
        mEffectDesTv.removeCallbacks(hideEffectDescTask);
        mEffectDesTv.setVisibility(View.VISIBLE);
        mEffectDesTv.setText(description);
        mEffectDesTv.postDelayed(hideEffectDescTask, duration);
    }

    /**
     * Builds a fresh RTC client on each call, with a profile, role and encoder configuration
     * passed as given. An existing capturer is reused, and if its camera id is 0 it is switched
     * before it becomes the video source.
     */
    private void initRtcEngine(RtcConfig rtcConfig, VideoEncoderConfiguration configuration) {
        pushStreamer = new RtcClient(this, rtcConfig.getAppId(), this);
        pushStreamer.setChannelProfile(1);
        pushStreamer.setClientRole(1);
        pushStreamer.setVideoEncoderConfiguration(configuration);
        pushStreamer.enableVideo();
        if (videoCapturer == null) {
            videoCapturer = createCapturer();
        } else if (videoCapturer.getCameraId() == 0) {
            videoCapturer.switchCamera();
        }
        pushStreamer.setVideoSource(videoCapturer);
    }

    /**
     * A null url initialises the pusher for preview only, and startPushing supplies the URL later.
     * The preview starts here only if the surface has already reached CHANGED. Otherwise the
     * surface callback starts it when the surface is first created.
     */
    private void createPusher(String url) {
        pusher = new StreamPusher(MainApplication.getInstance(), livePrepare.getPushVideoProfile());
        pusher.setBeautyRenderer(beautyRenderer);
        pusher.init(url);
        if (surfaceStatus == SurfaceStatus.CHANGED) {
            pusher.startPreview(previewSurfaceView);
        }
    }

    /**
     * Captures at 640×480. The callbacks pass the capturer's GL surface lifecycle on to the beauty
     * renderer. Each frame's texture and bytes go through onDrawFrame, and the texture id it
     * returns goes back to the capturer. onCapturerStarted also loads the renderer's items.
     */
    private CameraCapturer createCapturer() {
        CameraCapturer capturer = new CameraCapturer(this, 640, 480);
        capturer.setCallback(new CameraCapturer.Callback() {
            @Override
            public void onCapturerStopped() {
                LogUtil.i("LivePushActivity", "onCapturerStopped threadId = " + Thread.currentThread().getId());
                beautyRenderer.onSurfaceDestroyed();
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
                beautyRenderer.onSurfaceChanged(width, height);
            }

            @Override
            public void onCapturerStarted() {
                LogUtil.i("LivePushActivity", "onCapturerStarted threadId = " + Thread.currentThread().getId());
                beautyRenderer.setInputType(1);
                beautyRenderer.onSurfaceCreated();
                beautyRenderer.loadItems();
            }

            @Override
            public int onDrawFrame(int textureId, byte[] bytes, int w, int h) {
                return beautyRenderer.onDrawFrame(bytes, textureId, w, h);
            }
        });
        return capturer;
    }

    /**
     * Stores the entry data, RTC config and both push URLs, swaps in the live fragment and starts
     * the countdown after 100 ms.
     */
    private void onLiveStarted(LiveOnData liveOnData) {
        this.liveEntryData = liveOnData.getEntryData();
        this.rtcConfig = liveEntryData.getRtcConfig();
        this.pushStreamUrl = liveOnData.getPushStreamUrl();
        this.rtcPushStreamUrl = liveOnData.getRtcPushStreamUrl();
        showLiveFragment();
        handler.sendEmptyMessageDelayed(ActivityHandler.kMsgIdCountdown, 100);
    }

    /**
     * Returns to single-stream mode: the guest view is hidden and released, the PK view is reset
     * and hidden, and the preview SurfaceView is created once and shown again. The callback is
     * re-added because releasePusher removed it. The RTC local surface references are dropped.
     */
    private void setupPreviewSurface() {
        if (guestLiveView != null) {
            guestLiveView.setVisibility(View.INVISIBLE);
            guestLiveView.release();
        }
        if (pkView != null) {
            pkView.setBackgroundResource(0);
            pkView.setVisibility(View.INVISIBLE);
            pkView.reset();
        }
        if (previewSurfaceView == null) {
            previewSurfaceView = new SurfaceView(this);
            mRootFl.addView(previewSurfaceView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (surfaceStatus == SurfaceStatus.UNINITED) {
                        surfaceStatus = SurfaceStatus.CREATED;
                        LogUtil.d("LivePusher", "surfaceCreated -> startPreviewAysnc");
                        startSinglePreview();
                    } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                        surfaceStatus = SurfaceStatus.RECREATED;
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    surfaceStatus = SurfaceStatus.CHANGED;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceStatus = SurfaceStatus.DESTROYED;
                }
            };
        }
        surfaceHolder.addCallback(surfaceCallback);
        previewSurfaceView.setVisibility(View.VISIBLE);
        selfPkSurfaceView = null;
        localSurfaceView = null;
    }

    /**
     * The view shares the capturer's EGL context, so videoCapturer must exist first. initRtcEngine
     * creates it before either caller runs.
     */
    private AgoraSurfaceView createSelfSurfaceView() {
        AgoraSurfaceView surfaceView = new AgoraSurfaceView(this);
        surfaceView.init(videoCapturer.getEglContext());
        surfaceView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
        surfaceView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_2D);
        return surfaceView;
    }

    // Joins the pending RTC channel once the beauty bundle has loaded
    @Override
    public void onBundleLoadComplete(int result) {
        LogUtil.i("LivePushActivity", "onBundleLoadComplete   --- " + result);
        if (pushStreamer != null && result == 0) {
            if (guestLinked && !is1v1) {
                joinChannel(rtcConfig);
            } else if (pkInProgress) {
                joinChannel(pkRtcConfig);
            }
        }
    }

    /**
     * A normal live starts pushing to the saved URL, and a 1v1 live joins the channel from
     * livePrepare. pushStarted becomes true in both cases, which lets payload handlers act.
     */
    private void startPushing() {
        if (pusher != null && !is1v1) {
            pusher.startPush(pushStreamUrl);
        } else if (pushStreamer != null && is1v1) {
            joinChannel(livePrepare.getRtcConfig());
        }
        pushStarted = true;
    }

    private void leaveRtcChannel() {
        if (pushStreamer != null) {
            pushStreamer.leaveChannel();
        }
    }

    /**
     * Flags are cleared first so late callbacks see the session as stopped. Then listeners, the
     * pending startup task and handler messages go; nulling the handler also ends the countdown
     * and PK polling. The pusher, channel, capture and engine are torn down next. The shared live
     * state is set back to CONNECT_SUCCEED so other observers see no reconnection in progress.
     */
    private void releaseLive() {
        pushStarted = false;
        resumeCapture = false;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        if (uidStreamMap != null) {
            uidStreamMap.clear();
        }
        PayloadDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        unregisterUserPush();
        if (previewTask != null) {
            TaskRunner.getInstance().remove(previewTask);
            previewTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        releasePusher();
        leaveRtcChannel();
        releaseResources();
        destroyRtcEngine();
        LiveStateLiveData.getInstance().setState(LiveState.CONNECT_SUCCEED);
        released = true;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        // The local uid goes into uidStreamMap before the layout is built. PK takes precedence
        // over guest mode. In guest or 1v1 mode the guest transcoding is set up and publishing
        // starts. The callback arrives off the main thread, so the work moves to the UI thread.
        runOnUiThread(() -> {
            uidStreamMap.put(uid, uid);
            if (pkInProgress) {
                updateRemoteStreams();
                startPkPublish();
            } else if (guestLinked || is1v1) {
                addRemoteStreams();
                startGuestLivePublish();
                EventBus.getDefault().post(new LiveSwitchEvent(is1v1));
            }
        });
    }

    /**
     * The guest and PK paths both add rtcPushStreamUrl as the RTC publish target.
     */
    private void startGuestLivePublish() {
        if (pushStreamer != null) {
            pushStreamer.addPublishStreamUrl(rtcPushStreamUrl, true);
        }
    }

    private void startPkPublish() {
        if (pushStreamer != null) {
            pushStreamer.addPublishStreamUrl(rtcPushStreamUrl, true);
        }
    }

    /**
     * Like onJoinChannelSuccess, each RTC callback below does its work on the UI thread through
     * runOnUiThread.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(() -> onGuestLeft(uid));
    }

    @Override
    public void onUserJoined(int uid) {
        runOnUiThread(() -> onGuestJoined(uid));
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enable) {
        runOnUiThread(() -> onGuestVideoToggled(uid, enable));
    }

    @Override
    public void onFirstLocalVideoFrame() {
        runOnUiThread(this::onCameraReady);
    }

    @Override
    public void onTrackingStatusChanged(int type, int status) {
        runOnUiThread(() -> updateFaceTip(status, type));
    }

    /**
     * A status of 0 or less shows the tip, and a positive status hides it. Only type 1024 sets
     * text (the no-face string), so other types keep the previous text. The tip stays hidden
     * during a PK.
     */
    private void updateFaceTip(int status, int type) {
        if (mFaceTipTv == null) {
            return;
        }
        if (pkInProgress) {
            mFaceTipTv.setVisibility(View.INVISIBLE);
            return;
        }
        mFaceTipTv.setVisibility(status <= 0 ? View.VISIBLE : View.INVISIBLE);
        if (status <= 0) {
            int tipRes = 0;
            if (type == 1024) {
                tipRes = R.string.face_tip_no_face;
            }
            if (tipRes > 0) {
                mFaceTipTv.setText(tipRes);
            }
        }
    }

    /**
     * Attaches the local preview to the self slot of the PK view through the engine built in
     * onPkBoard. It does nothing without an engine.
     */
    private void setupSelfPkView() {
        if (pushStreamer == null) {
            return;
        }
        selfPkSurfaceView = createSelfSurfaceView();
        pkView.setSelfSurfaceView(selfPkSurfaceView);
        pushStreamer.setLocalVideoRenderer(selfPkSurfaceView);
        pushStreamer.setupLocalVideo(localUid, selfPkSurfaceView);
        pushStreamer.startPreview();
    }

    // Only payloads addressed to this anchor are handled while the live is running
    @Override
    public boolean checkPayload(PayloadWrapper payload) {
        return !liveEnded && isSelfAnchor(payload);
    }

    /**
     * Compares the payload's anchor uid with the current user's uid. A null payload never matches.
     */
    private boolean isSelfAnchor(PayloadWrapper payload) {
        return payload != null &&
                payload.getAnchorUid() == UserManager.getInstance().getUser().getUid();
    }

    /**
     * Acts only while pushing and when no guest is linked yet. It switches from the pusher to RTC
     * with the live's rtcConfig, builds the guest layout, sets guest visibility from the payload
     * and asks the server to link the guest. The channel is joined later from
     * onBundleLoadComplete.
     */
    @Override
    public void onGuestLiveConnect(PayloadWrapper<GuestLiveHello> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (!pushStarted || guestLinked) {
                    return;
                }
                guestLinked = true;
                releasePusher();
                guestUser = payload.getPayload().getUser();
                initRtcEngine(rtcConfig, VideoEncoderConfigs.GUEST_LIVE);
                setupGuestView();
                guestLiveView.setGuestVisible(guestUser.video());
                subscribeGuestLive();
            }
        });
    }

    @Override
    public void onGuestLiveHangUp(PayloadWrapper<GuestLiveHello> payload) {
        LogUtil.d("guest", "onLiveGuestHangUp");
        onGuestHangUp();
    }

    /**
     * An empty or missing user list is treated as a hang-up. Otherwise, if a guest is linked but
     * not yet known, the first listed user is adopted and posted on the bus.
     */
    @Override
    public void onGuestLiveBoard(PayloadWrapper<GuestLiveBoard> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                List<GuestLiveUser> users = payload.getPayload().getUsers();
                if (users == null || users.isEmpty()) {
                    onGuestHangUp();
                } else {
                    if (guestLinked && guestUser == null) {
                        guestUser = users.get(0);
                        EventBus.getDefault().post(guestUser);
                    }
                }
            }
        });
    }

    /**
     * Exceptions are swallowed so that returning to the app goes ahead.
     */
    private void cancelBackgroundNotification() {
        try {
            NotificationHelper.cancel(this, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGuestLiveRequest(PayloadWrapper<GuestLiveHello> payload) {
        EventBus.getDefault().post(new GuestLiveRequestEvent());
    }

    /**
     * In 1v1 the RTC engine already runs from startLiveStream, so accepting only marks the link.
     * In both modes the guest is recorded and posted on the bus.
     */
    @Override
    public void onGuestLiveAccept(PayloadWrapper<GuestLiveHello> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (is1v1) {
                    guestLinked = true;
                }
                guestUser = payload.getPayload().getUser();
                EventBus.getDefault().post(guestUser);
            }
        });
    }

    // PK -----------------------------------------------------------------------------

    @Override
    public void onPkInvitation(PayloadWrapper<PkInvitation> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (liveEnded || !pushStarted) {
                    return;
                }
                releasePusher();
            }
        });
    }

    /**
     * Repeated boards are ignored once a PK is prepared. The order matters: the board hides the
     * preview, the engine is built with pkRtcConfig, which onRtcConfigEvent must have set, and the
     * local PK preview is attached. The start time is recorded, polling starts at once and both PK
     * flags are set. onBundleLoadComplete joins the PK channel because pkInProgress is true.
     */
    @Override
    public void onPkBoard(PayloadWrapper<PkBoard> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (liveEnded || !pushStarted || pkPrepared) {
                    return;
                }
                showPkBoard(payload.getPayload());
                initRtcEngine(pkRtcConfig, VideoEncoderConfigs.PK);
                pkView.start();
                mFaceTipTv.setVisibility(View.INVISIBLE);
                setupSelfPkView();
                new PkRepo().recordStartPkTime();
                handler.sendEmptyMessage(ActivityHandler.ACTION_TOUCH_PK);
                pkPrepared = true;
                pkInProgress = true;
            }
        });
    }

    /**
     * The preview surface is released and hidden, and the PK view is inflated from its stub only
     * the first time.
     */
    private void showPkBoard(PkBoard pkBoard) {
        PkUser self = pkBoard.getSelf();
        PkUser opponent = pkBoard.getOpponent();
        previewSurfaceView.getHolder().getSurface().release();
        previewSurfaceView.setVisibility(View.INVISIBLE);

        if (pkView == null) {
            ViewStub viewStub = findViewById(R.id.pk_view_stub);
            pkView = (PkView) viewStub.inflate();
        }
        pkView.setBackgroundResource(R.drawable.bg_pk_view);
        pkView.setVisibility(View.VISIBLE);
        pkView.setSelfCover(self.getCover());
        pkView.setOpponentCover(opponent.getCover());
    }

    /**
     * A PK countdown payload ends the PK locally, but only while pushing.
     */
    @Override
    public void onPkCountdown(PayloadWrapper<PkCountdown> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (liveEnded || !pushStarted) {
                    return;
                }
                endPk();
            }
        });
    }

    /**
     * pkInProgress makes repeat calls return early. It clears channel state, stops polling, tears
     * down RTC and capture, then recreates the pusher with the saved URL and shows the preview
     * again. The QuitPkEvent it posts comes back to onQuitPk, which returns at once because the
     * flag is already cleared.
     */
    private void endPk() {
        if (!pkInProgress) {
            return;
        }
        pkPrepared = false;
        pkInProgress = false;
        uidStreamMap.clear();
        guestVideoShown = false;
        guestUid = 0;
        if (handler != null) {
            handler.removeMessages(ActivityHandler.ACTION_TOUCH_PK);
        }
        leaveRtcChannel();
        releaseResources();
        destroyRtcEngine();
        createPusher(pushStreamUrl);
        setupPreviewSurface();
        EventBus.getDefault().post(new QuitPkEvent());
    }

    private void destroyRtcEngine() {
        if (pushStreamer != null) {
            pushStreamer.destroy();
            pushStreamer = null;
        }
    }

    /**
     * Local preview and renderers are removed before the capturer is stopped and released.
     * surfaceStatus goes back to UNINITED so the next surface creation starts a preview.
     */
    private void releaseResources() {
        if (pushStreamer != null) {
            pushStreamer.stopPreview();
            pushStreamer.removeLocalRenderer();
            pushStreamer.clearVideoSource();
            pushStreamer.removeRemoteVideo(guestUid);
        }
        if (guestLiveView != null) {
            guestLiveView.release();
        }
        if (pkView != null) {
            pkView.reset();
        }
        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            videoCapturer.release();
            videoCapturer = null;
        }
        surfaceStatus = SurfaceStatus.UNINITED;
    }

    /**
     * Retry asks the pusher to reconnect, and the stop button goes through the normal live-stop
     * request.
     */
    private void showReconnectDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(getString(R.string.live_push_reconnect_message));
        dialog.setOkText(getString(R.string.retry_text));
        dialog.setCancelText(getString(R.string.stop_live_text));
        dialog.setOkListener(v -> onReconnectRetry(dialog, v));
        dialog.setCancelListener(v -> onReconnectCancelled(dialog, v));
        dialog.show(getSupportFragmentManager(), "reconnectConfirmDialog");
    }

    private void onReconnectCancelled(ConfirmDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
        requestLiveStop();
    }

    private void onReconnectRetry(ConfirmDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
        if (pusher != null) {
            pusher.reconnect();
        }
    }

    /**
     * Runs on the first local RTC frame. In a PK it uncovers the self slot. With a linked guest
     * whose video is on, it announces that video is enabled.
     */
    private void onCameraReady() {
        if (pkPrepared && pkView != null) {
            pkView.hideSelfCover();
            return;
        }
        if (guestLinked && guestUser != null && guestUser.video()) {
            EventBus.getDefault().post(new VideoEnableEvent(true));
        }
    }

    /**
     * Reports for any uid other than the current guest, repeats of the current state and reports
     * while no guest is linked are all ignored. Otherwise the guest surface is attached or
     * detached and the change is posted.
     */
    private void onGuestVideoToggled(int uid, boolean enable) {
        if (guestUid != uid) {
            return;
        }
        if (guestVideoShown == enable || !guestLinked) {
            return;
        }
        guestVideoShown = enable;
        if (enable) {
            showGuestView();
        } else {
            hideGuestView();
        }
        EventBus.getDefault().post(new VideoEnableEvent(enable));
    }

    /**
     * The remote view is placed on top in Z order so it draws over the anchor's surface inside the
     * guest layout.
     */
    private void showGuestView() {
        if (pushStreamer != null) {
            SurfaceView guestSurfaceView = pushStreamer.createRendererView(this);
            guestSurfaceView.setZOrderOnTop(true);
            guestSurfaceView.setZOrderMediaOverlay(true);
            guestLiveView.setGuestSurfaceView(guestSurfaceView);
            pushStreamer.setupRemoteVideo(guestUid, guestSurfaceView);
        }
    }

    private void hideGuestView() {
        if (pushStreamer != null) {
            guestLiveView.removeGuestSurfaceView();
            pushStreamer.removeRemoteVideo(guestUid);
        }
    }

    /**
     * Joins with the config's token, channel and username and the current user's uid.
     */
    private void joinChannel(RtcConfig rtcConfig) {
        if (pushStreamer == null) {
            return;
        }
        pushStreamer.joinChannel(rtcConfig.getToken(),
                rtcConfig.getChannel(),
                localUid,
                rtcConfig.getUsername());
        LogUtil.i("LivePushActivity", "joinChannel  channel : " + rtcConfig.getChannel()
                + " uid : " + localUid + " username : " + rtcConfig.getUsername());
    }

    private void addRemoteStreams() {
        if (pushStreamer != null) {
            pushStreamer.setGuestLiveTranscoding(localUid, guestUid, uidStreamMap);
        }
    }

    /**
     * The size counts the local uid once it has joined, so "less than 2" admits one remote peer:
     * with the map holding only the local uid (size 1) the newcomer is added, and at size 2 later
     * joiners are ignored. In a PK the opponent gets a surface at once. A guest's surface waits
     * for onGuestVideoToggled.
     */
    private void onGuestJoined(int uid) {
        int size = uidStreamMap.size();

        if (pkPrepared && size < 2) {
            guestUid = uid;
            uidStreamMap.put(uid, uid);
            updateRemoteStreams();
            attachOpponentSurface();
        } else if (guestLinked && size < 2) {
            guestUid = uid;
            uidStreamMap.put(uid, uid);
            addRemoteStreams();
        }
    }

    /**
     * Hides the single-stream preview and adds a new GuestLiveView at index 0 on each call. The
     * local capture surface goes into the anchor slot, and the RTC preview starts. Needs
     * pushStreamer.
     */
    private void setupGuestView() {
        if (previewSurfaceView != null) {
            previewSurfaceView.getHolder().getSurface().release();
            previewSurfaceView.setVisibility(View.INVISIBLE);
        }
        guestLiveView = new GuestLiveView(this);
        mRootFl.addView(guestLiveView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localSurfaceView = createSelfSurfaceView();
        guestLiveView.setAnchorSurfaceView(localSurfaceView);
        pushStreamer.setLocalVideoRenderer(localSurfaceView);
        LogUtil.i("LivePushActivity", "setLocalVideoRenderer");
        pushStreamer.setupLocalVideo(localUid, localSurfaceView);
        pushStreamer.startPreview();
        guestLiveView.setVisibility(View.VISIBLE);
    }

    private void attachOpponentSurface() {
        if (pushStreamer != null) {
            SurfaceView surfaceView = pushStreamer.createRendererView(this);
            pkView.setOpponentSurfaceView(surfaceView);
            pushStreamer.setupRemoteVideo(guestUid, surfaceView);
        }
    }

    /**
     * Sets the PK stream layout from both uids and the uid map.
     */
    private void updateRemoteStreams() {
        if (pushStreamer != null) {
            pushStreamer.setPkTranscoding(localUid, guestUid, uidStreamMap);
        }
    }

    /**
     * Any peer leaving during a PK ends it. With a guest linked, the matching uid is dropped and
     * the layout updated, and the GuestHangupEvent posted here comes back through onHangupEvent to
     * onGuestHangUp. The toast shows for any uid that leaves while a guest is linked.
     */
    private void onGuestLeft(int uid) {
        if (pkInProgress) {
            endPk();
        } else if (guestLinked) {
            if (guestUid == uid) {
                guestUid = 0;
                uidStreamMap.remove(uid);
                addRemoteStreams();
                EventBus.getDefault().post(new GuestHangupEvent());
            }
            ToastUtil.show(getString(R.string.guest_hung_up));
        }
    }

    /**
     * Runs on the UI thread and does nothing once unlinked, so the payload, bus event and board
     * paths can all call it. In 1v1 the RTC engine is the live stream itself, so only the guest
     * state is cleared. Otherwise the pusher is rebuilt from the saved URL.
     */
    private void onGuestHangUp() {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (!guestLinked) {
                    return;
                }
                guestLinked = false;
                guestUser = null;
                guestVideoShown = false;
                guestUid = 0;
                if (!is1v1) {
                    uidStreamMap.clear();
                    leaveRtcChannel();
                    releaseResources();
                    destroyRtcEngine();
                    createPusher(pushStreamUrl);
                    setupPreviewSurface();
                }
            }
        });
    }

    /**
     * Preview failures are logged and not passed on.
     */
    private void startSinglePreview() {
        if (pusher == null) {
            return;
        }
        try {
            LogUtil.d("LivePushActivity", "startSinglePreview");
            pusher.startPreview(previewSurfaceView);
        } catch (Exception e) {
            LogUtil.e("LivePushActivity", e.getMessage());
        }
    }

    // effect event
    @Override
    public void onFaceEffect(PayloadWrapper<EffectBundle> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (liveEnded || !pushStarted) {
                    return;
                }
                onFaceEffectReceived(payload.getPayload());
            }
        });
    }

    /**
     * A cached file is applied at once and restarts the clear timer with the new keep time.
     * Otherwise the download is queued and notifyEffectDownload applies the effect when it
     * arrives.
     */
    private void onFaceEffectReceived(EffectBundle payload) {
        LogUtil.d("LivePushActivity", "onFaceEffectReceive");
        effectBundle = payload;
        effectTimeoutMs = payload.getKeep() * 1000;
        File file = new File(CacheDirs.getEffectDir(), FileNameUtil.fromUrl(payload.getUrl(), false));
        if (file.exists()) {
            LogUtil.d("LivePushActivity", "effect exists");
            setFaceEffect(new com.faceunity.entity.o0(payload.getName(), file.getAbsolutePath(), payload.getMaxFace(),
                    payload.getType(), 3, payload.getIcon(), payload.getDesc()), true);
            handler.removeMessages(ActivityHandler.kMsgIdClearEffect);
            handler.sendEmptyMessageDelayed(ActivityHandler.kMsgIdClearEffect, effectTimeoutMs);
        } else {
            LogUtil.d("LivePushActivity", "effect not exists download start");
            DownloadQueue.getInstance().download(payload.getUrl(), CacheDirs.getEffectDir(), null);
        }
    }

    /**
     * Called by kMsgIdClearEffect and replaces the effect with EffectNone, marked as not enabled.
     */
    private void clearFaceEffect() {
        setFaceEffect(EffectNone.create(), false);
    }

    /**
     * The effect is marked enabled only when both of its string values are non-empty.
     */
    public void applyFaceUnityEffect(com.faceunity.entity.o0 effect) {
        setFaceEffect(effect, !TextUtils.isEmpty(effect.o0()) && !TextUtils.isEmpty(effect.o0O()));
    }

    /**
     * Completion sent by the server. It is ignored when the live has already ended or pushing
     * never started, and quiet completions are ignored too. Otherwise it runs the same teardown as
     * a host stop and shows the payload as the summary.
     */
    @Override
    public void onLiveComplete(PayloadWrapper<LiveComplete> payload) {
        TaskRunner.getInstance().runOnUi(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveComplete liveComplete = payload.getPayload();
                if (liveEnded || !pushStarted) {
                    return;
                }
                if (liveComplete.isQuiet()) {
                    return;
                }
                liveEnded = true;
                mCountdownTv.setVisibility(View.INVISIBLE);
                mEffectDesTv.setVisibility(View.INVISIBLE);
                mFaceTipTv.setVisibility(View.INVISIBLE);
                releaseLive();
                showFinishFragment(liveComplete);
            }
        });
    }

    @OnClick(R.id.live_push_iv_off)
    public void onLiveOffClick(View view) {
        confirmExit();
    }

    /**
     * Ignored while startup is still running. A live that started and has not ended asks for
     * confirmation. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (previewTask != null) {
            return;
        }
        if (liveEntryData != null && !liveEnded) {
            confirmExit();
        } else {
            finish();
        }
    }

    /**
     * Needs beautyRenderer to exist. Every change republishes the camera state.
     */
    public void setFaceEffect(com.faceunity.entity.o0 effect, boolean enable) {
        beautyRenderer.setEffect(effect);
        effectEnabled = enable;
        publishCameraState();
    }

    /**
     * Publishes the three flags as one snapshot, so observers always receive all of them together.
     */
    private void publishCameraState() {
        CameraStateLiveData.Companion.getInstance().setCameraState(new CameraStateLiveData.CameraState(
                effectEnabled, cameraSwitched, cameraMirrored));
        LogUtil.d("camera_state", effectEnabled + "  " + cameraSwitched + "  " + cameraMirrored);
    }

    /**
     * Mirroring works only through the single-stream pusher, so it is ignored during a PK or guest
     * link and the flag flips only when a pusher exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCameraMirrorEvent(CameraMirrorEvent event) {
        if (pkInProgress) {
            return;
        }
        if (guestLinked) {
            return;
        }
        if (pusher != null) {
            pusher.switchMirror();
            cameraMirrored = !cameraMirrored;
            publishCameraState();
        }
    }

    /**
     * The flag flips and is published before the camera switch is applied to whichever of the
     * pusher and capturer exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCameraSwitchEvent(CameraSwitchEvent event) {
        cameraSwitched = !cameraSwitched;
        publishCameraState();
        if (pusher != null) {
            pusher.switchCamera();
            if (beautyRenderer != null && videoCapturer != null) {
                videoCapturer.switchCamera();
            }
        }
        if (videoCapturer != null) {
            videoCapturer.switchCamera();
        }
    }

    /**
     * The off button hides while the keyboard is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPubKeyboardEvent(KeyboardEvent event) {
        mLiveOffIv.setVisibility(event.isShowing() ? View.INVISIBLE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onQuitPk(QuitPkEvent event) {
        endPk();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHangupEvent(GuestHangupEvent event) {
        LogUtil.d("guest", "onHangupEvent");
        onGuestHangUp();
    }

    /**
     * Stores the PK channel config for onPkBoard and, when asked, destroys the pusher ahead of the
     * PK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRtcConfigEvent(RtcConfigEvent event) {
        pkRtcConfig = event.getRtcConfig();
        if (event.shouldReleasePusher()) {
            releasePusher();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLiveFinish(LiveFinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    /**
     * An empty push URL is ignored. Otherwise the user topic is re-subscribed and the entry data
     * and both URLs are replaced. A live pusher switches URL at once, and in RTC modes the new URL
     * is used when the pusher is next recreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLiveChange(LiveOnData onData) {
        if (TextUtils.isEmpty(onData.getPushStreamUrl())) {
            return;
        }
        unregisterUserPush();
        registerUserPush();
        this.liveEntryData = onData.getEntryData();
        this.pushStreamUrl = onData.getPushStreamUrl();
        this.rtcPushStreamUrl = onData.getRtcPushStreamUrl();
        if (pusher != null) {
            pusher.switchPushUrl(pushStreamUrl);
        }
    }

    /**
     * Only status 2 events whose URL matches the pending bundle apply it, using the downloaded
     * path and restarting the clear timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEffectDownload(DownloadEvent event) {
        if (event.getStatus() == 2) {
            if (effectBundle != null && effectBundle.getUrl().equals(event.getUrl())) {
                setFaceEffect(new com.faceunity.entity.o0(effectBundle.getName(), event.getPath(), effectBundle.getMaxFace(),
                        effectBundle.getType(), 3, effectBundle.getIcon(), effectBundle.getDesc()), true);
                handler.removeMessages(ActivityHandler.kMsgIdClearEffect);
                handler.sendEmptyMessageDelayed(ActivityHandler.kMsgIdClearEffect, effectTimeoutMs);
                LogUtil.d("LivePushActivity", "effect download successful apply it");
            }
        }
    }

    /**
     * Without a current user nothing is subscribed or unsubscribed.
     */
    private void registerUserPush() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            UserTopic.subscribe(user.getUid());
        }
    }

    private void unregisterUserPush() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            UserTopic.unsubscribe(user.getUid());
        }
    }

    /**
     * Does nothing until the guest is known. A failed link shows the server's message.
     */
    private void subscribeGuestLive() {
        if (guestUser == null) {
            return;
        }
        guestLiveViewModel.linkGuest(getLiveId(), guestUser.getUid())
                .observe(this, result -> {
                    if (!result.isSuccess()) {
                        ToastUtil.show(result.getMessage());
                    }
                });
    }

    // Sensor -------------------------------------------------------------------------------------
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (beautyRenderer == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Both x and y must stay within ±3 for the rotation to stay unchanged. For example,
            // x=9.5 and y=0.8 gives 0, while x=-1 and y=-9 gives 270.
            int orientation = 0;
            // Map the dominant gravity axis to a device rotation in degrees
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    orientation = x > 0 ? 0 : 180;
                } else {
                    orientation = y > 0 ? 90 : 270;
                }
                beautyRenderer.setRotation(orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }

    /**
     * The surface callback is detached first, so later surface events no longer change
     * surfaceStatus or restart a preview. Push, preview and pusher are then stopped and destroyed
     * in that order, and the field is nulled so callers can test for single-stream mode.
     */
    public void releasePusher() {
        if (pusher == null) {
            return;
        }
        previewSurfaceView.getHolder().removeCallback(surfaceCallback);
        pusher.stopPush();
        pusher.stopPreview();
        pusher.destroy();
        pusher = null;
    }

    /**
     * Holds the activity through a WeakReference and drops messages once it is gone. It handles
     * three message ids: a countdown tick, a PK poll and an effect clear.
     */
    private static class ActivityHandler extends Handler {
        private static final int kMsgIdCountdown = 1;
        private static final int ACTION_TOUCH_PK = 2;
        private static final int kMsgIdClearEffect = 3;

        private final WeakReference<LivePushActivity> activityRef;

        ActivityHandler(LivePushActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePushActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case kMsgIdCountdown:
                    activity.tickCountdown();
                    break;
                case ACTION_TOUCH_PK:
                    activity.pollPkState();
                    break;
                case kMsgIdClearEffect:
                    activity.clearFaceEffect();
                    break;
            }
        }
    }
}
