/*
 * Hosts the four bottom tabs and, while a user is signed in, listens for IM payloads, EventBus
 * events and skin downloads and runs the go-live flow. initData sends the user to login when none
 * is stored. Otherwise it registers with EventBus and ImManager, connects, reads the launch extras
 * and creates the view models. loadData then checks the app version, opens the starting tab and
 * starts the skin, preload and conversation observers. Tab fragments are built lazily into
 * fragmentCache, keyed by tab index, and swapped by hide/show under a tag equal to that index;
 * currentIndex survives recreation through the saved state. UI work in the IM callbacks is wrapped
 * in runOnUiThread, and their dialogs go on whichever activity ActivityManager reports as top.
 */
package com.brirovio.dd.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.appsflyer.AppsFlyerLib;
import com.en.download.DownloadListener;
import com.en.download.queue.DownloadQueue;
import com.google.common.base.Optional;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirovio.dd.R;
import com.brirovio.dd.core.im.GuestLiveBus;
import com.brirovio.dd.core.im.ImManager;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.im.topic.TopicListFactory;
import com.brirovio.im.model.TopicInfo;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.chat.ChatAudio;
import com.brirovio.dd.data.im.payload.chat.ChatGift;
import com.brirovio.dd.data.im.payload.chat.ChatImg;
import com.brirovio.dd.data.im.payload.chat.ChatOffical;
import com.brirovio.dd.data.im.payload.chat.ChatOfficalBrocasting;
import com.brirovio.dd.data.im.payload.chat.ChatText;
import com.brirovio.dd.data.im.payload.chat.ChatUserLevelUp;
import com.brirovio.dd.data.im.payload.chat.ChatVideo;
import com.brirovio.dd.data.im.payload.chat.OtherOpenPage;
import com.brirovio.dd.data.im.payload.noble.NobleUpgrade;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.ChatInfo;
import com.brirovio.dd.data.model.Checkin;
import com.brirovio.dd.data.model.IMState;
import com.brirovio.dd.data.model.Live1v1Calling;
import com.brirovio.dd.data.model.LivePrepare;
import com.brirovio.dd.data.model.LogoutInfo;
import com.brirovio.dd.data.model.Noble;
import com.brirovio.dd.data.model.Skin;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.VersionInfo;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.brirovio.dd.data.model.manager.BillingPurchaseManager;
import com.brirovio.dd.data.model.manager.IMStateLiveData;
import com.brirovio.dd.data.model.manager.NotificationOpenRemindManager;
import com.brirovio.dd.data.model.manager.TaskCenterCountLiveData;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.AppConfsRepo;
import com.brirovio.dd.data.repository.I18nRepo;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.event.DeeplinkEvent;
import com.brirovio.dd.event.FollowListEvent;
import com.brirovio.dd.event.ShowEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.paths.CacheDirs;
import com.brirovio.dd.service.firebase.FirebaseHelper;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.discover.tt.DiscoverFragment3;
import com.brirovio.dd.ui.home.dialog.ChooseLiveTypeDialog;
import com.brirovio.dd.ui.home.dialog.LevelUpgradeDialog;
import com.brirovio.dd.ui.home.fragment.HomeFragment;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.dialog.Live1v1CallingDialog;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.ui.me.MeFragment;
import com.brirovio.dd.ui.me.noble.dialog.NobleUpgradeDialog;
import com.brirovio.dd.ui.msg.MsgFragment;
import com.brirovio.dd.ui.msg.dialog.LiveRemindPopw;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.ListUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.ResourceProvider;
import com.brirovio.dd.util.SkinCache;
import com.brirovio.dd.util.SkinInfo;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.ChatViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.MiscViewModel;
import com.brirovio.dd.vm.SkinViewModel;
import com.brirovio.im.client.mqtt.event.ConnStateEvent;
import com.brirovio.im.client.mqtt.event.ConnectEvent;
import com.brirovio.im.client.mqtt.model.ConnectResult;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PayloadListener so ImManager can hand it IM messages. Implements DownloadListener so
 * the main skin download started in downloadSkin reports back to onDownloadSuccess.
 */
public class MainActivity extends BaseActivity implements PayloadListener, DownloadListener {
    private MiscViewModel miscViewModel;
    private ChatViewModel chatViewModel;
    private LiveViewModel liveViewModel;
    private SkinViewModel skinViewModel;

    @BindView(R.id.home_lav)
    LottieAnimationView mHomeLav;
    @BindView(R.id.discover_lav)
    LottieAnimationView mDiscoverLav;
    @BindView(R.id.msg_lav)
    LottieAnimationView mMsgLav;
    @BindView(R.id.msg_unread_count_iv)
    AppCompatImageView mMsgUnreadCountIv;
    @BindView(R.id.me_lav)
    LottieAnimationView mMeLav;
    @BindView(R.id.me_unread_count_tv)
    AppCompatTextView mMeUnreadCountTv;
    @BindView(R.id.start_live_iv)
    AppCompatImageView mStartLiveIv;
    @BindView(R.id.bottom_bar_ll)
    LinearLayoutCompat mBottomBarLl;

    private Unbinder unbinder;
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always gives a gap above 2000 and only shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Value of the "notify_type" extra, read in initData and replaced in onNewIntent. Only "chat"
     * changes behaviour: it selects tab 2.
     */
    private String notifyType;
    /**
     * Maps a tab index (0 to 3) to its fragment. It is null until initData builds it, and
     * removeStaleFragments prunes it down to the current tab.
     */
    private ArrayMap<Integer, Fragment> fragmentCache;
    /**
     * Index of the visible tab, saved in onSaveInstanceState and restored in initData.
     */
    private int currentIndex = 0;
    /**
     * Notification-settings reminder dialog, created once in showUpdateConfirm and reused
     * afterwards.
     */
    private ConfirmDialog confirmDialog;

    /**
     * SkinInfo last applied to the tab bar. downloadSkin stamps the skin URL on it so
     * onDownloadSuccess can tell which download finished.
     */
    private SkinInfo skinResource;

    /**
     * Kept so that a second incoming call updates the open dialog instead of stacking a new one.
     */
    private Live1v1CallingDialog liveCallingDialog;
    /**
     * Check-in data from the launch intent, handed to HomeFragment when tab 0 is first built.
     */
    private Checkin checkin;

    /**
     * Builds the normal launch intent, with the check-in stored under "checkin" for initData to
     * read.
     */
    public static Intent createIntent(Context context, Checkin checkin) {
        return createIntentWithFlags(context, checkin, false);
    }

    /**
     * When isOldTask is true, FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK wipes
     * the existing task so this activity becomes its root. setFlags replaces any flags already on
     * the intent.
     */
    public static Intent createIntentWithFlags(Context context, Checkin checkin, boolean isOldTask) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("checkin", checkin);
        if (isOldTask) {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.setFlags(flags);
        }
        return intent;
    }


    @Override
    public Resources getResources() {
        // Re-applies the AutoSize density conversion on every resource lookup, so the adjusted
        // metrics are in place before the resources are returned.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // On recreation, restore the tab index and drop every fragment the FragmentManager brought
        // back. fragmentCache starts empty, so showTabFragment then builds fresh fragments rather
        // than adding copies beside the restored ones.
        if (bundle != null) {
            currentIndex = bundle.getInt("currentIndex");
            removeAllFragments();
        }
        User user = UserManager.getInstance().getUser();
        // Without a stored user the method returns before anything else is set up. The view models
        // stay null, which is why loadData and the observe helpers check for null first.
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        long userId = user.getUid();
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));

        // Registering makes EventBus deliver any stored sticky DeeplinkEvent or AppRedPointCount
        // to the sticky subscribers below. Because those use MAIN_ORDERED, the delivery is queued
        // on the main thread rather than run inside this call.
        EventBus.getDefault().register(this);
        ImManager.addPayloadListener(this);
        // A restored session connects here, where onConnectEvent hears a refusal; a live one is kept.
        ImManager.connect();

        // Starts billing and Firebase setup. The token refresh follows init.
        BillingPurchaseManager.getInstance().init();
        FirebaseHelper.init();
        FirebaseHelper.refreshToken();

        Intent intent = getIntent();
        // Either extra may be absent, leaving checkin or notifyType null. openNotifyTab treats a
        // null notifyType like any value other than "chat".
        checkin = intent.getParcelableExtra("checkin");
        notifyType = intent.getStringExtra("notify_type");

        // Created after the restore branch above, so removeAllFragments has already run before the
        // cache exists. showTabFragment also rebuilds the cache if it is ever null.
        fragmentCache = new ArrayMap<>();
        miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        skinViewModel = ViewModelProviders.of(this).get(SkinViewModel.class);

        // Every SkinInfo posted to this LiveData, including the one onDownloadSuccess posts after
        // a download, is re-applied to the tab icons and bottom bar.
        skinViewModel.getSkinInfo().observe(this, skinInfo -> applySkinResource(skinInfo));
        // The unread total only toggles the message-tab dot; the number itself is not shown.
        UnreadCountLiveData.getInstance().observe(this, value -> setMsgUnreadVisible((int) value));


    }

    @Override
    protected void initView() {
        // Binds the @BindView fields and the @OnClick handler. onDestroy releases the Unbinder.
        unbinder = ButterKnife.bind(this);
        GuestLiveBus.getInstance().addListener(this);
        // Starts a fresh fetch of app configuration each time the view is set up; the result is
        // not read here.
        new AppConfsRepo().fetch();
    }

    @Override
    protected void onPermissionResult(int permission, boolean isOk) {
        // Runs for every permission result whatever its outcome, and only resets the status bar to
        // transparent with light mode.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this, true);
    }

    @Override
    protected void loadData() {
        // chatViewModel is null only when initData left early for lack of a user, so nothing loads
        // in that case.
        if (chatViewModel != null) {
            // With (false, true) no loading indicator and no error toast appear.
            // VersionUpdateActivity receives false, because it gets showCheckedAppDetail &&
            // showError.
            fetchVersion(false, true);
            openNotifyTab();
            observeMisc();
            observeSkin();
            chatViewModel.loadConversations();

        }
    }

    @Override
    protected void onResume() {
        // Any exception from super.onResume or from attaching the observer is printed and does not
        // propagate.
        try {
            super.onResume();
            observeRedPoint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeRedPoint() {
        // Called from onResume, so an observer is attached on every resume.
        if (miscViewModel != null) {
            miscViewModel.getRedPointCount().observe(this, result -> {
                if (result.isSuccess()) {
                    AppRedPointCount count = result.getData();
                    // Posted sticky so that onRedPointEvent, and any subscriber that registers
                    // later, receives the latest counts. The task count also goes to
                    // TaskCenterCountLiveData.
                    EventBus.getDefault().postSticky(count);
                    TaskCenterCountLiveData.getInstance().setUnreadCount(count.getTaskCount());
                }
            });
        }
    }

    /**
     * Two separate skin feeds: the tab-bar skin and the chat skin.
     */
    private void observeSkin() {
        if (skinViewModel != null) {
            skinViewModel.getSkin().observe(this, result -> onSkinLoaded(result));
            skinViewModel.getChatSkin().observe(this, result -> onChatSkinLoaded(result));
        }
    }


    /**
     * The main skin is cached in SkinCache and then downloaded only if its time window is open.
     * This activity is the download listener, so completion re-applies the skin.
     */
    private void onSkinLoaded(ApiResult<Skin> result) {
        if (result.isSuccess()) {
            SkinCache.INSTANCE.save(result.getData());
            downloadSkin(result.getData());
        }
    }

    /**
     * The chat skin is stored in ResourceProvider and downloaded into a separate directory with no
     * listener, so this activity does not react when it finishes.
     */
    private void onChatSkinLoaded(ApiResult<Skin> result) {
        if (result.isSuccess()) {
            ResourceProvider.INSTANCE.save(result.getData());
            applySkinDownload(result.getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only notify_type is re-read from the new intent; checkin keeps the value read in
        // initData, and getIntent still returns the old intent.
        super.onNewIntent(intent);
        notifyType = intent.getStringExtra("notify_type");
        openNotifyTab();
    }

    private void observeMisc() {
        if (miscViewModel != null) {
            // Each successful preload list is passed to handleMessageList, which schedules its
            // download.
            miscViewModel.getPreloadResources().observe(this, this::handleMessageList);
        }
    }

    private void openNotifyTab() {
        // Example: "chat" calls switchTab(2). Any other value, including null, calls
        // switchTab(currentIndex). On first load that is switchTab(0), where refreshCurrentTab
        // finds an empty cache and returns.
        if ("chat".equals(notifyType)) {
            switchTab(2);
        } else {
            switchTab(currentIndex);
        }
    }

    private void switchTab(int index) {
        // Tapping the tab that is already shown refreshes it. Only tabs 0 and 1 support this, and
        // the casts rely on showTabFragment caching HomeFragment under 0 and DiscoverFragment3
        // under 1.
        if (index == currentIndex) {
            refreshCurrentTab(); // 刷新当前页面
        }
        // currentIndex has to be set before showTabFragment, which reads the field and not the
        // argument.
        currentIndex = index;
        showTabFragment();
        updateTabAnimations(index); // 更新动画状态
    }

    private void refreshCurrentTab() {
        // Returns quietly when the tab was never built or was pruned by removeStaleFragments.
        Fragment fragment = fragmentCache.get(currentIndex);
        if (fragment == null) {
            return;
        }
        switch (currentIndex) {
            case 0:
                ((HomeFragment) fragment).refreshCurrentPage();
                break;
            case 1:
                ((DiscoverFragment3) fragment).refresh();
                break;
            default:
                break;
        }
    }

    private void updateTabAnimations(int index) {
        // The selected tab gets playAnimation(). Each of the other three gets cancelAnimation() and is set back to
        // frame 0. An index outside 0 to 3 changes nothing.
        switch (index) {
            case 0: // 首页
                mHomeLav.playAnimation();
                mDiscoverLav.cancelAnimation();
                mDiscoverLav.setFrame(0);
                mMsgLav.cancelAnimation();
                mMsgLav.setFrame(0);
                mMeLav.cancelAnimation();
                mMeLav.setFrame(0);
                break;

            case 1: // 关注直播间
                mDiscoverLav.playAnimation();
                mHomeLav.cancelAnimation();
                mHomeLav.setFrame(0);
                mMsgLav.cancelAnimation();
                mMsgLav.setFrame(0);
                mMeLav.cancelAnimation();
                mMeLav.setFrame(0);
                break;

            case 2: //  消息页面
                mMsgLav.playAnimation();
                mDiscoverLav.cancelAnimation();
                mDiscoverLav.setFrame(0);
                mHomeLav.cancelAnimation();
                mHomeLav.setFrame(0);
                mMeLav.cancelAnimation();
                mMeLav.setFrame(0);
                break;

            case 3: // 我的页面
                mHomeLav.cancelAnimation();
                mHomeLav.setFrame(0);
                mDiscoverLav.cancelAnimation();
                mDiscoverLav.setFrame(0);
                mMsgLav.cancelAnimation();
                mMsgLav.setFrame(0);
                mMeLav.playAnimation();
                break;
        }
    }

    /**
     * Shows the fragment for currentIndex, creating and caching it first if needed, and hides
     * every other fragment in the same transaction. Callers pass indexes 0 to 3, the ones the
     * switch below builds.
     */
    private void showTabFragment() {
        if(fragmentCache == null) {
            removeAllFragments();
            fragmentCache = new ArrayMap<>();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragmentCache.get(currentIndex);
        // The tag is the index as text, for example "2" for the message tab, so findFragmentByTag
        // can detect a fragment already added under it.
        String tag = "" + currentIndex;
        if (fragment == null) {
            switch (currentIndex) {
                case 0:
                    fragment = HomeFragment.newInstance(checkin);
                    break;
                case 1:
                    fragment = new DiscoverFragment3();
                    break;
                case 2:
                    // The message tab is created with arguments false, 0L and false.
                    fragment = MsgFragment.newInstance(false, 0L, false);
                    break;
                case 3:
                    fragment = MeFragment.newInstance();
                    break;
            }
            fragmentCache.put(currentIndex, fragment);
        }
        // Commits made with commitAllowingStateLoss run asynchronously. Flushing them first makes
        // getFragments and findFragmentByTag below reflect every earlier tab switch.
        getSupportFragmentManager().executePendingTransactions();
        // The fragment is added only if it is not already listed, not added, and its tag is free.
        // This stops one fragment, or a second one for the same tab, from being added twice.
        if(!getSupportFragmentManager().getFragments().contains(fragment) && !fragment.isAdded()
                && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            try {
                transaction.add(R.id.container_fl, fragment, tag);		//确保同一个fragment不被添加多次
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // When the manager holds no fragments yet there is nothing to hide; the first tab is shown
        // with the add still pending in this transaction.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            transaction.show(fragment).commitAllowingStateLoss();
            return;
        }
        // Hides every fragment the manager holds, the target included. The show() call queued
        // after these hides runs later in the same transaction, so only the target ends up
        // visible.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            transaction.hide(getSupportFragmentManager().getFragments().get(i));
        }
        transaction.show(fragment).commitAllowingStateLoss();

    }

    /**
     * Only the start-live button is protected against fast repeat clicks. Tapping the tab that is
     * already shown goes through switchTab and refreshes it.
     */
    @OnClick({R.id.start_live_iv, R.id.home_lav, R.id.discover_lav, R.id.msg_lav, R.id.me_lav})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.start_live_iv:
                if (ClickUtil.isFastClick(view)) return;
                requestLivePermissions();
                EventTracker.getInstance().track(TrackEvent.LIVE);
                break;
            case R.id.home_lav:
                switchTab(0);
                break;
            case R.id.discover_lav:
                switchTab(1);
                break;
            case R.id.msg_lav:
                switchTab(2);
                break;
            case R.id.me_lav:
                switchTab(3);
                break;
        }
    }

    private void requestLivePermissions() {
        // API 22 and lower cannot start a live stream; the user gets a message dialog with only an
        // OK button.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ConfirmDialog cantLiveDialog = ConfirmDialog.newInstance(true);
            cantLiveDialog.setMessage(getString(R.string.can_not_lbs));
            cantLiveDialog.setCancelVisible(false);
            cantLiveDialog.setOkListener(view -> cantLiveDialog.dismissAllowingStateLoss());
            cantLiveDialog.show(getSupportFragmentManager(), "cantLiveDialog");
            return;
        }

        // Request code 300 must match the check in onRequestPermissionsResult.
        int cameraRequestCode = 300;
        String[] permissions;
        // API 33 and up asks for media read permissions in place of storage permissions. API 31
        // and 32 add BLUETOOTH_CONNECT to the storage pair. Lower levels ask for camera,
        // microphone and storage only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // When every permission is already granted the chooser opens at once, with no system
        // prompt.
        if (PermissionUtil.hasPermissions(this, permissions)) {
            showChooseLiveTypeDialog();
        } else {
            PermissionUtil.requestPermissions(this, permissions, cameraRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the base class. A partial grant counts as denial.
        if (requestCode == 300) {
            if (PermissionUtil.allGranted(grantResults)) {
                showChooseLiveTypeDialog();
            } else {
                showPermissionDenied(R.string.live_permission_denied);
            }
        }
    }

    /**
     * Both choices close the chooser and go through startLive: video passes true, audio passes
     * false.
     */
    private void showChooseLiveTypeDialog() {
        ChooseLiveTypeDialog dialog = new ChooseLiveTypeDialog();
        dialog.setOnChooseListener(new ChooseLiveTypeDialog.OnChooseListener() {
            @Override
            public void onChooseVideo() {
                dialog.dismissAllowingStateLoss();
                startLive(true);
            }

            @Override
            public void onChooseAudio() {
                dialog.dismissAllowingStateLoss();
                startLive(false);
            }
        });
        dialog.show(getSupportFragmentManager(), "ChooseLiveTypeDialog");
    }

    private void startLive(boolean isVideoLive) {
        // The loading indicator shown here is hidden by handleLivePrepare on success and on
        // F_FORBIDDEN; other outcomes go through showError.
        showLoading();
        liveViewModel.prepareLive().observe(this, livePrepareApiResult -> {
            handleLivePrepare(isVideoLive, livePrepareApiResult);
        });
    }

    private void showPermissionDenied(@StringRes int msgResId) {
        // Not cancelable. The positive button runs the whole permission request again, and the
        // negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msgResId)
                .setPositiveButton(R.string.js_hz, (dialog, which) -> onPermissionRationaleConfirmed(dialog, which))
                .setNegativeButton(R.string.hz_quit, (dialog, which) -> dialog.dismiss()).show();
    }

    private void onPermissionRationaleConfirmed(DialogInterface dialog, int which) {
        // Both arguments are ignored. Going back through requestLivePermissions re-checks the
        // grants, so a permission granted elsewhere in the meantime opens the chooser directly.
        requestLivePermissions();
    }

    /**
     * showError controls both the loading indicator and the failure toast; public and driven by
     * ShowEvent so other screens can trigger a check. Example: (true, true) shows loading, toasts
     * failures and passes true to VersionUpdateActivity.
     */
    public void fetchVersion(boolean showError, boolean showCheckedAppDetail) {
        if (showError) {
            showLoading();
        }
        miscViewModel.checkVersion().observe(this, result -> {
            handleVersionResult(showCheckedAppDetail, showError, result);
        });
    }

    private void handleVersionResult(boolean showCheckedAppDetail, boolean showError, ApiResult<VersionInfo> result) {
        hideLoading();
        if (result.isSuccess()) {
            // Every successful result is handed to VersionUpdateActivity.start together with the
            // combined flag.
            VersionUpdateActivity.start(this, result.getData(), showCheckedAppDetail && showError);
        } else {
            if (showError) {
                ToastUtil.show(result.getMessage());
            }
        }
    }

    /**
     * S_OK with null data is treated as an error through string p8. F_FORBIDDEN shows the server
     * message in a dialog. Any other status shows the server message through showError.
     */
    private void handleLivePrepare(boolean isVideoLive, ApiResult<LivePrepare> livePrepareApiResult) {
        switch (livePrepareApiResult.getStatus()) {
            case S_OK:
                LivePrepare livePrepare = livePrepareApiResult.getData();
                if (livePrepare == null) {
                    showError(R.string.p8, false);
                    return;
                }
                hideLoading();
                // The video or audio choice made in the chooser is carried into the push screen.
                startActivity(LivePushActivity.newIntent(this, livePrepare, isVideoLive));
                break;
            case F_FORBIDDEN:
                hideLoading();
                showLiveForbidden(livePrepareApiResult.getMessage(), livePrepareApiResult.getData());
                break;
            default:
                showError(livePrepareApiResult.getMessage(), false);
                break;
        }
    }

    private void handleMessageList(ApiResult listApiResult) {
        if (listApiResult.isSuccess()) {
            // The raw List from the preload result is passed to the download queue unchanged.
            List messages = (List) listApiResult.getData();
            if (messages != null && !messages.isEmpty()) {
                // The batch download starts 5000 ms after the result arrives, not straight away.
                TaskRunner.getInstance().postDelayed(() -> sendMessageList(messages), 5000L);
            }
        }
    }

    private void sendMessageList(List messages) {
        // Because of that delay the activity may have been closed; in that case nothing is queued.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        DownloadQueue.Companion.getInstance().downloadAll(messages, CacheDirs.getResourceDir());
    }

    private void applySkinResource(SkinInfo resource) {
        this.skinResource = resource;
        // Built-in skins give animation references that setAnimation loads directly. Other skins
        // give file paths that are opened as streams, each under its own cache key such as
        // "home_tab".
        if (resource.isBuiltIn()) {
            mHomeLav.setAnimation(resource.getHomeAnim());
            mDiscoverLav.setAnimation(resource.getDiscoverAnim());
            mMsgLav.setAnimation(resource.getMsgAnim());
            mMeLav.setAnimation(resource.getMeAnim());
        } else {
            try {
                mHomeLav.setAnimation(new FileInputStream(resource.getHomeAnim()), "home_tab");
                mDiscoverLav.setAnimation(new FileInputStream(resource.getDiscoverAnim()), "discover_tab");
                mMsgLav.setAnimation(new FileInputStream(resource.getMsgAnim()), "msg_tab");
                mMeLav.setAnimation(new FileInputStream(resource.getMeAnim()), "me_tab");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening the skin files re-applies the default skin from
                // SkinCache in their place.
                applySkinResource(SkinCache.INSTANCE.getDefault());
            }
        }
        // The bottom-bar background and start-live icon are set from the resource passed to this
        // call.
        mBottomBarLl.setBackground(resource.getBottomBarBackground());
        ImageLoader.load(this, resource.getStartLiveIcon(),
                0, R.drawable.ic_start_live, mStartLiveIv);
    }

    private void setMsgUnreadVisible(int count) {
        // GONE rather than INVISIBLE, so a count of 0 or less frees the dot's space.
        mMsgUnreadCountIv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void downloadSkin(Skin skin) {
        long currentTime = System.currentTimeMillis();
        // A skin is used only if startTime <= now < endTime and it has a URL. Example: start 1000,
        // end 2000 and now 1500 downloads; now 2000 skips, because the end time is exclusive.
        if (skin == null || skin.getStartTime() > currentTime || skin.getEndTime() <= currentTime || TextUtils.isEmpty(skin.getUrl())) {
            return;
        }
        // Recording the URL on the applied SkinInfo lets onDownloadSuccess match this download to
        // the skin it belongs to.
        skinResource.setUrl(skin.getUrl());
        DownloadQueue.Companion.getInstance().download(skin.getUrl(), CacheDirs.getSkinDir(), this);
    }

    private void applySkinDownload(Skin skin) {
        long currentTime = System.currentTimeMillis();
        // Same time-window and URL check as downloadSkin, applied to the chat skin.
        if (skin == null || skin.getStartTime() > currentTime || skin.getEndTime() <= currentTime || TextUtils.isEmpty(skin.getUrl())) {
            return;
        }
        DownloadQueue.Companion.getInstance().download(skin.getUrl(), CacheDirs.getSkinRpDir(), null);
    }

    @Override
    public void onDownloadSuccess(@NonNull String url, @Nullable Uri cacheUri, @Nullable String path) {
        if (skinViewModel != null) {
            // Only the main skin download, identified by its URL, is acted on.
            if (skinResource != null && TextUtils.equals(skinResource.getUrl(), url)) {
                SkinInfo value = SkinCache.INSTANCE.getCurrent();
                // The current skin from SkinCache is posted only if its id differs from the
                // applied one, so an unchanged skin is not applied twice. postValue can be called
                // from any thread.
                if (!TextUtils.equals(value.getId(), skinResource.getId())) {
                    skinViewModel.getSkinInfo()
                            .postValue(value);
                }
            }
        }
    }

    @Override
    public void onDownloadStart(@NonNull String url, long timeStamp, long totalSize) {}

    @Override
    public void onDownloadFailure(@NonNull String url, @Nullable String e) {
    }

    private void showLiveForbidden(String msg, LivePrepare livePrepare) {
        if (livePrepare != null) {
            // The server message is used as a format string, with livePrepare.getData() as its
            // only argument.
            msg = String.format(msg, livePrepare.getData());
        }
        ConfirmDialog dialog = ConfirmDialog.newInstance(false);
        dialog.setMessage(msg);
        dialog.setCancelVisible(false);
        dialog.setOkListener(view -> dialog.dismissAllowingStateLoss());
        dialog.show(getSupportFragmentManager(), "confirmDialog");
    }

    private void showCallingDialog(Live1v1Calling livePrepare) {
        showLive1v1Dialog(livePrepare);
    }

    private void showUpdateConfirm() {
        // Built once; the OK listener reads the field, so it always dismisses this same instance.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(getString(R.string.js_r_gb));
            confirmDialog.setCancelVisible(false);
            confirmDialog.setOkListener(v -> onUpdateDismissed(v));
        }
        // Skipped while the dialog is still attached, so repeated triggers never stack it.
        if (!confirmDialog.isAdded()) {
            confirmDialog.show(getSupportFragmentManager(), "confirmDialog");
        }
    }

    private void onUpdateDismissed(View v) {
        confirmDialog.dismissAllowingStateLoss();
        // OK closes the dialog and opens the notification settings screen.
        NotificationUtil.openSettings(this);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 shows the toast. A second press at 11500 (gap 1500) finishes
        // and exits. A press at 12500 instead (gap 2500) shows the toast again and resets the
        // time.
        if ((currentTime - lastBackPressTime) > 2000L) {
            ToastUtil.show(R.string.doubleClickToExit);
            lastBackPressTime = currentTime;
        } else {
            finish();
            System.exit(0); //销毁当前存活的app实例
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The index goes into the bundle that initData receives when the activity is recreated.
        outState.putInt("currentIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every level except TRIM_MEMORY_UI_HIDDEN removes the tab fragments that are not shown.
        if (level != TRIM_MEMORY_UI_HIDDEN) {
            removeStaleFragments();
        }
    }

    private void removeStaleFragments() {
        // Open dialogs are dismissed first. With one or no cached tab there is nothing else to
        // drop.
        DialogUtil.dismissAll(getSupportFragmentManager());
        if (fragmentCache == null || fragmentCache.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Iterator<Integer> iter = fragmentCache.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            // The Integer key is unboxed for the comparison. Example: cache {0, 2, 3} with
            // currentIndex 2 removes tabs 0 and 3 from both the manager and the cache; switching
            // back to them builds new instances.
            if (key != currentIndex) {
                Fragment remove = fragmentCache.get(key);
                transaction.remove(remove);
                iter.remove();
                fragmentCache.remove(key);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void removeAllFragments() {
        // Removes every fragment the manager holds, including restored tabs and any dialog
        // fragments.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            transaction.remove(getSupportFragmentManager().getFragments().get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initData and initView, so no listener keeps a reference
        // to a destroyed activity.
        GuestLiveBus.getInstance().removeListener(this);
        ImManager.removePayloadListener(this);
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onConnectEvent(ConnectEvent event) {
        Optional<MqttException> e = event.getException();
        // The Optional itself may be null, so both it and its contents are checked.
        if (e != null && e.orNull() != null) {
            int code = e.orNull().getReasonCode();

            // A refused login (bad credentials or not authorized) ends the session and returns to
            // login instead of continuing.
            if (code == MqttException.REASON_CODE_FAILED_AUTHENTICATION
                    || code == MqttException.REASON_CODE_NOT_AUTHORIZED) {
                kickToLogin();
                return;
            }
        }
        ConnectResult status = event.getResult();
        // Topics are subscribed only after the first successful connect, not after reconnects.
        if (!event.isReconnect() && status == ConnectResult.SUCCESS) {
            TopicListFactory.subscribeAll();
        }
    }

    private void kickToLogin() {
        // 已经回到登录页了，不需要再次跳转
        if (ActivityManager.getInstance().isRunning(LoginActivity.class.getName())) {
            return;
        }
        // The KICK type and message tell the login screen why it was opened. finish() removes this
        // screen from the stack.
        LogoutInfo logout = new LogoutInfo();
        logout.setType(LogoutInfo.Type.KICK.name());
        logout.setContent(getString(R.string.kickToLogin));

        startActivity(LoginActivity.newIntent(this, logout));
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onRedPointEvent(AppRedPointCount bean) {
        if (bean == null || isDestroyed()) {
            return;
        }
        // A task count of -1 leaves the badge exactly as it was. A positive count shows the
        // number; 0 or any other negative value hides the badge.
        if (bean.getTaskCount() == -1) {
            return;
        }
        if (bean.getTaskCount() > 0) {
            mMeUnreadCountTv.setVisibility(View.VISIBLE);
            mMeUnreadCountTv.setText(String.valueOf(bean.getTaskCount()));
        } else {
            mMeUnreadCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOfficalBrocasting(PayloadWrapper<ChatOfficalBrocasting> payload) {
        ChatOfficalBrocasting offical = payload.getPayload();
        // When an i18n string exists for the key it replaces the payload text. Otherwise the
        // original text stays.
        String textByKey = I18nRepo.getInstance().getResource(offical.getTextI18n());
        if (!TextUtils.isEmpty(textByKey)) {
            offical.setText(textByKey);
        }
        // The popup and the ChatInfo post both run on the main thread.
        runOnUiThread(() -> handleOfficialBroadcast(offical, payload));
    }

    private void handleOfficialBroadcast(ChatOfficalBrocasting officalBrocasting, PayloadWrapper<ChatOfficalBrocasting> payloadWrapper) {
        // Without a sender there is no popup, and saveChatInfo also skips the message.
        if (payloadWrapper.getUser() != null) {
            showLiveRemindPopup(officalBrocasting, payloadWrapper.getUser().getId());
        }
        saveChatInfo(payloadWrapper);
    }

    @Override
    public void onChatGift(PayloadWrapper<ChatGift> payload) {
        saveChatInfo(payload);
    }

    @Override
    public void onChatText(PayloadWrapper<ChatText> payload) {
        saveChatInfo(payload);
    }

    @Override
    public void onChatAudio(PayloadWrapper<ChatAudio> payload) {
        saveChatInfo(payload);
    }

    /**
     * Turns the payload into a ChatInfo and posts it on EventBus for chat screens. A payload with
     * no user is dropped.
     */
    private void saveChatInfo(PayloadWrapper payload) {
        if (payload.getUser() != null) {
            ChatInfo chatInfo = chatViewModel.toChatInfo(payload, false);
            EventBus.getDefault().post(chatInfo);
        }
    }

    @Override
    public void onChatImg(PayloadWrapper<ChatImg> payload) {
        saveChatInfo(payload);
    }

    @Override
    public void onChatVideo(PayloadWrapper<ChatVideo> payload) {
        saveChatInfo(payload);
    }

    @Override
    public void onChatOffical(PayloadWrapper<ChatOffical> payload) {
        ChatOffical offical = payload.getPayload();
        // Same i18n replacement as the broadcast handler, done before the ChatInfo is built.
        String textByKey = I18nRepo.getInstance().getResource(offical.getTextI18n());
        if (!TextUtils.isEmpty(textByKey)) {
            offical.setText(textByKey);
        }
        saveChatInfo(payload);
    }

    @Override
    public void onOtherOpenPage(PayloadWrapper<OtherOpenPage> payload) {
        OtherOpenPage openPage = payload.getPayload();
        // The message is marked read and posted on EventBus before the jump URL opens on the top
        // activity.
        markPayloadRead(payload);
        EventBus.getDefault().post(openPage);
        Activity activity = ActivityManager.getInstance().getTop();
        if (activity instanceof FragmentActivity) {
            runOnUiThread(() -> UrlUtils.open((FragmentActivity) activity, openPage.getJumpUrl()));
        }
    }

    @Override
    public void onUserLevelUp(PayloadWrapper<ChatUserLevelUp> levelUp) {
        // 处理等级提升通知
        markPayloadRead(levelUp);
        Activity activity = ActivityManager.getInstance().getTop();
        // If the top activity is not a FragmentActivity, the level-up is marked read but no dialog
        // appears.
        if (activity instanceof FragmentActivity) {
            ChatUserLevelUp payloadLevel = levelUp.getPayload();
            runOnUiThread(() -> {
                LevelUpgradeDialog dialog = LevelUpgradeDialog.newInstance(payloadLevel.getLevel());
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "levelUpgradeDialog");
            });
        }
    }

    @Override
    public void onNobleUpgrade(PayloadWrapper<NobleUpgrade> upgrade) {
        markPayloadRead(upgrade);
        Activity activity = ActivityManager.getInstance().getTop();
        if (activity instanceof FragmentActivity) {
            NobleUpgrade nobleUpgrade = upgrade.getPayload();
            // The stored noble level is updated only when the dialog can be shown, before it is
            // shown, and on the calling thread.
            updateNobleLevel(nobleUpgrade.getLevel());
            runOnUiThread(() -> {
                NobleUpgradeDialog upgradeDialog = NobleUpgradeDialog.Companion.newInstance(nobleUpgrade);
                upgradeDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "nobleUpgradeDialog");
            });
        }
    }

    /**
     * Maps levels 1 to 8 onto the Noble.Level names. Any other value stores an empty string.
     */
    private void updateNobleLevel(int level) {
        String noble;
        switch (level) {
            case 1:
                noble = Noble.Level.noble1.name();
                break;
            case 2:
                noble = Noble.Level.noble2.name();
                break;
            case 3:
                noble = Noble.Level.noble3.name();
                break;
            case 4:
                noble = Noble.Level.noble4.name();
                break;
            case 5:
                noble = Noble.Level.noble5.name();
                break;
            case 6:
                noble = Noble.Level.noble6.name();
                break;
            case 7:
                noble = Noble.Level.noble7.name();
                break;
            case 8:
                noble = Noble.Level.noble8.name();
                break;
            default:
                noble = "";
        }
        UserManager.getInstance().updateNoble(noble);
    }

    @Override
    public void onLive1v1Calling(PayloadWrapper<Live1v1Calling> call) {
        Live1v1Calling livePrepare = call.getPayload();
        // The call is marked read before the dialog is shown or updated on the main thread.
        markPayloadRead(call);
        runOnUiThread(() -> showCallingDialog(livePrepare));
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event.
     * DISCONNECTED only logs and leaves the IM state unchanged.
     */
    @Subscribe
    public void onIMConnState(ConnStateEvent state) {
        ConnStateEvent.State connState = state.getState();
        switch (connState) {
            case CONNECTED:
                IMStateLiveData.getInstance().setState(IMState.CONNECT_SUCCESS);
                LogUtil.d("MainActivity", "Connected to IM server");
                break;
            case DISCONNECTED:
                LogUtil.d("MainActivity", "Disconnected from IM server");
                break;
            case CORRUPTED:
                IMStateLiveData.getInstance().setState(IMState.CONNECT_FAIL);
                LogUtil.d("MainActivity", "Connection lost to IM server");
                break;
        }
    }

    private void markPayloadRead(PayloadWrapper payload) {
        // The topic uses the user's own uid on both sides. A user must be signed in here.
        long selfUid = UserManager.getInstance().getUser().getUid();
        TopicInfo info = new TopicInfo(selfUid, selfUid);
        ImManager.markRead(info, payload.getMsgId(), false);
    }

    private void showLive1v1Dialog(Live1v1Calling livePrepare) {
        // Nothing is shown while ListUtil.canShowPopup() is false.
        if (!ListUtil.canShowPopup()) {
            return;
        }
        // A dialog that is still attached is updated in place. Otherwise a new one opens on the
        // current top activity, or none opens if that activity is not a FragmentActivity.
        if (liveCallingDialog != null && liveCallingDialog.isAdded()) {
            liveCallingDialog.updateCalling(livePrepare);
        } else {
            final Activity activity = ActivityManager.getInstance().getTop();
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                liveCallingDialog = Live1v1CallingDialog.newInstance(livePrepare);
                liveCallingDialog.show(fm, "Live1v1CallingDialog");
            }
        }
    }

    private void showLiveRemindPopup(ChatOfficalBrocasting ch, long targetId) {
        // Shown only when the live-notification reminder is enabled and popups are allowed right
        // now.
        if (!new NewFunRepo().liveNotificationRemind()) {
            return;
        }

        if (!ListUtil.canShowPopup()) return;
        final Activity targetActivity = ActivityManager.getInstance().getTop();
        if (targetActivity instanceof FragmentActivity) {
            try {
                LiveRemindPopw livePopw = new LiveRemindPopw((FragmentActivity) targetActivity, ch, targetId);
                // Anchored to the top of the top activity's decor view. Any exception while
                // building or showing it is ignored.
                livePopw.showAtLocation(targetActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void checkVersion(ShowEvent event) {
        // Lets other screens start a version check with their own flags.
        fetchVersion(event.showError, event.showCheckedAppDetail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotificationOpenRemindEvent(FollowListEvent event) {
        if (event.isShow()) {
            checkNotificationRemind();
        }
    }

    private void checkNotificationRemind() {
        NotificationOpenRemindManager manager = new NotificationOpenRemindManager();
        if (!manager.mainRemindEnabled()) {
            return;
        }
        boolean isOpened = NotificationUtil.isNotificationEnabled(this);
        if (!isOpened) {
            // The reminder is recorded only when notifications are off and the dialog is about to
            // be shown.
            manager.recordMainRemind();
            showUpdateConfirm();
        }
    }

    /**
     * Deeplink waiting to be opened. It is cleared only after UrlUtils.open runs without throwing.
     */
    private DeeplinkEvent pendingDeeplink;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void deeplinkOpen(DeeplinkEvent deeplink) {
        LogUtil.d("MainActivity", "deeplinkOpen");
        this.pendingDeeplink = deeplink;
        // Clearing the sticky events stops the deeplink from being delivered again on the next
        // registration. It also removes every other sticky event, such as the AppRedPointCount
        // posted in observeRedPoint.
        EventBus.getDefault().removeAllStickyEvents();
        handleDeeplink();
    }

    private void handleDeeplink() {
        if (this.pendingDeeplink != null && !TextUtils.isEmpty(this.pendingDeeplink.getUrl())) {
            try {
                Activity activity = ActivityManager.getInstance().getTop();
                Activity returnTarget = activity;
                // The splash screen is not a valid host, open the link on the activity below it
                if (activity instanceof SplashActivity) {
                    List<Activity> ac = ActivityManager.getInstance().getRunningActivity();
                    // Example: when getRunningActivity returns [MainActivity, SplashActivity], the
                    // entry second from the end, MainActivity, receives the link. With a single
                    // entry this activity is used.
                    if (ac.size() > 1) {
                        returnTarget = ac.get(ac.size() - 2);
                    } else {
                        returnTarget = this;
                    }
                }

                if (returnTarget instanceof FragmentActivity) {
                    UrlUtils.open((FragmentActivity) returnTarget, this.pendingDeeplink.getUrl());
                }
                this.pendingDeeplink = null;
            } catch (Exception e) {
                // On failure only the message is logged, and pendingDeeplink keeps its value.
                LogUtil.e("MainActivity", e.getMessage());
            }
        }
    }
}
