/*
 * Runs the overlay of a live room for both sides: with an Anchor it is a viewer's room, and with
 * none it is the host's own broadcast. Input arrives three ways. IM payloads come through the
 * PayloadListener callbacks, registered on GuestLiveBus in initView and filtered by checkPayload
 * to this room's host. EventBus events come from dialogs and activities, and LiveData comes from
 * the view models. Each handler updates shared fields such as liveEntryData, pkState, hasGuest and
 * isPkProcessing, and applyRoomLayout with its helpers redraws the controls from those fields.
 * Delayed work (tips, reminders, countdowns, the PK avatar cycle) runs through FragmentHandler by
 * message number, so initData, which creates the handler, must run before anything posts.
 * resetLiveState(Anchor) moves the fragment to another room, onDestroyView releases views, sound
 * pool and registrations, and the nested GiftComboAdapter binds and animates the gift combo rows.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.data.model.manager.IMStateLiveData;
import com.brirovio.dd.data.model.manager.LiveStateLiveData;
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
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.core.im.listener.PayloadListener;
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
import com.brirovio.dd.loader.BannerImageLoader;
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
import com.brirovio.dd.ui.live.dialog.PkRecordDialog;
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
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.webkit.WebView;
import androidx.lifecycle.ViewModelProviders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkResult;
import com.brirovio.dd.data.model.manager.NotificationOpenRemindManager;
import com.brirovio.dd.data.repository.LiveInputRepo;
import com.brirovio.dd.ui.live.activity.turntable.TurntableActivity;
import com.brirovio.dd.ui.live.dialog.GamePanelDialog;
import com.brirovio.dd.ui.live.dialog.PkDialog;
import com.brirovio.dd.ui.live.dialog.PkInviteDialog;
import com.brirovio.dd.ui.live.dialog.PkInvitedDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackRainTipDialog;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.webview.WebViewUtil;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.PermissionUtil;
import java.util.HashMap;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebViewClient;
import com.brirovio.dd.event.PkStateEvent;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveFull;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.RedPackList;
import com.brirovio.dd.data.model.RtcConfig;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.ui.js.JsBridge;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.ProfileDialog;
import com.brirovio.dd.ui.live.dialog.RankHotDialog;
import com.brirovio.dd.ui.live.dialog.SecretLiveChangeDialog;
import com.brirovio.dd.ui.live.dialog.SecretLiveDataDialog;
import com.brirovio.dd.ui.live.dialog.ShareDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackDialog;
import com.brirovio.dd.util.ShareIntents;
import com.brirovio.dd.util.NumberFormatUtil;
import android.Manifest;
import android.os.Build;
import android.text.Html;
import com.brirovio.dd.event.LiveStartEvent;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.model.GiftCombo;
import com.brirovio.dd.data.model.IMState;
import com.brirovio.dd.data.model.LiveDetail;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.manager.TaskCenterCountLiveData;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.model.manager.VibratorManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.live.dialog.AudienceDialog;
import com.brirovio.dd.ui.live.dialog.Live1v1UserDialog;
import com.brirovio.dd.ui.live.dialog.BeautySettingDialog;
import com.brirovio.dd.ui.live.dialog.EffectSettingDialog;
import com.brirovio.dd.ui.me.dressup.activity.DressUpBackpackActivity;
import com.brirovio.dd.ui.msg.dialog.FollowRemindDialog;
import com.brirovio.dd.ui.msg.dialog.MsgDialog;
import com.brirovio.dd.ui.widget.pub.PubTextView;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.LogUtil;
import java.lang.reflect.Field;
import android.animation.PropertyValuesHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.data.im.payload.live.LiveAction;
import com.brirovio.dd.data.im.payload.live.LiveNotification;
import com.brirovio.dd.data.im.payload.live.LiveRedPackNotify;
import com.brirovio.dd.data.im.payload.live.LiveRoulette;
import com.brirovio.dd.data.im.payload.live.LiveTransSecretLive;
import com.brirovio.dd.data.im.payload.live.LiveTreasureChest;
import com.brirovio.dd.data.im.payload.live.LiveTrumpet;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.event.PkResetEvent;
import com.brirovio.dd.ui.live.dialog.AnchorMoreDialog;
import com.brirovio.dd.ui.live.dialog.GuestLiveDialog;
import com.brirovio.dd.ui.live.dialog.GuestLiveUserDialog;
import com.brirovio.dd.ui.live.dialog.HourRankDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolAnchorGiftDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolEditDialog;
import com.brirovio.dd.ui.live.dialog.WishPoolUserGiftDialog;
import com.brirovio.dd.ui.live.dialog.rp.GiveRedPackDialog;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.util.DateUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import com.brirovio.dd.event.ExchangeEvent;
import com.brirovio.dd.core.im.GuestLiveBus;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveCount;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.live.LiveChat;
import com.brirovio.dd.data.im.payload.live.LiveFollow;
import com.brirovio.dd.data.im.payload.live.LiveNobleUpgrade;
import com.brirovio.dd.data.im.payload.live.LiveStatistics;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.LiveSimpleUser;
import com.brirovio.dd.data.im.payload.live.LiveWish;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.RpRain;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.repository.PkRepo;
import com.brirovio.dd.ui.live.dialog.SuperLuckDialog;
import com.brirovio.dd.util.StatusBarUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import butterknife.OnClick;
import com.brirovio.dd.data.im.payload.chat.OtherOpenPage;
import com.brirovio.dd.data.im.payload.live.FreeGiftMsg;
import com.brirovio.dd.data.im.payload.live.LiveAudience;
import com.brirovio.dd.data.im.payload.live.UseFreeGift;
import com.brirovio.dd.event.FirebaseEventRecorder;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.GuestAcceptEvent;
import com.brirovio.dd.event.LiveGiftEvent;
import com.brirovio.dd.event.LiveStopEvent;
import com.brirovio.dd.event.LiveSwitchEvent;
import com.brirovio.dd.event.NobleEvent;
import com.brirovio.dd.event.PkQuitEvent;
import com.brirovio.dd.event.RechargeEvent;
import com.brirovio.dd.event.RedPackEvent;
import com.brirovio.dd.event.ShareEvent;
import com.brirovio.dd.event.VideoEnableEvent2;
import com.brirovio.dd.ui.live.dialog.ReportDialog;
import com.brirovio.dd.util.ClickUtil;
import android.view.animation.AnimationSet;
import com.brirovio.dd.data.im.payload.live.LiveH5BannerData;
import com.brirovio.dd.data.im.payload.live.LiveLuckGift;
import com.brirovio.dd.data.im.payload.live.LiveOnoff;
import com.brirovio.dd.data.im.payload.live.LivePopPage;
import com.brirovio.dd.data.im.payload.live.PathGift;
import com.brirovio.dd.event.CloseEvent;
import com.brirovio.dd.event.GiftDialogEvent;
import com.brirovio.dd.event.InputDialogEvent;
import com.brirovio.dd.event.MatchStartEvent;
import com.brirovio.dd.event.ShareResultEvent;
import com.brirovio.dd.event.VideoEnableEvent;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.rewardlayout.anim.AnimationFactory;
import com.brirovio.dd.ui.widget.risenum.NumberTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives the room's IM payloads as a PayloadListener, but only those whose anchor uid matches
 * getCurrentUid(), because checkPayload delegates to isAnchorPayload.
 */
public class LiveFragment extends BaseFragment implements PayloadListener {

    /**
     * Holds the ButterKnife binding made in initView; onDestroyView unbinds it as its last step
     * before super.
     */
    private Unbinder unbinder;

    private UserViewModel userViewModel;
    /**
     * Fragment-scoped instance used for room requests; the entry data and live-on data are
     * observed on a separate activity-scoped LiveViewModel in initViewModels.
     */
    private LiveViewModel liveViewModel;
    private LiveItemsViewModel liveItemsViewModel;
    private RelationViewModel relationViewModel;
    private PkViewModel pkViewModel;
    private GuestLiveViewModel guestLiveViewModel;
    private RedPackViewModel redPackViewModel;

    // ui
    private FragmentActivity activity;

    /**
     * Overlay views in this group start null and are created on first use by their getters
     * (getLiveEntryAnim, getBigGiftView, getLiveNotifyView, getBulletScreenView), which is why
     * resetViews, onPause and onResume check them for null.
     */
    LiveEntryAnim liveEntryAnim;
    BigGiftView bigGiftView;
    LiveNotifyView liveNotifyView;
    /**
     * Second notification line, created by getSecondaryNotifyView 44dp below the first; it shows
     * other users' super-luck notices.
     */
    private LiveNotifyView liveNotifyBanner;
    BulletScreenView<BulletScreen> bulletScreenView;
    /**
     * Inflated from the live_guide stub by showLiveGuide; stays null until the guide is first
     * shown.
     */
    private LiveGuideView guideView;
    /**
     * Inflated once from the vsPkBoard stub by ensurePkBoardView; stays null until a PK board or
     * PK start needs it.
     */
    private PkBoardView pkBoardView;

    // 1v1
    @BindView(R.id.iv_1v1_invite)
    ImageView m1v1InviteIv;
    @BindView(R.id.iv_1v1_model_change)
    ImageView m1v1ModelChangeIv;
    @BindView(R.id.audience_rv)
    RecyclerView mAudienceRv;
    // 關注按鈕
    @BindView(R.id.audience_tv)
    AppCompatTextView mAudienceTv;
    @BindView(R.id.avatar_iv)
    AppCompatImageView mAvatarIv;
    @BindView(R.id.fl_banner)
    FrameLayout mBannerFl;
    // bottom
    @BindView(R.id.chat_ll)
    FrameLayout mChatFl;
    @BindView(R.id.clsl_main_layout)
    ClearScreenLayout mCLearScreenLayout;
    @BindView(R.id.iv_firework)
    FireworksView mFireworksView;
    // first charge
    @BindView(R.id.iv_first_charge)
    AppCompatImageView mFirstChargeIv;
    // pk
    @BindView(R.id.fl_pk)
    FrameLayout mFlPk;
    @BindView(R.id.iv_follow)
    AppCompatImageView mFollowIv;
    @BindView(R.id.live_game_container)
    FrameLayout mLiveGameContainer;
    // free gift combo
    @BindView(R.id.iv_gift_free_combo)
    FreeGiftComboView mFreeGiftComboView;
    @BindView(R.id.gift_layout)
    View mFreeGiftView;
    @BindView(R.id.game_panel_banner)
    Banner mGameRv;
    @BindView(R.id.iv_gift)
    LottieAnimationView mGiftIv;
    // 觀眾人數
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
    // 红包雨
    @BindView(R.id.live_red_packet_view)
    RedPackView mLiveRedPackView;
    // top left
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
    // more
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
    // PK 按鈕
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
    // small notification
    @BindView(R.id.small_notification_view)
    LiveNotificationSmallView mSmallNotificationView;
    //幸运礼物，超级幸运礼物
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

    /**
     * Created in initSoundPool and released in onStop and onDestroyView; onStart rebuilds it when
     * isStopped shows a stop happened.
     */
    private SoundPool soundPool;
    /**
     * Inflated from guest_stub by ensureGuestView the first time a guest joins; null in rooms that
     * never had a guest.
     */
    GuestView guestView;
    /**
     * Position in eventPayloads of the next avatar cycleIcon loads into the PK entry;
     * startPkProgress resets it to 0.
     */
    int iconIndex;

    /**
     * Attached to the free gift combo view only after the first successful free-gift load
     * (onFreeGiftLoaded), so setupFreeGiftCombo can use the listener's presence as its "already
     * loaded" test.
     */
    private final FreeGiftComboView.GiftComboListener freeGiftComboListener = new FreeGiftComboView.GiftComboListener() {
        @Override
        public void onComboProgress(int combo) {
            // Reports the combo count reached for the room's host; the returned result is observed
            // but ignored.
            liveItemsViewModel.sendFreeGiftCombo(getCurrentUid(), combo).observe(LiveFragment.this, result -> {});
        }

        @Override
        public void onComboFinished() {
            // When a combo ends, the free-gift count is fetched again; that path counts attempts
            // in freeGiftComboCount and retries on failure.
            observeLiveItems();
        }

        @Override
        public void onComboTap() {
            // A single tap sends one free gift; on success the new gift state is rebound and its
            // increment-limit flag stored, and on failure the server message is toasted.
            liveItemsViewModel.sendFreeGift(getCurrentUid()).observe(LiveFragment.this, this::handleGiftResult);
        }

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
    /**
     * Cache of scale animators keyed by the combo count passed to playScaleAnimation, created
     * lazily in initData so one animator per key is reused across rows.
     */
    private ArrayMap<Integer, ObjectAnimator> animators;

    /**
     * Null means this is the host's own room (hasNoAnchor); otherwise the viewer's room whose host
     * data, relation and live drive the header and ids.
     */
    private Anchor anchor;
    /**
     * The room's entry data; filled by onEntryDataLoaded, onLiveOn or onAnchorEventResult, and
     * read by nearly every layout method, several of which dereference it without a check.
     */
    private LiveEntryData liveEntryData;

    /**
     * Lets onEntryDataLoaded run once per room; resetLiveState(Anchor) clears it when the fragment
     * moves to another room.
     */
    private boolean entryDataLoaded;
    /**
     * The viewer's follow state of the host, written only by onFollowAnchor; checkLiveRemind and
     * onLiveFollow read it.
     */
    private boolean followed;
    /**
     * True while a guest is on the board; set by onGuestHello and onGuestBoard, cleared by
     * onGuestBoard, onHangupEvent and room resets. PK entry and invitations are refused while it
     * is true.
     */
    private boolean hasGuest;

    /**
     * Set true by showPkBoard and false by dismissPkProcess, onPkState(LOOP) and room resets;
     * onPkResult and onPkCountdown2 only touch the board while it is true.
     */
    private boolean isGuestLive;
    /**
     * Set by GuestAcceptEvent; the next onPkInvited consumes it and skips exactly that one
     * invitation.
     */
    private boolean guestLiveAccepted;
    private GuestLiveUser guestLiveUser;

    /**
     * True for a secret 1v1 room (set from the live's isSecret1v1 flag); it hides the audience row
     * and makes several notice handlers return early.
     */
    private boolean isInitialized;

    /**
     * Latest audience total, from entry data or onLiveAudience; passed to AudienceDialog.
     */
    private long audienceCount;
    private SimpleAudienceAdapter audienceAdapter;
    /**
     * Maps a combo count to the SoundPool stream id that playSound started for it, so stopSound
     * can stop that stream; cleared when the pool is released because the ids die with it.
     */
    private Map<Integer, Integer> comboCounts;
    private List<Object> cachedItems;

    /**
     * Starts non-null, so setLiveState never takes its "initial" branch and every
     * LiveStateLiveData update reaches updateReconnectState.
     */
    private LiveState liveState = LiveState.CONNECT_SUCCEED;

    /**
     * The opponent carried by the WAIT state event in onPkState; PkInviteDialog is opened with it.
     */
    private PkUser pkUser;

    /**
     * PK flow state: IDLE, WAIT (own invitation pending), MATCHING (searching), LOOP (a board is
     * up between rounds), PROCESS and SUMMARY; refreshPkState picks a dialog from it.
     */
    private PkData.State pkState = PkData.State.IDLE;
    /**
     * isPkShowing is the public-match flag from MatchStartEvent, reused on each match retry;
     * isPkProcessing is true while the PK board is up; isFlPkEnabled remembers setPkVisible for
     * updateViewVisibility.
     */
    private boolean isPkShowing, isPkProcessing, isFlPkEnabled;
    /**
     * Number of match requests sent in the current search; loadPkData increments it, only the
     * first success starts the progress ring, and onPkInvitation stops retrying at 9.
     */
    private int matchCount = 0;
    /**
     * Milliseconds left on the recommend-card countdown; startRecommendCountdown sets it and
     * tickRecommendCountdown lowers it by 1000 per tick.
     */
    private long lastPkTime;

    /**
     * Last PK board received; showPkProcessDialog and isSameOpponent read its opponent.
     */
    private PkBoard pkBoard;

    /**
     * Game banners currently shown by mGameRv, in the same order as getBannerUrls;
     * removeBannerItem removes entries from it.
     */
    private List<com.brirovio.dd.data.model.Banner> banners;

    /**
     * Both flags come from AppConfs in loadAppConfs: the first decides whether the hot label
     * shows, the second gates every super-luck feature through isPkActive.
     */
    private boolean isHotVisible;
    private boolean isShowPrizeGift;

    /**
     * Mirrors the free gift's increment-limit flag; while true, the combo view's progress check is
     * skipped.
     */
    private boolean giftIncrLimit;
    private GiftDialog2 giftDialog;
    /**
     * False while the gift panel's path-gift area is shown; updateSuperLuckView only feeds the
     * super-luck bar when it is true.
     */
    private boolean autoScroll = true;

    /**
     * Reused notification-reminder dialog, created once by showConfirmDialog.
     */
    private ConfirmDialog confirmDialog;

    /**
     * The SoundPool sample id of the guide_step sound loaded in initSoundPool, which playSound
     * plays for every combo step.
     */
    private int guideStep;

    private TurntableViewModel turntableViewModel;
    private TurntableRepo turntableRepo;

    /**
     * Recomputed on every applyRoomLayout (reset to false, then set for public rooms);
     * handleRedPackRain only fills the red pack list and entrance when it is true.
     */
    private boolean isPublicRoom;
    // Data
    private LiveRoomType roomType;
    /**
     * Created in initData through initPk; carries the numbered delayed messages that
     * FragmentHandler dispatches.
     */
    private FragmentHandler handler;

    // hides the preview live cover
    private Runnable hideRunnable = () -> hidePreLive();

    /**
     * True after the IM connects and false after an IM connect failure; updateReconnectState uses
     * it to choose between the offline, lost and restored banners.
     */
    private boolean isFirstLoad = true;

    private int retryCount = 0;
    /**
     * Used as "own entry already seen" by isSelfEntry and cleared by resetViews, so the user's own
     * entry shows once per room.
     */
    private boolean isPaused = false;
    /**
     * Set in onStop; onStart uses it to rebuild the sound pool that onStop released.
     */
    private boolean isStopped = false;

    /**
     * Registers the room root with the clear-screen layout; setupFreeGiftCombo reads its isCleared
     * flag.
     */
    private void attachClearScreen() {
        mCLearScreenLayout.addClearView(mRootCl);
    }

    /**
     * The board is stored at once, on the calling thread, so isSameOpponent and
     * showPkProcessDialog see it before the UI update runs on the main thread.
     */
    private void postPkBoard(PkBoard pkBoard) {
        this.pkBoard = pkBoard;
        TaskRunner.getInstance().runOnUi(() -> onPkBoardUpdate(pkBoard));
    }

    /**
     * The dialog's load state drives this fragment's spinner or error through handleLoadState.
     */
    private void showItemsDialog() {
        ItemsDialog dialog = ItemsDialog.newInstance(getLiveId(), getCurrentUid());
        dialog.setOnLoadStateListener((loading, success, message) -> this.handleLoadState(loading, success, message));
        dialog.show(getChildFragmentManager(), "itemsDialog");
    }

    /**
     * Read when entering a room, before resetLiveState, because applyRoomLayout uses isHotVisible
     * and the super-luck handlers use isShowPrizeGift.
     */
    private void loadAppConfs() {
        AppConfs appConf = new AppConfsRepo().getConfs();
        isHotVisible = appConf.isShowHot();
        isShowPrizeGift = appConf.isShowPrizeGift();
    }

    /**
     * Only a successful load installs the combo listener; on failure nothing is set, so the next
     * setupFreeGiftCombo loads again.
     */
    private void onFreeGiftLoaded(ApiResult<FreeGift> result) {
        if (result.isSuccess()) {
            mFreeGiftComboView.setListener(freeGiftComboListener);

            FreeGift gift = result.getData();

            mFreeGiftComboView.setGiftCount(gift.getBagCount());
            giftIncrLimit = gift.getIncrLimit();

            // The progress check runs only when the gift has no increment limit.
            if (!giftIncrLimit) mFreeGiftComboView.checkProgress();
        }
    }

    /**
     * Every type other than PUBLIC goes to the server as a private room together with its price
     * and password; the final argument is 0. The loading started by resetLoadState is hidden in
     * handleLiveRoomTypeResult, and the result is observed with the dialog as owner.
     */
    private void changeRoomType(LiveRoomTypeDialog dialog, LiveRoomType roomType, int price, String password) {
        resetLoadState();
        liveViewModel.setRoomType(getLiveId(), roomType != LiveRoomType.PUBLIC, password, price, 0)
                .observe(dialog, result -> handleLiveRoomTypeResult(dialog, result));
    }

    /**
     * With a guest on the board PK is refused. Otherwise the state picks the dialog: WAIT opens
     * the pending invitation, MATCHING the match screen, LOOP, PROCESS and SUMMARY the process
     * dialog, and IDLE the PK start dialog.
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
        // The lucky-roulette page gets no extra query, since the second argument is empty.
        WebViewDialog dialog = WebViewDialog.newInstance(UrlUtils.buildUrl(UrlManager.getInstance().getLuckyRouletteUrl(), ""));
        dialog.show(getChildFragmentManager(), "luck_roulette");
    }

    /**
     * Only for viewers with an uncleared screen. A one-time layout listener aligns the combo
     * view's left margin with the gift button's x on screen minus 6dp; at density 3 with the
     * button at x=300px the margin becomes 300 - 18 = 282. The listener removes itself after its
     * first pass.
     */
    private void setupFreeGiftCombo() {
        if (hasNoAnchor() || mCLearScreenLayout.isCleared) {
            return;
        }

        mFreeGiftComboView.setGiftIds(getLiveId(), getShortId2());
        mFreeGiftView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFreeGiftComboView != null) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mFreeGiftComboView.getLayoutParams();

                    int[] loc = new int[2];
                    mFreeGiftView.getLocationOnScreen(loc);

                    p.leftMargin = loc[0] - DensityUtil.dp2px(6);
                }

                mFreeGiftView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The first call, with no listener yet, loads the free gift; later calls only recheck
        // progress, and only when there is no increment limit.
        if (mFreeGiftComboView.getMOnListener() == null) {
            liveItemsViewModel.loadFreeGift(false).observe(this, result -> onFreeGiftLoaded(result));
        } else if (!giftIncrLimit) {
            mFreeGiftComboView.checkProgress();
        }
    }

    /**
     * Runs only while a PK board is up: it closes the process dialog, clears both PK flags,
     * returns pkState to IDLE and restores the normal layout.
     */
    private void dismissPkProcess() {
        if (isPkProcessing) {
            DialogUtil.dismissByTag(getChildFragmentManager(), PkProcessDialog.class.getName());
            isPkProcessing = false;
            isGuestLive = false;
            pkState = PkData.State.IDLE;
            switchToNormalLayout();
        }
    }

    private void showPkMatch() {
        PkMatchDialog dialog = PkMatchDialog.newInstance(getLiveId(), true, isPkShowing);
        dialog.show(getChildFragmentManager(), PkMatchDialog.class.getName());

        // The avatar list goes out 200 ms later so the match dialog is shown when PkStateEvent
        // arrives; eventPayloads is still null if no match request has succeeded yet.
        mPkIv.postDelayed(this::postEventPayloads, 200);
    }

    private void setupBanner() {
        mGameRv.setImageLoader(new BannerImageLoader());
        mGameRv.setOnBannerListener(position -> onBannerClick(position));
    }

    private void onBannerClick(int position) {
        // The position indexes banners, which is in the same order as the image URLs given to the
        // banner.
        openWebUrl(banners.get(position).getJumpUrl());
    }

    private void hideConnectionState() {
        guestView.setConnectionStateVisible(false);
    }

    /**
     * The rain screen opens only while the current time is within [startTime, endTime) and
     * RedPackageRainActivity's updateCurrentRainId(id) returns false. For example, with start
     * 1000, end 2000 and now 1500 the window check passes. The countdown view gets the rain in
     * every case.
     */
    private void handleRedPackRain(RedPackInfo rp) {
        if (rp != null && rp.rpRain != null) {
            long cur = System.currentTimeMillis();
            long startTime = rp.rpRain.startTime;
            long endTime = rp.rpRain.endTime;

            if (cur >= startTime && cur < endTime && !RedPackageRainActivity.Companion.updateCurrentRainId(rp.rpRain.id)) {
                RedPackageRainActivity.Companion.launch(getContext(), rp.rpRain);
            }
        }

        mRedPackRainLiveCdView.setRpRain(rp.rpRain);

        // The red pack list and entrance are only touched in public rooms; the entrance shows when
        // the server allows it and the user is a viewer.
        if (isPublicRoom) {
            mLiveRedPackView.set((ArrayList) rp.redPackList);
            int visibility = rp.showRedPack && !hasNoAnchor() ? View.VISIBLE : View.GONE;
            mRedPackEntranceIv.setVisibility(visibility);
        }
    }

    /**
     * Needs roomType, which exists only after entry data was applied. The builder gets whether
     * this is the host's room, whether a PK board is up, whether a guest is on, the room type and
     * the entry data's games.
     */
    private void showMoreDialog() {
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

    /**
     * The gift button's Lottie plays once; the update listener stops it 3 s after it reaches its
     * last frame.
     */
    private void setupGiftAnimation() {
        mGiftIv.setAnimation("lottie/live_gift.json");
        mGiftIv.playAnimation();
        mGiftIv.addAnimatorUpdateListener(this::onGiftAnimationUpdate);
    }

    private void showInputDialog2() {
        showChatInput(null);
    }

    /**
     * Only viewers' more-button dot follows the sum of unread messages and open tasks; the host's
     * is left as updateUnreadCount set it.
     */
    private void updateMoreUnreadCount(int unread) {
        if (mMoreUnreadCountIv != null && !hasNoAnchor()) {
            mMoreUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns 0 without a pub view, 220dp when not sharing space with a PK board, and otherwise
     * the gap between the pub view's bottom and the board's bottom, capped at 220dp. At density 3
     * the cap is 660px; pub bottom 1800 and board bottom 1300 give 500. pkBoardView must already
     * exist on that path.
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

    /**
     * A ViewStub inflates only once, so it is found and inflated only while guestView is null.
     * Guest taps open the guest's profile, the action button posts BeautyPanelEvent, and close
     * asks before hanging up.
     */
    private void ensureGuestView() {
        if (guestView == null) {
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
                    EventBus.getDefault().post(new BeautyPanelEvent());
                }

                @Override
                public void onGuestCloseClick() {
                    showHangupConfirm();
                }
            });
        }
    }

    private void stopGiftAnimation() {
        mGiftIv.cancelAnimation();
    }

    /**
     * Must be hosted by LivePushActivity, because of the cast. While an effect is already enabled
     * it toasts and applies nothing; the index argument is not used.
     */
    private void sendFaceEffect(com.faceunity.entity.o0 menuItem, int whichOne) {
        LivePushActivity activity = (LivePushActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isEffectEnabled()) {
            ToastUtil.show(getResources().getString(R.string.please_press_it_later));
            return;
        }
        activity.applyFaceUnityEffect(menuItem);

    }

    /**
     * With a null AtUser the input opens empty; keyboard height changes move the pub view through
     * onHeightChanged.
     */
    private void showChatInput(AtUser atUser) {
        LiveInputDialog dialog = LiveInputDialog.newInstance(getLiveId(), getCurrentUid(), hasNoAnchor(), atUser);
        dialog.setOnHeightChangeListener(this::onHeightChanged);
        dialog.show(getChildFragmentManager(), "liveChatDialog");
    }

    /**
     * Beside a PK board the update is posted on pkBoardView, so the board has been laid out when
     * calcPubHeight reads its bottom; otherwise it is applied at once at full height.
     */
    private void updatePubView(boolean lessThanPk, boolean compact) {
        if (mPubPv != null) {
            if (lessThanPk) {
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
        // The flag is set on the first own entry, which then still shows, and it is cleared by
        // resetViews when the room changes; entries of other users are never filtered here.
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
     * Sets both the chat and the more-button dots from unread messages; updateMoreUnreadCount may
     * then override the more-button dot for viewers with the task count added.
     */
    private void updateUnreadCount(int unread) {
        if (mUnreadCountIv != null) {
            mUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            mMoreUnreadCountIv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * ensureGuestView must come first because layoutGuestView and updateGuest use guestView. The
     * pub view is then narrowed beside the guest, the banner column is moved under the game
     * container, and the controls are rebuilt last.
     */
    private void enterGuestLive(GuestLiveUser user) {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        ensureGuestView();
        layoutGuestView();
        updateGuest(user);
        updatePubView(false, true);
        updateBannerLayout(true);
        applyRoomLayout();
    }


    /**
     * Small notification links go through the host-room filter of openLinkIfNeeded; recommend-card
     * taps open the card user's profile.
     */
    private void setupClickListeners() {
        mSmallNotificationView.setOnViewClickListener(this::openLinkIfNeeded);
        mRecCardView.setOnViewClickListener(this::onRecommendCardClick);
    }

    /**
     * The animated fraction reaches exactly 1.0 on the last frame, so the 3 s stop is scheduled
     * once per play.
     */
    private void onGiftAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedFraction() == 1.0f) {
            handler.postDelayed(() -> stopGiftAnimation(), 3000);
        }
    }

    /**
     * Shows the effect tip in the push activity for 1500 ms; the activity must be a
     * LivePushActivity.
     */
    private void showLiveToast(String info) {
        ((LivePushActivity) getActivity()).showEffectDescription(info, 1500);
    }

    /**
     * Holds the fragment weakly, so messages still queued after the fragment is gone find null and
     * are dropped. Codes: 1 gift tip, 2 text tip, 3 follow remind, 4 VIP tip, 6 first-charge
     * remind, 7 wish tip with its text in obj, 8 recommend-card tick, 10086 PK avatar cycle.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<LiveFragment> fragmentRef;

        FragmentHandler(LiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    fragment.sendGiftTips();
                    break;

                case 4:
                    fragment.sendOpenVipTips();
                    break;

                case 7:
                    // For message 7 obj must be the String that updateWishMessage put there.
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
                    // 10086 is matched in default; every other code does nothing.
                    if (msg.what == 10086) {
                        fragment.cycleIcon();
                    }
            }
        }
    }

    /**
     * Username taps open profiles, long presses start an @ mention, the send-text tip opens the
     * input, the VIP tip opens VIP, the send-gift tip opens the gift panel, follow follows the
     * host, system text opens its link, and the wish line opens the wish pool.
     */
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
     * Volume is the music stream's current level over its maximum; for example 6 of 15 gives 0.4
     * on both channels. The sample plays once at normal rate, and its stream id is stored under
     * the combo count so stopSound can stop it.
     */
    private void playSound(int comboCount) {
        AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / streamVolumeMax;
        int playId = soundPool.play(guideStep, volume, volume, 0, 0, 1.0f);
        comboCounts.put(comboCount, playId);
    }

    /**
     * Stream ids are worthless once the pool is released, so the map is cleared with it.
     */
    private void releaseSoundPool() {
        comboCounts.clear();
        soundPool.release();
    }

    /**
     * Sharing needs storage permissions; without them they are requested with code 200, and
     * onRequestPermissionsResult calls shareLive once all are granted.
     */
    private void checkPermissionsAndStart() {
        String[] perms = PermissionUtil.getStoragePermissions();
        if (!PermissionUtil.hasPermissions(activity, perms)) {
            PermissionUtil.requestPermissions(this, perms, 200);
            return;
        }
        shareLive();
    }

    /**
     * Two LiveViewModel instances are used: this fragment's for requests, and the activity's,
     * shared with the host activity, for live-on and entry data. Red pack info LiveData is routed
     * to handleRedPackRain.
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
     * The stub is inflated once; the board's follow button follows the opponent, and contributor
     * or opponent taps open their profiles.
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

    /**
     * When the countdown reaches the rain, any tip dialog closes and the rain screen opens; an
     * entrance tap opens the rain screen for a user who already joined and the tip dialog
     * otherwise.
     */
    private void setRedPackRainListener() {
        mRedPackRainLiveCdView.setListener(new RedPackRainLiveCdView.RedPackRainCallback() {
            @Override
            public void onRainStart() {
                DialogUtil.dismissByTag(getChildFragmentManager(), RedPackRainTipDialog.class.getName());
                RedPackageRainActivity.Companion.launch(getContext(), mRedPackRainLiveCdView.getRpRain());
            }

            @Override
            public void onEntranceClick(boolean hasAlreadyJoined) {
                if (hasAlreadyJoined) {
                    RedPackageRainActivity.Companion.launch(getContext(), mRedPackRainLiveCdView.getRpRain());
                } else {
                    new RedPackRainTipDialog().show(getChildFragmentManager(), RedPackRainTipDialog.class.getName());
                }
            }
        });
    }

    /**
     * Asks only when reminders are enabled, the viewer follows the host and system notifications
     * are off; the reminder is recorded before the dialog shows. Runs on entry data and on every
     * follow change.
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
     * One dialog instance is kept and shown only while not added, so repeated calls do not stack
     * it; OK opens the notification settings through onShareConfirmClick.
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
        showProfileDialog(getLiveId(), pkUserId, mystery, false);
    }

    private void onRecommendCardClick(LiveRecommendCard card) {
        LiveUser liveUser = card.getLiveUser();
        showProfileDialog(getLiveId(), liveUser.getUid(), liveUser.isMystery(), false);
    }

    /**
     * The panel closes first, then the tapped banner's jump URL opens with the host uid appended,
     * and the click is tracked.
     */
    private void onGameItemClick(GamePanelDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.dismissAllowingStateLoss();
        openWebUrl(((com.brirovio.dd.data.model.Banner) adapter.getItem(position)).getJumpUrl());
        EventTracker.getInstance().track(TrackEvent.LIVE_GAMELIST_CLICK);
    }

    private void openVipPage() {
        startActivity(VipActivity.createIntent(getContext()));
    }

    private void showPkInviteDialog() {
        PkInviteDialog dialog = PkInviteDialog.newInstance(getLiveId(), pkUser, false);
        dialog.show(getChildFragmentManager(), PkInviteDialog.class.getName());
    }

    private void showPkProcessDialog() {
        // The opponent id is 0 when no board or no opponent is known yet.
        long opponentId = pkBoard != null && pkBoard.getOpponent() != null ? pkBoard.getOpponent().getId() : 0;
        PkProcessDialog dialog = PkProcessDialog.newInstance(getLiveId(), opponentId);
        dialog.show(getChildFragmentManager(), PkProcessDialog.class.getName());
    }

    /**
     * Any outgoing invite dialog and any earlier invited dialog are closed, so only the newest
     * invitation is shown.
     */
    private void showPkInvitedDialog(PkInvitation invitation) {
        DialogUtil.dismissByTag(getChildFragmentManager(), PkInviteDialog.class.getName());
        DialogUtil.dismissByTag(getChildFragmentManager(), PkInvitedDialog.class.getName());
        PkInvitedDialog dialog = PkInvitedDialog.newInstance(getLiveId(), invitation);
        dialog.show(getChildFragmentManager(), PkInvitedDialog.class.getName());
    }

    /**
     * Rebuilds the room from liveEntryData, which callers guarantee is non-null. updateRoomType
     * must run before applyRoomLayout, because the layout branches on roomType. The fan count is 0
     * without LiveFull, and the headwear is the user's own (or empty) in the host's room,
     * otherwise the anchor's.
     */
    private void resetLiveState() {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        updateAudienceCount();
        // The header: the anchor (or, broadcasting, oneself) and the fans the live has won.
        LiveFull liveFull = liveEntryData.getLiveFull();
        User self = UserManager.getInstance().getUser();
        updateHostInfo(liveFull == null ? 0 : liveFull.getLiveDetail().getNewFansCount(), getUserName(), getAvatarUrl(),
                hasNoAnchor() ? (self == null ? "" : self.getHeadwear()) : anchor.getUserBase().getHeadwear());
        loadH5Banner();
        updateRoomType();
        updateWishMessage(hasNoAnchor());
        applyRoomLayout();
        updateGameBanner();
    }

    /**
     * True in the host's own room, where no Anchor was given.
     */
    private boolean hasNoAnchor() {
        return anchor == null;
    }

    private void showPkDialog() {
        PkDialog dialog = PkDialog.newInstance(getLiveId());
        if (!dialog.isAdded()) {
            dialog.show(getChildFragmentManager(), PkDialog.class.getName());
        }
    }

    /**
     * Set as the gift panel's cancel listener in showGiftDialog2: the super-luck bar drops back
     * from above the panel.
     */
    private void onPkDialogDismiss(DialogInterface dialog) {
        updateSuperLuckLayout(false);
    }

    /**
     * The tracking event is sent once per host uid, as recorded by the turntable repository, while
     * the activity opens on every call.
     */
    private void openTurntable() {
        TurntableActivity.Companion.start2(getContext(), getCurrentUid(), hasNoAnchor());
        if (!turntableRepo.getFirebaseEvent(getCurrentUid())) {
            EventTracker.getInstance().track(TrackEvent.TURNTABLE);
            turntableRepo.recordFirebaseEvent(getCurrentUid());
        }
    }

    /**
     * A wrapper carrying only its type; the pub view renders the VIP tip from that.
     */
    private void sendOpenVipTips() {
        PayloadWrapper wrapper = new PayloadWrapper<>();
        wrapper.setPayloadType(PayloadType.LIVE_OPEN_VIP_TIPS);
        mPubPv.addMessage(wrapper);
    }

    /**
     * The layout used without PK or guest: more dialog closed, wish view shown, PK board and guest
     * view hidden (the guest view is also released), pub view full width, and the banner column
     * back above the operate bar.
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
     * One stream at a time means a new combo sound cuts off the previous one. guideStep receives
     * the sample id from load, which the pool decodes asynchronously.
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
     * Called for every board update. It marks the board as up (isPkProcessing and isGuestLive),
     * binds both sides, narrows the pub view and rebuilds controls. Without a result the countdown
     * runs; with one, a PkResult built from the board shows the outcome, for example when joining
     * during the summary.
     */
    private void showPkBoard(PkBoard pkBoard) {
        DialogUtil.dismissByTag(getChildFragmentManager(), LiveMoreDialog.class.getName());
        isPkProcessing = true;
        isGuestLive = true;
        setPkBoardVisible(true);
        bindPkUsers(pkBoard.getSelf(), pkBoard.getOpponent());
        updatePubView(true, false);
        applyRoomLayout();

        PkResult.Result result = pkBoard.getResult();
        long countdown = pkBoard.getCountdown();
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

    private void showPkUnsupportedDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(true);
        confirmDialog.setMessage(getString(R.string.msg_pk_unsupported_tips));
        confirmDialog.setCancelVisible(false);
        confirmDialog.setOkListener(v -> confirmDialog.dismissAllowingStateLoss());
        confirmDialog.show(getChildFragmentManager(), "pkUnsupportedDialog");
    }

    /**
     * The flag is true when a guest is shown. Then the super-luck view sits under the game
     * container at right 12dp (45dp top margin when the container is gone), and the banner sits
     * under it. When false, the banner sits above the operate bar and the super-luck view above
     * the banner. New LayoutParams keep only width and height, so other constraints are dropped.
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
            guideParams.goneBottomMargin = 0;
            mSuperLuckView.setLayoutParams(guideParams);
        }
    }

    /**
     * Baseline for applyRoomLayout: every mode-dependent control is hidden here and the mode
     * branches show their own again; the gift flipper is also stopped.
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

    private void observeRedPackState() {
        // No signed-in user in the host's room means no uid to ask for.
        if (getCurrentUid() == null) {
            return;
        }
        long uid = getCurrentUid();
        // The uid is captured so handleRedPackResult can drop an answer that arrives after the
        // room changed.
        redPackViewModel.loadRedPackState(uid).observe(this, result -> handleRedPackResult(uid, result));
    }

    /**
     * With no board or no known opponent every invitation counts as the same; a null invitation
     * does not. Otherwise ids are compared, so opponent 42 and an invitation from 42 give true.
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

    /**
     * Compares the payload's anchor uid with getCurrentUid(); checkPayload uses it to keep only
     * this room's payloads.
     */
    private boolean isAnchorPayload(PayloadWrapper wrapper) {
        return wrapper.getAnchorUid() == getCurrentUid();
    }

    /**
     * When views are no longer bound (mAudienceTv is null) the activity is finished instead.
     * Otherwise the own-entry flag is cleared and counters, audience list, game banner, gifts,
     * chat, overlays and PK progress are cleared. A viewer's stored input type goes back to 0.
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
        // The adapter's own list is cleared and then redrawn, so the row is empty until the next
        // audience payload.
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
        handler.sendEmptyMessageDelayed(5, 10000L);
        if (!hasNoAnchor()) {
            new LiveInputRepo().putInputType(0);
        }
    }

    static final int MSG_CLEAR_FIRST_CHARGE = 6;
    static final int MSG_SEND_WISH_TIP = 7;
    /**
     * Avatars for the PK entry cycle and PkStateEvent: URL strings, or a drawable id when there
     * were none, built by initPkAvatars.
     */
    private List<Object> eventPayloads;

    private void observeTurntable() {
        // The turntable icon shows only for a successful answer with data;
        // updateTurntableVisibility decides.
        this.turntableViewModel.loadTurntable(getCurrentUid()).observe(this, this::updateTurntableVisibility);
    }

    /**
     * Returns the AppConfs flag isShowPrizeGift; onSuperLuck, updateSuperLuckView and the combo
     * adapter are gated on it.
     */
    private boolean isPkActive() {
        return isShowPrizeGift;
    }

    private void onRefreshViewClick(View v) {
        showInputDialog2();
    }

    /**
     * Hangup confirmed: the dialog closes and observeGuestUser sends the request.
     */
    private void onConfirmDialogClick(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismissAllowingStateLoss();
        observeGuestUser();
    }

    /**
     * Loading about:blank clears the page while hidden; the WebView stays in the frame for reuse
     * by loadH5Banner.
     */
    private void hideBanner() {
        mBannerFl.setVisibility(View.GONE);
        WebView webView = getBannerWebView();
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    private void showProfile(long liveId, long uid, boolean isAnchor) {
        showProfileDialog(liveId, uid, false, isAnchor);
    }

    /**
     * An empty URL destroys any existing banner WebView. Otherwise one WebView is created once as
     * the banner frame's first child: it stays hidden until the page finishes, hides again on a
     * load error, and swallows long presses. Every load appends liveUserId with the host uid.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadH5Banner() {
        String h5BannerUrl = liveEntryData.getH5BannerUrl();
        if (TextUtils.isEmpty(h5BannerUrl)) {
            releaseBannerWebView();
            return;
        }
        WebView webView = getBannerWebView();
        if (webView == null) {
            webView = WebViewUtil.createWebView(mBannerFl, 0);
            webView.setLongClickable(true);
            webView.setOnLongClickListener(v -> true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            WebViewUtil.initWebView(webView);
            webView.addJavascriptInterface(new JsBridge(getActivity()), "JsAndroid");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mBannerFl != null) {
                        mBannerFl.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (mBannerFl != null) {
                        mBannerFl.setVisibility(View.GONE);
                    }
                }
            });
            webView.setOnTouchListener((v, event) -> {
                // The parent is asked not to intercept, so the page itself receives the swipe
                // gestures on the banner.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
        }
        h5BannerUrl = UrlUtils.buildUrl(h5BannerUrl, "liveUserId=" + getCurrentUid());
        webView.loadUrl(h5BannerUrl);
    }

    /**
     * Closes only the viewer's play activity; any other host activity is left open.
     */
    private void closeLivePlayActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LivePlayActivity) {
            LivePlayActivity livePlayActivity = (LivePlayActivity) activity;
            livePlayActivity.finish();
        }
    }

    /**
     * Each call counts one match request; the third argument is the negation of the random-match
     * flag. Failure, no data or no opponent grade resets PK. A success always posts the RTC
     * config, but only the first success of a search (matchCount 1) starts the endless 15 s
     * progress ring, builds the avatars, starts their cycle and posts PkStateEvent.
     */
    private void loadPkData(boolean isRandomMatch) {
        matchCount++;
        pkViewModel.requestPkMatch(getLiveId(), 0L, !isRandomMatch).enqueue(new ApiCallback<ApiResult<PkData>>() {
            @Override
            public void onFailed(String message) {
                resetPkState();
                ToastUtil.show(message);
            }

            @Override
            public void onSucceed(ApiResult<PkData> o) {
                PkData pkData = o.getData();
                if (pkData == null) {
                    resetPkState();
                } else if (pkData.getOpponentGrade() == null) {
                    resetPkState();
                } else {
                    RtcConfig rtcConfig = o.getData().getRtcConfig();
                    EventBus.getDefault().post(new RtcConfigEvent(false, rtcConfig));

                    if (matchCount == 1) {
                        mPkProgress.setVisibility(View.VISIBLE);
                        mPkProgress.setRepeatCount(-1);
                        mPkProgress.setInterval(15000L);
                        mPkProgress.start();
                        initPkAvatars(pkData.getList());
                        startPkProgress();
                        EventBus.getDefault().post(new PkStateEvent(eventPayloads));
                    }
                }
            }
        });
    }

    /**
     * With skip true nothing opens; callers pass the mystery flag here, so anonymous users get no
     * profile.
     */
    private void showProfileDialog(long liveId, long uid, boolean skip, boolean isAnchor) {
        if (!skip) {
            ProfileDialog
                    .newInstanceWithAnchor(liveId, uid, isAnchor)
                    .show(getChildFragmentManager(), "ProfileDialog");
        }
    }

    /**
     * 更新观众信息和分区
     */
    private void updateAudienceCount() {
        LiveFull liveFull = liveEntryData.getLiveFull();
        if (liveFull == null) {
            return;
        }
        Live live = liveFull.getLive();
        if (live == null) {
            return;
        }
        audienceCount = live.getAudienceCount();
        mAudienceTv.setText(NumberFormatUtil.format(audienceCount));
        if (hasNoAnchor()) {
            mLabelTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond, 0, 0, 0);
            mLabelTv.setText(NumberFormatUtil.format(live.getDiamondSum()));
        }
    }

    /**
     * Opens the first-charge page and records that the remind was shown.
     */
    private void showFirstChargeRemind() {
        if (liveEntryData.getFirstChargeState() != null) {
            UrlUtils.open(this, liveEntryData.getFirstChargeState().getUrl());
            new NewFunRepo().showedFirstChargeRemind();
        }
    }

    private void openVip(View view) {
        startActivity(VipActivity.createIntent(activity));
    }

    /**
     * The first flag shows the spinner. Otherwise an empty third argument hides it, and a
     * non-empty one goes to showError together with the second flag.
     */
    private void handleLoadState(boolean anchor, boolean prev, String authUrl) {
        if (anchor) {
            showLoading();
        } else {
            if (TextUtils.isEmpty(authUrl)) {
                hideLoading();
            } else {
                showError(authUrl, prev);
            }
        }
    }

    /**
     * Only viewers' labels show the host's new fans via the w_person_fans format; the host's label
     * belongs to updateAudienceCount and onLiveStatistics.
     */
    private void updateHostInfo(long fans, String username, String avatar, String headwear) {
        if (!hasNoAnchor()) {
            String format = getString(R.string.w_person_fans);
            mLabelTv.setText(String.format(format, fans));
        }
        mUsernameTv.setText(username);
        mSivHeadwear.setAvatar(avatar, headwear);
    }

    private void showRankDialog() {
        RankHotDialog rankHotDialog = RankHotDialog.Companion.newInstance(getCurrentUid(), hasNoAnchor());
        rankHotDialog.setOnItemClickListener(v -> onRankDialogDismiss(rankHotDialog, v));
        rankHotDialog.showSafely(getChildFragmentManager());
    }

    /**
     * Any pending remind (message 6) is cancelled before the flag is cleared and the icon and
     * flipper refreshed; expects first-charge state to exist.
     */
    private void clearFirstCharge() {
        handler.removeMessages(MSG_CLEAR_FIRST_CHARGE);
        liveEntryData.getFirstChargeState().setFirstCharge(false);
        updateFirstCharge();
    }

    /**
     * In the host's room, links containing both "live" and "tid" are not opened, since the host is
     * already in its own room; everything else opens with the host uid appended. For example
     * ".../live?tid=5" does nothing for the host.
     */
    private void openLinkIfNeeded(String link) {
        if (link.contains("live") && link.contains("tid")) {
            // 主播不需要打开房间
            if (hasNoAnchor()) {
                return;
            }
        }
        openWebUrl(link);
    }

    /**
     * Returns early when the user row already has that alpha. It calls the overlay getters, so it
     * creates those overlays if they were not there yet. onHeightChanged uses 0 while the keyboard
     * is up and 1 otherwise.
     */
    private void setContentAlpha(float alpha) {
        if (alpha == mUserLl.getAlpha()) {
            return;
        }
        mSivHeadwear.setAlpha(alpha);
        mUserLl.setAlpha(alpha);
        mAudienceTv.setAlpha(alpha);
        mAudienceRv.setAlpha(alpha);
        mHourRankTv.setAlpha(alpha);
        mHotTv.setAlpha(alpha);
        mSmallNotificationView.setAlpha(alpha);
        mBannerFl.setAlpha(alpha);
        mGiftRd.setAlpha(alpha);
        mReconnectTv.setAlpha(alpha);
        mRecommendCardTv.setAlpha(alpha);

        getLiveNotifyView().setAlpha(alpha);
        getLiveEntryAnim().setAlpha(alpha);
        getBigGiftView().setAlpha(alpha);

        mLiveWishView.setAlpha(alpha);
        mSuperLuckView.setAlpha(alpha);
        mRedPackRainLiveCdView.setAlpha(alpha);
        mLiveRedPackView.setAlpha(alpha);
        mLlGameContainer.setAlpha(alpha);
    }

    /**
     * Opens the red pack the view currently offers; once opened, the callback removes it from the
     * view.
     */
    private void openRedPack() {
        RedPackList redPackList = mLiveRedPackView.get();
        if (redPackList == null) {
            return;
        }
        RedPackDialog redPackDialog = RedPackDialog.Companion.newInstance(redPackList);
        redPackDialog.setCallback(new RedPackDialog.Callback() {
            @Override
            public void onRedPackOpened() {
                removedOpenRedPack(redPackList);
            }
        });
        redPackDialog.showSafely(getChildFragmentManager());
    }

    /**
     * 关注用户
     */
    private void followUser() {
        // The button stays disabled until onFollowResult re-enables it, so repeated taps cannot
        // send several follows.
        mFollowIv.setEnabled(false);
        relationViewModel.follow(true, getCurrentUid()).observe(this, f -> onFollowResult(f));
    }

    private void openWebUrl(String url) {
        // Every in-room link gets liveUserId set to the host uid.
        UrlUtils.open(this, UrlUtils.buildUrl(url, "liveUserId=" + getCurrentUid()));
    }

    private void onSecretLiveDataClick(View v) {
        // Runs for the pub view's send-gift tip; it only opens the gift panel.
        showGiftDialog2();
    }

    private void postEventPayloads() {
        EventBus.getDefault().post(new PkStateEvent(eventPayloads));
    }

    /**
     * No entry data or no banner games releases the banner and hides its container; otherwise
     * images start cycling in banner order.
     */
    private void updateGameBanner() {
        LiveEntryData entry = liveEntryData;
        if (entry == null) {
            mGameRv.releaseBanner();
            mLiveGameContainer.setVisibility(View.GONE);
            return;
        }
        banners = entry.getBannerGames();
        if (banners == null || banners.isEmpty()) {
            mGameRv.releaseBanner();
            mLiveGameContainer.setVisibility(View.GONE);
        } else {
            mLiveGameContainer.setVisibility(View.VISIBLE);
            mGameRv.setImages(getBannerUrls());
            mGameRv.start();
        }
    }

    /**
     * Skip cancels the secret live and confirm switches it to the chosen hour; both observe with
     * the dialog as owner. A successful change resets the views, applies the new LiveOnData here
     * and posts it on EventBus for others. Any failure toasts and resumes the dialog's countdown.
     */
    private void showSecretLiveChange(boolean kickOut, int hourOfChange, boolean isMarchEnd) {
        SecretLiveChangeDialog changeDialog = SecretLiveChangeDialog.newInstance(kickOut, isMarchEnd, hourOfChange);
        changeDialog.setListener(new SecretLiveChangeDialog.ChangeListener() {
            @Override
            public void onSkip() {
                showLoading();
                liveViewModel.cancelSecretLive(getLiveId())
                        .observe(changeDialog, o -> {
                            hideLoading();
                            if (o.isSuccess()) {
                                changeDialog.dismissAllowingStateLoss();
                            } else {
                                ToastUtil.show(o.getMessage());
                                changeDialog.resumeCountdown();
                            }
                        });
            }

            @Override
            public void onConfirm(int hour) {
                showLoading();
                liveViewModel.changeSecretLive(getLiveId(), hour)
                        .observe(changeDialog, o -> {
                            hideLoading();
                            if (o.isSuccess()) {
                                changeDialog.dismissAllowingStateLoss();
                                resetViews();
                                LiveOnData liveOnData = (LiveOnData) o.getData();
                                onLiveOn(liveOnData);
                                EventBus.getDefault().post(liveOnData);
                            } else {
                                ToastUtil.show(o.getMessage());
                                changeDialog.resumeCountdown();
                            }
                        });
            }
        });
        changeDialog.show(getChildFragmentManager(), "SecretLiveChangeDialog");
    }

    private void observeFollowState(long opponentId) {
        // Follows the PK opponent; onOpponentFollowResult updates the board.
        relationViewModel
                .follow(true, opponentId)
                .observe(this, f -> onOpponentFollowResult(f));
    }

    /**
     * A null guest is ignored. Only a viewer who is the guest counts as self; in the host's room
     * self is false.
     */
    private void updateGuest(GuestLiveUser liveUser) {
        if (liveUser != null) {
            long uid = UserManager.getInstance().getUser().getUid();
            boolean isSelf = !hasNoAnchor() && uid == liveUser.getUid();
            guestView.bind(hasNoAnchor(), isSelf, liveUser.video(), liveUser);
        }
    }

    private void showSecretLiveData() {
        SecretLiveDataDialog
                .newInstance(getLiveId())
                .show(getChildFragmentManager(), "SecretLiveDataDialog");
    }

    /**
     * The host's own avatar (empty when signed out) in the host's room, otherwise the anchor's.
     */
    private String getAvatarUrl() {
        if (hasNoAnchor()) {
            User self = UserManager.getInstance().getUser();
            return self != null ? self.getAvatar() : "";
        }
        return anchor.getUserBase().getAvatar();
    }

    private void onFollowClick(View v) {
        followUser();
    }

    private void onMoreSelected(LiveMoreDialog.Item item) {
        // The item type is the menu id that onMenuItemClick dispatches.
        onMenuItemClick(item.getType());
    }

    // Places the guest view over a 480x960 background scaled to fill the root layout
    private void layoutGuestView() {
        setGuestVisible(true);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guestView.getLayoutParams();
        // Both margins already positive means the view was placed earlier, so later calls keep
        // that placement.
        if (layoutParams.leftMargin > 0 && layoutParams.topMargin > 0) {
            return;
        }
        int parentW = mRootCl.getWidth();
        int parentH = mRootCl.getHeight();
        float pWHRatio = parentH / (float) parentW;
        final float iWHRatio = 960 / (float) 480;
        int gvW, gvH, leftMargin, topMargin;
        // Taller than 2:1: the background fills the height and is cropped at the sides. For
        // 1080x2400 the scale is 2.5, giving a box of 400x500, left 600 + 200*5/6 - 60 = 706 and
        // top 1200 + 700*2/5 = 1480.
        if (pWHRatio > iWHRatio) {
            float scaleRatio = parentH / (float) 960;
            int bgH = (int) (480 * scaleRatio);
            gvW = (int) (160 * scaleRatio);
            gvH = (int) (200 * scaleRatio);
            leftMargin = bgH / 2 + (bgH / 2 - gvW) * 5 / 6 - (bgH - parentW) / 2;

            int bgW = (int) (960 * scaleRatio);
            topMargin = bgW / 2 + (bgW / 2 - gvH) * 2 / 5;
        } else if (pWHRatio < iWHRatio) {
            float scaleRatio = parentW / (float) 480;
            int bgW = (int) (960 * scaleRatio);
            gvW = (int) (160 * scaleRatio);
            gvH = (int) (200 * scaleRatio);
            int bgH = (int) (480 * scaleRatio);
            leftMargin = bgH / 2 + (bgH / 2 - gvW) * 5 / 6;

            topMargin = bgW / 2 + (bgW / 2 - gvH) * 2 / 5 - (bgW - parentH) / 2;
        } else {
            float scaleRatio = parentW / (float) 480;
            gvW = (int) (160 * scaleRatio);
            gvH = (int) (200 * scaleRatio);
            int bgH = (int) (480 * scaleRatio);
            leftMargin = bgH / 2 + (bgH / 2 - gvW) * 5 / 6;

            int bgW = (int) (960 * scaleRatio);
            topMargin = bgW / 2 + (bgW / 2 - gvH) * 2 / 5;
        }
        layoutParams.width = gvW;
        layoutParams.height = gvH;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        guestView.setLayoutParams(layoutParams);
    }

    /**
     * A type-only wrapper; the pub view renders the send-gift tip from its type.
     */
    private void sendGiftTips() {
        PayloadWrapper payloadWrapper = new PayloadWrapper();
        payloadWrapper.setPayloadType(PayloadType.LIVE_SEND_GIFT_TIPS);
        mPubPv.addMessage(payloadWrapper);
    }

    /**
     * The host's cover comes from the entry data's live, a viewer's from the anchor's live.
     */
    private String getCoverUrl() {
        if (hasNoAnchor()) {
            return liveEntryData.getLiveFull().getLive().getCover();
        }
        return anchor.getLive().getCover();
    }

    /**
     * Hiding makes the guest view invisible, keeping its place in the layout, and releases it;
     * showing only makes it visible.
     */
    private void setGuestVisible(boolean visible) {
        if (guestView != null) {
            if (visible) {
                guestView.setVisibility(View.VISIBLE);
            } else {
                guestView.setVisibility(View.INVISIBLE);
                guestView.release();
            }
        }
    }

    /**
     * A type-only wrapper for the send-text tip.
     */
    private void sendTextTips() {
        PayloadWrapper payloadWrapper = new PayloadWrapper();
        payloadWrapper.setPayloadType(PayloadType.LIVE_SEND_TEXT_TIPS);
        mPubPv.addMessage(payloadWrapper);
    }

    /**
     * The host's own short id, or null when signed out, in the host's room; otherwise the
     * anchor's.
     */
    private Long getShortId2() {
        if (hasNoAnchor()) {
            User self = UserManager.getInstance().getUser();
            return self != null ? self.getShortId() : null;
        }
        return anchor.getUserBase().getShortId();
    }

    /**
     * Runs from pkBoardView.post in updatePubView, once the board has been laid out.
     */
    private void refreshPubView(boolean showBackground) {
        if (mPubPv != null) {
            updatePubLayout(true, showBackground);
        }
    }

    private void openLinkIfNotEmpty(String link) {
        if (!TextUtils.isEmpty(link)) {
            openWebUrl(link);
        }
    }

    /**
     * OK on the notification reminder opens the system notification settings.
     */
    private void onShareConfirmClick(View v) {
        confirmDialog.dismissAllowingStateLoss();
        NotificationUtil.openSettings(activity);
    }

    /**
     * Callers pass the host flag (hasNoAnchor); it goes to the wish view's setAnchor, followed by
     * the live id and the entry data's wish.
     */
    private void updateWish(boolean hasWish) {
        mLiveWishView.setAnchor(hasWish);
        mLiveWishView.setLivingId(getLiveId());
        mLiveWishView.setLiveWish(liveEntryData.getWish());
    }

    private void shareLive() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.content = ShareIntents.buildLiveShareContent(getCurrentUid(), getShortId2(), getUserName(), getAvatarUrl(), getCoverUrl());
        shareInfo.isLive = true;
        shareInfo.uid = getShortId2();
        shareInfo.imageUrl = getCoverUrl();
        new ShareDialog(
                shareType -> shareToPlatform(shareInfo, shareType)
        ).show(getChildFragmentManager(), "shareDialog");
    }

    private String getUserName() {
        if (hasNoAnchor()) {
            User self = UserManager.getInstance().getUser();
            return self != null ? self.getName() : "";
        }
        return anchor.getUserBase().getName();
    }

    /**
     * The flag is first applied through updateWish. If it is true and the view then holds no wish,
     * the success hint is queued; if it is false and the view holds a wish, the fulfil hint is
     * queued. Either way any pending message 7 is replaced and the new one fires 30 s later.
     */
    private void updateWishMessage(boolean hasWish) {
        updateWish(hasWish);
        if (hasWish && !mLiveWishView.isHasWish()) {
            String text = getString(R.string.live_wish_success_hint);
            handler.removeMessages(MSG_SEND_WISH_TIP);
            Message msg = handler.obtainMessage(MSG_SEND_WISH_TIP, text);
            handler.sendMessageDelayed(msg, 30000L);
        } else if (!hasWish && mLiveWishView.isHasWish()) {
            String text = getString(R.string.live_wish_fulfil_hint);
            handler.removeMessages(MSG_SEND_WISH_TIP);
            Message msg = handler.obtainMessage(MSG_SEND_WISH_TIP, text);
            handler.sendMessageDelayed(msg, 30000L);
        }
    }

    /**
     * The liveId, height and width parameters are appended with "&", after buildUrl added
     * liveUserId; for live 88 and host 7 the end becomes
     * "liveUserId=7&liveId=88&height=5&width=4".
     */
    private void openTaskCenter() {
        String baseUrl = UrlManager.getInstance().getTaskCenterLiveUrl();
        baseUrl = UrlUtils.buildUrl(baseUrl, "liveUserId=" + getCurrentUid());
        baseUrl = baseUrl + "&liveId=" + getLiveId() + "&height=5&width=4";
        WebViewDialog
                .newInstance(baseUrl)
                .show(getChildFragmentManager(), "taskCenterWebViewDialog");
    }
    /**
     * Counts free-gift reloads through observeLiveItems; onFreeCountChanged resets it and hides
     * the combo view once a failure finds it above 5.
     */
    private int freeGiftComboCount = 0;

    // State
    private boolean isOneOnOneLive;
    /**
     * Cleared at the end of updateViewVisibility; onLiveText only checks PK end while it is false.
     */
    private boolean isBusy = false;

    /**
     * The opponent's user info; updateOpponentRelation passes the follow state to the board.
     */
    private void observeUserTip(long uid) {
        userViewModel.getUserTip(uid).observe(this, result -> updateOpponentRelation(result));
    }

    /**
     * Binds one bullet-screen row. The first label is the level icon, and any failure loading it
     * (e.g. no labels) hides that icon. VIP senders get a fixed gold nickname color, and the
     * message background and rank badge come from the bullet's style.
     */
    private void bindBulletScreen(BulletScreen screen, View view) {

        AppCompatImageView avatarIv = view.findViewById(R.id.iv_avatar);
        ImageView levelIv = view.findViewById(R.id.iv_level);
        TextView nicknameTv = view.findViewById(R.id.tv_nickname);
        PubTextView msgTv = view.findViewById(R.id.msg_tv);
        AppCompatImageView rankIconIv = view.findViewById(R.id.iv_rank_icon);

        LiveUser sender = screen.getUser();

        msgTv.setText(screen.getText());
        nicknameTv.setText(Html.fromHtml(sender.getName()));
        try {
            ImageLoader.load(getContext(), sender.getLabels().get(0), levelIv);
        } catch (Exception e) {
            levelIv.setVisibility(View.GONE);
        }

        if (screen.isVipStyle()) {
            nicknameTv.setTextColor(Color.parseColor("#FFD329"));
        } else {
            nicknameTv.setTextColor(getResources().getColor(R.color.live_chat_nickname));
        }

        ImageLoader.loadAvatar(getContext(), sender.getAvatar(), R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, avatarIv);
        BadgeResources badgeResources = BadgeResources.INSTANCE;
        msgTv.setBackgroundResource(badgeResources.getLevelIconRes(screen.getStyle(), screen.isVipStyle(), screen.isNobleStyle()));
        rankIconIv.setImageResource(badgeResources.getRankBadgeRes(screen.getStyle(), screen.isNobleStyle()));
    }

    /**
     * 重置pk
     */
    private void resetPk() {
        mPkProgress.reset();
        resetPkProgress();
        if (isPkProcessing) {
            pkState = PkData.State.LOOP;
        } else {
            pkState = PkData.State.IDLE;
        }
    }

    /**
     * handles the entry data, only the first time
     *
     * @param liveEntryData the data
     */
    private void onEntryDataLoaded(LiveEntryData liveEntryData) {

        // Later deliveries for the same room are ignored, while resetLiveState(Anchor) reopens it
        // for a new room; the reminder, follow hint and header are then built from the data.
        if (entryDataLoaded) {
            return;
        }

        entryDataLoaded = true;

        this.liveEntryData = liveEntryData;

        checkLiveRemind();
        scheduleFollowHint();
        resetLiveState();
    }

    /**
     * show audience
     */
    private void showAudienceDialog() {
        // The live and detail are read without further checks once entry data exists; the admin
        // limit and audience total go to the dialog.
        if (liveEntryData == null) {
            return;
        }
        LiveFull liveFull = liveEntryData.getLiveFull();
        Live live = liveFull.getLive();
        LiveDetail liveDetail = liveFull.getLiveDetail();
        long liveId = live.getLiveId();
        int adminLimit = liveDetail.getAdminLimit();
        AudienceDialog.newInstance(hasNoAnchor(), liveId, getAnchorUid(), audienceCount, adminLimit)
                .show(getChildFragmentManager(), "audienceDialog");
    }

    private void stopSound(int sound) {
        // Stops the stream playSound started for that combo count; unknown counts do nothing.
        Integer key = comboCounts.get(sound);
        if (key != null) {
            soundPool.stop(key);
        }
    }

    /**
     * The banner WebView is whatever WebView sits first in the banner frame; anything else means
     * none.
     */
    private WebView getBannerWebView() {
        if (mBannerFl.getChildCount() > 0) {
            View view = mBannerFl.getChildAt(0);
            if (view instanceof WebView) {
                return (WebView) view;
            }
        }
        return null;
    }

    /**
     * 删除banner当前项
     */
    private void removeBannerItem() {
        if (banners == null || banners.size() < 2) {
            mGameRv.releaseBanner();
            mLiveGameContainer.setVisibility(View.GONE);
            return;
        }

        try {
            mGameRv.releaseBanner();
            // the banner does not expose its current item, read it by reflection
            Field field;
            field = mGameRv.getClass().getDeclaredField("currentItem");
            field.setAccessible(true);
            final int position = mGameRv.toRealPosition(field.getInt(mGameRv));
            banners.remove(position);
            //更新刷新
            mGameRv.update(getBannerUrls());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展现美颜设置Dialog
     */
    private void showBeautySettingDialog() {
        BeautySettingDialog.newInstance()
                .show(getChildFragmentManager(), "beautySettingDialog");
    }

    /**
     * Host-side controls. A 1v1 room shows invite, settings and chat. Without guest or PK the
     * guest entry and room-type icon show, then per type: PUBLIC marks the room public and follows
     * isFlPkEnabled for the PK entry; PRICE adds the data button. During guest or PK the PK and
     * more entries show. The middle branch needs a non-null roomType for its switch.
     */
    private void updateViewVisibility() {
        if (isOneOnOneLive) {
            m1v1InviteIv.setVisibility(View.VISIBLE);
            mLiveSettingIv.setVisibility(View.VISIBLE);
            mChatFl.setVisibility(View.VISIBLE);
        } else if (!isGuestLive && !isPkProcessing) {
            mGuestLiveFl.setVisibility(View.VISIBLE);
            mLiveIvRoomType.setVisibility(View.VISIBLE);
            switch (roomType) {
                case PUBLIC:
                    isPublicRoom = true;
                    mFlPk.setVisibility(isFlPkEnabled ? View.VISIBLE : View.GONE);
                    mMoreFl.setVisibility(View.VISIBLE);
                    mLiveIvRoomType.setImageResource(R.drawable.ic_room_type_public);
                    break;
                case PASSPHRASE://密码房
                    mLiveIvRoomType.setImageResource(R.drawable.ic_room_type_password);
                    mMoreFl.setVisibility(View.VISIBLE);
                    break;
                case PRICE_IN_PERIOD:
                    mMoreFl.setVisibility(View.VISIBLE);
                    break;
                case PRICE://扣费房
                    mLiveIvRoomType.setImageResource(R.drawable.ic_room_type_paid);
                    mLiveIvData.setVisibility(View.VISIBLE);
                    mMoreFl.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            isPublicRoom = true;
            mFlPk.setVisibility(View.VISIBLE);
            mMoreFl.setVisibility(View.VISIBLE);
        }
        isBusy = false;
    }

    /**
     * Success stores the new gift and rechecks progress when unlimited. Failure reloads again
     * until the counter, incremented on each reload, is above 5: the sixth failed reload in a row
     * resets it and hides the combo view.
     */
    private void onFreeCountChanged(ApiResult result) {
        if (result.isSuccess()) {
            FreeGift g = (FreeGift) result.getData();
            giftIncrLimit = g.getIncrLimit();
            mFreeGiftComboView.updateGift(g);
            if (!giftIncrLimit) mFreeGiftComboView.checkProgress();
        } else {
            if (freeGiftComboCount > 5) {
                freeGiftComboCount = 0;
                mFreeGiftComboView.hide();
                return;
            }
            observeLiveItems();
        }
    }

    /**
     * Height is the input dialog's extra height. 0 drops the pub view back down and restores the
     * content; otherwise the pub view rises by 8dp plus the height (at density 3 and 900px that is
     * 924) and the other room content is made transparent. The margin is rewritten only when it
     * changes.
     */
    private void onHeightChanged(int height) {
        LogUtil.d("onheightchange", "" + height);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPubPv.getLayoutParams();
        if (height == 0) {
            layoutParams.bottomMargin = 0;
        } else if (layoutParams.bottomMargin != DensityUtil.dp2px(8) + height) {
            layoutParams.bottomMargin = DensityUtil.dp2px(8) + height;
        }
        mPubPv.setLayoutParams(layoutParams);
        setContentAlpha(height == 0 ? 1.0F : 0.0F);
    }

    // check permission
    private void checkPermissionsAndStart2() {
        // The host cannot open guest live while a guest or PK board is up; a dialog says so
        // instead.
        if (isGuestLive || isPkProcessing) {
            if (hasNoAnchor()) {
                showGuestUnsupportedDialog();
                return;
            }
        }

        String[] permissions;
        // API 33 and up need the media read permissions; older versions need the external storage
        // pair. Camera and microphone are needed in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }


        boolean hasPermission = PermissionUtil.hasPermissions(activity, permissions);

        if (hasPermission) {
            showGuestLiveDialog();
        } else {
            // Request code 100 makes onRequestPermissionsResult open the guest dialog once all are
            // granted.
            PermissionUtil.requestPermissions(this, permissions, 100);
        }
    }

    private void showRoomTypeDialog() {
        LiveRoomTypeDialog dialog = LiveRoomTypeDialog.Companion.newInstance(roomType);
        // The selection goes to changeRoomType with the dialog, so its result can close it.
        dialog.setOnRoomTypeSelected((newType, price, passphrase) -> changeRoomType(dialog, newType, price, passphrase));
        dialog.show(getChildFragmentManager());
    }

    /**
     * One avatar per candidate, or one placeholder drawable id when there are none. The list
     * doubles until it has at least three entries: 1 becomes 2 then 4, 2 becomes 4, and 3 stays 3.
     */
    private void initPkAvatars(List<PkGrade> data) {
        eventPayloads = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            eventPayloads.add(R.drawable.placeholder_avatar);
        } else {
            for (PkGrade pkGrade : data) {
                eventPayloads.add(pkGrade.getUser().getAvatar());
            }
        }
        // 补充占位数据
        while (eventPayloads.size() <= 2) {
            eventPayloads.addAll(eventPayloads);
        }
    }

    /**
     * Connect success marks a fresh connection and connect failure a lost one; other states leave
     * the flag, and the banner is recomputed in all cases.
     */
    private void onImStateChanged(IMState state) {
        switch (state) {
            case CONNECT_SUCCESS:
                isFirstLoad = true;
                break;
            case CONNECT_FAIL:
                isFirstLoad = false;
                break;
            default:
                break;
        }
        updateReconnectState();
    }

    private void showMsgDialog() {
        MsgDialog.newInstance(getLiveId())
                .show(getChildFragmentManager(), "msgDialog");
    }

    /**
     * Does nothing without first-charge state. While a first charge is open the icon and gift
     * flipper run, and a remind is queued for 60 s later only when the repository asks for it;
     * otherwise both stop and any queued remind is removed.
     */
    private void updateFirstCharge() {
        if(liveEntryData != null && liveEntryData.getFirstChargeState() != null){
            if (liveEntryData.getFirstChargeState().isFirstCharge()) {
                mFirstChargeIv.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), R.drawable.ic_first_charge, mFirstChargeIv);
                mGiftVf.startFlipping();
                handler.removeMessages(6);

                NewFunRepo repo = new NewFunRepo();
                boolean need = repo.firstChargeRemind();
                if (need) {
                    Message message = Message.obtain();
                    message.what = 6;
                    handler.sendMessageDelayed(message, 60000L);
                }
            } else {
                mGiftVf.stopFlipping();
                mGiftVf.setDisplayedChild(0);
                mFirstChargeIv.setVisibility(View.GONE);
                mFirstChargeIv.setImageDrawable(null);
                handler.removeMessages(6);
            }
        }

    }

    /**
     * Opens the profile of the given user id in this room, skipped when the flag is true.
     */
    private void refreshPkState(long pkId, boolean state) {
        showProfileDialog(getLiveId(), pkId, state, false);
    }

    /**
     * The more-button dot uses unread messages plus the open-task count from
     * TaskCenterCountLiveData.
     */
    private void onUnreadCountChanged(Integer unreadCount) {

        updateUnreadCount(unreadCount);
        int taskCount = TaskCenterCountLiveData.getInstance().getValue();
        updateMoreUnreadCount(unreadCount + taskCount);
    }

    /**
     * Stops the avatar cycle, restores the PK entry icon and hides the ring.
     */
    private void resetPkProgress() {
        handler.removeMessages(10086);
        mPkIv.setImageResource(R.drawable.ic_pk_entry);
        mPkProgress.setVisibility(View.GONE);
    }

    /**
     * Nothing is shown once the view is gone. A viewer who is the current guest gets the restored
     * banner only after an IM failure, plus a guest-view tip per stream state, with "connected"
     * hidden again after 1 s. Everyone else gets a banner by stream state and IM history, as the
     * branches below list.
     */
    private void updateReconnectState() {
        if (isDetached() || isRemoving() || getView() == null) {
            return;
        }

        if (hasGuest && !hasNoAnchor()) {
            GuestLiveUser guest = guestLiveUser;
            if (guest != null && guest.getUid() == UserManager.getInstance().getUser().getUid()) {
                if (!isFirstLoad) {
                    mReconnectTv.setVisibility(View.VISIBLE);
                    mReconnectTv.setText(R.string.live_reconnect_state);
                    mReconnectTv.setBackgroundResource(R.drawable.bg_reconnect_restored);
                } else {
                    mReconnectTv.setVisibility(View.INVISIBLE);
                }
                guestView.setConnectionStateVisible(true);
                switch (liveState) {
                    case CONNECT_LOST:
                        guestView.setConnectionStateTips(R.string.guest_connect_lost);
                        return;
                    case CONNECTING:
                        guestView.setConnectionStateTips(R.string.guest_connecting);
                        return;
                    case RECONNECT_SUCCEED:
                    case CONNECT_SUCCEED:
                        guestView.setConnectionStateTips(R.string.guest_connected);
                        handler.postDelayed(() -> hideConnectionState(), 1000L);
                        return;
                    case RECONNECTING:
                        guestView.setConnectionStateTips(R.string.guest_reconnecting);
                        return;
                    case RECONNECT_FAILED:
                    case CONNECT_FAILED:
                        guestView.setConnectionStateTips(R.string.guest_connect_failed);
                        return;
                    default:
                        return;
                }
            }
        }

        LiveState state = liveState;
        boolean disconnected = state == LiveState.CONNECT_LOST || state == LiveState.CONNECTING
                || state == LiveState.RECONNECTING || state == LiveState.RECONNECT_FAILED
                || state == LiveState.CONNECT_FAILED;
        // Disconnected after an IM failure: lost background; connected after a failure: restored
        // background; disconnected on a fresh IM connection: offline background; connected and
        // fresh: hidden.
        if (disconnected && !isFirstLoad) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(R.string.live_reconnect_state);
            mReconnectTv.setBackgroundResource(R.drawable.bg_reconnect_lost);
        } else if (!disconnected && !isFirstLoad) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(R.string.live_reconnect_state);
            mReconnectTv.setBackgroundResource(R.drawable.bg_reconnect_restored);
        } else if (disconnected) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(R.string.live_reconnect_state);
            mReconnectTv.setBackgroundResource(R.drawable.bg_reconnect_offline);
        } else {
            mReconnectTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * update pub view layout
     *
     * @param expanded   passed on to the height calculation
     * @param guestShown keep the pub view clear of the guest view
     */
    private void updatePubLayout(boolean expanded, boolean guestShown) {
        // Beside a guest, the right margin is the root width minus the guest's left margin plus
        // 8dp, so the chat ends 8dp before the guest; root 1080 and guest left 706 at density 3
        // give 398. Otherwise it is 104dp. Params are rewritten and the view refreshed only when
        // margin or height changed.
        int height = calcPubHeight(expanded);
        int rightMargin;
        if (guestShown) {
            ConstraintLayout.LayoutParams guestParams = (ConstraintLayout.LayoutParams) guestView.getLayoutParams();
            rightMargin = mRootCl.getWidth() - guestParams.leftMargin + DensityUtil.dp2px(8);
        } else {
            rightMargin = DensityUtil.dp2px(104);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPubPv.getLayoutParams();
        if (rightMargin != layoutParams.rightMargin || height != layoutParams.height) {
            layoutParams.rightMargin = rightMargin;
            layoutParams.height = height;
            mPubPv.setLayoutParams(layoutParams);
            mPubPv.refreshLayout();
        }
    }

    /**
     * Precedence is price, then price in period, then passphrase, else public; nothing changes
     * without entry data.
     */
    private void updateRoomType() {
        if (liveEntryData == null) {
            return;
        }
        Live live = liveEntryData.getLiveFull().getLive();
        if (live.priceOn()) {
            roomType = LiveRoomType.PRICE;
        } else if (live.priceInPeriodOn()) {
            roomType = LiveRoomType.PRICE_IN_PERIOD;
        } else if (live.passphraseOn()) {
            roomType = LiveRoomType.PASSPHRASE;
        } else {
            roomType = LiveRoomType.PUBLIC;
        }
    }

    /**
     * Adds the gift to the combo row list on the TaskRunner; onLiveGift and onSelfLiveGift both
     * end here.
     */
    private void onGiftReceived(PayloadWrapper<LiveGift> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveGift payload = wrapper.getPayload();
                LiveFragment.this.mGiftRd.addGift(new GiftCombo(payload));
            }
        });
    }

    /**
     * Picked effects go to sendFaceEffect and tips to showLiveToast.
     */
    private void showEffectSettingDialog() {
        EffectSettingDialog dialog = new EffectSettingDialog(R.style.BottomDialogStyle);
        dialog.setOnEffectSelectedListener((effect, index) -> sendFaceEffect(effect, index));
        dialog.setOnTipListener(key -> showLiveToast(key));
        dialog.show(getChildFragmentManager(), "mEffectSettingDialog");
    }

    /**
     * Ids come from LiveMoreDialog item types; 4 needs a non-empty games list, and ids not listed
     * are ignored.
     */
    private void onMenuItemClick(int id) {
        switch (id) {
            case 0:
                showMsgDialog();
                break;
            case 1:
                checkPermissionsAndStart();
                break;
            case 2:
                showItemsDialog();
                break;
            case 3:
                DressUpBackpackActivity.Companion.start(getContext());
                break;
            case 4:
                if (liveEntryData != null && liveEntryData.getGames() != null && !liveEntryData.getGames().isEmpty()) {
                    showGamePanel();
                }
                break;
            case 5:
                openTaskCenter();
                break;
            case 6:
                checkPermissionsAndStart2();
                break;
            case 7:
                showRedPackDialog();
                break;
            case 8:
                showAnchorMoreDialog();
                break;
            case 9:
                showLuckyRoulette();
                break;
            case 10:
                openVipPage();
                break;
            case 11:
                openChatGroup();
                break;
            case 12:
                showBeautySettingDialog();
                break;
            case 13:
                showEffectSettingDialog();
                break;
            case 14:
                EventBus.getDefault().post(new BeautyPanelEvent());
                break;
            case 15:
                EventBus.getDefault().post(new LiveStartEvent());
                break;
            case 16:
                showActiveSettings();
                break;
            case 17:
                openTurntable();
                break;
            case 18:
                showPkList();
                break;
            case 19:
                openNobleActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The user's own name does nothing; other users give a 50 ms vibration and an input prefilled
     * with the mention.
     */
    private void onAtUser(LiveUser user) {
        User self = UserManager.getInstance().getUser();
        if (user.getUid() == self.getUid()) {
            return;
        }

        VibratorManager.Companion.getInstance().vibrate(50);
        showChatInput(new AtUser(user.getUid(), user.getName()));
    }

    /**
     * Same sum as onUnreadCountChanged, seen from the task side.
     */
    private void onTaskCountChanged(Integer taskCount) {
        int unreadCount = UnreadCountLiveData.getInstance().getValue();
        updateMoreUnreadCount(taskCount + unreadCount);
    }

    /**
     * Unlike onEntryDataLoaded, this is not limited to once: every new live-on result replaces the
     * entry data and rebuilds the room.
     */
    private void onLiveOn(LiveOnData data) {
        liveEntryData = data.getEntryData();
        resetLiveState();
    }

    /**
     * Skipped while the chat input is open or once the viewer follows; the dialog gets the anchor
     * from LivePlayActivity, so only the viewer's activity can host it.
     */
    private void showFollowRemindDialog() {
        boolean showing = DialogUtil.isDialogShowing(getChildFragmentManager(), LiveInputDialog.class.getName());
        // 输入框正在显示时不提示
        if (showing) {
            return;
        }

        if (anchor.getRelation().follow()) {
            return;
        }

        FollowRemindDialog.newInstance(((LivePlayActivity) getActivity()).getAnchor())
                .show(getChildFragmentManager(), "followRemindDialog");
    }
    private boolean stateFlag;
    private boolean firstEntry = true;
    private Runnable hidePreLiveRunnable = () -> hidePreLive();
    private int counter = 0;
    private boolean toggled = false;


    /**
     * Everything is hidden first and then shown per mode: host controls by updateViewVisibility,
     * viewer controls by applyModeVisibility plus first charge. A 1v1 room hides the audience row,
     * hot and rank labels, red packs and recommend card and stops its countdown (message 8). The
     * free gift combo is set up only when its button ended up visible. Red pack state and
     * turntable are requested again on every call.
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
            handler.removeMessages(8);
        }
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

    /**
     * Only LivePlayActivity has a cover to refresh; it is told to hide it.
     */
    private void hideActivityControls() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LivePlayActivity) {
            ((LivePlayActivity) activity).refreshLiveCover(false);
        }
    }

    /**
     * A single game opens directly; two or more open the panel. Callers check that the list is not
     * empty.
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
     * Loads the avatar at iconIndex, advances with wraparound and reschedules itself in 1 s; with
     * four entries the order runs 0, 1, 2, 3, 0. resetPkProgress stops the cycle by removing
     * message 10086.
     */
    private void cycleIcon() {
        ImageLoader.load(getContext(), eventPayloads.get(iconIndex),
                R.drawable.bg_live_pk_board_vs, R.drawable.bg_live_pk_board_vs, mPkIv);
        if (iconIndex < eventPayloads.size() - 1) {
            iconIndex++;
        } else {
            iconIndex = 0;
        }
        handler.sendEmptyMessageDelayed(10086, 1000L);
    }

    /**
     * A failed request or a missing relation passes true, as if followed; otherwise the relation's
     * follow flag is passed.
     */
    private void updateOpponentRelation(ApiResult result) {
        Relation relation = result.isSuccess()
                ? ((UserInfo) result.getData()).getRelation() : null;
        boolean boolRelation = relation == null
                || relation.follow();
        pkBoardView.setOpponentRelation(boolRelation);
    }

    /**
     * Beauty option from the host's more dialog.
     */
    private void onMoreDialogOption1(AnchorMoreDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        showBeautySettingDialog();
    }

    /**
     * The argument is always stored. Only when the previous state was null does this count as the
     * initial assignment; every other call goes on to updateReconnectState.
     */
    private void setLiveState(LiveState liveState) {
        boolean initial = this.liveState == null;
        this.liveState = liveState;
        if (!initial) {
            updateReconnectState();
        }
    }

    /**
     * A 300 ms pulse from 1x to 1.5x and back. The pivot is at 10% of the view's width on both
     * axes, and the cached animator is retargeted to this row's view before each start.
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
        textView.setPivotX(textView.getWidth() * 0.1f);
        textView.setPivotY(textView.getWidth() * 0.1f);
        animator.setTarget(textView);
        animator.start();
    }

    /**
     * Shows the remaining time as mm:ss, lowers it by 1 s and ticks again in 1 s; 65000 ms shows
     * 01:05, then 64000. At zero or below the card is hidden and the ticks stop.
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
     * The host gets the gift dialog when a wish exists and the editor when not; a viewer gets the
     * gift dialog only while a wish exists.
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
     * on an actual open. The path-gift area takes the super-luck bar's place above the panel: while
     * it shows, the bar is hidden and not updated (autoScroll false).
     */
    private void showGiftDialog2() {
        // Only viewers can open the gift panel; in the host's room nothing happens.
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
                        mSuperLuckView.setVisibility(View.GONE);
                        autoScroll = false;
                    }

                    @Override
                    public void onPathGiftHidden() {
                        mSuperLuckView.setVisibility(View.VISIBLE);
                        autoScroll = true;
                    }
                });
                giftDialog.setCancelListener(di -> onPkDialogDismiss(di));
                EventTracker.getInstance().track(TrackEvent.LIVE_LIVEROOM_GIFTPANEL);
            }
        }
    }

    /**
     * Viewer controls. In a 1v1 room these are the video-model switch, the gift flipper held on
     * its first child, and chat. Otherwise they are the free gift and its combo, the flipper and
     * more, and a public room is marked public.
     */
    private void applyModeVisibility() {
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

    /**
     * Success and "not found" both mean the guest is gone, so GuestHangupEvent is posted; other
     * errors are toasted.
     */
    private void handleGuestRelationResult(ApiResult result) {
        hideLoading();
        if (result.isSuccess() || result.getCode() == ResultCode.F_NOT_FOUND) {
            EventBus.getDefault()
                    .post(new GuestHangupEvent());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Effect option from the host's more dialog.
     */
    private void onMoreDialogOption2(AnchorMoreDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        showEffectSettingDialog();
    }

    /**
     * A private room opens its data; a public room opens the change dialog with kickOut false.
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

    /**
     * Without a guest nothing is sent. The host needs a known guest and asks about that user, a
     * viewer asks about the room; both results hide the loading and post GuestHangupEvent on
     * success or "not found".
     */
    private void observeGuestUser() {
        if (!hasGuest) {
            return;
        }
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
     * Full PK reset: idle state, match counter 0, ring and avatar cycle stopped, and PkResetEvent
     * posted for other listeners.
     */
    private void resetPkState() {
        pkState = PkData.State.IDLE;
        matchCount = 0;
        mPkProgress.reset();
        resetPkProgress();
        EventBus.getDefault().post(new PkResetEvent());
    }

    /**
     * The host gets GuestLiveDialog and a viewer GuestLiveUserDialog, which receives the live id
     * via setUserId; both use the same tag.
     */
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

    /**
     * Same handling as handleGuestRelationResult, for the viewer's request.
     */
    private void handleUserRelationResult(ApiResult result) {
        hideLoading();
        if (result.isSuccess() || result.getCode() == ResultCode.F_NOT_FOUND) {
            EventBus.getDefault().post(new GuestHangupEvent());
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

    /**
     * Audience row taps go to onAudienceItemClick(int).
     */
    private void initAudienceAdapter() {
        audienceAdapter = new SimpleAudienceAdapter();
        audienceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onAudienceItemClick(adapter, view, position);
        });
    }

    /**
     * Runs on a chat-button tap: the room's entry data is loaded again and replaces the current
     * one through onAnchorEventResult.
     */
    private void observeLiveEntry() {
        liveViewModel.getLiveEntry(getCurrentUid())
                .observe(this, result -> {
                    onAnchorEventResult(result);
                });
    }

    /**
     * Cancel only closes; OK goes to onConfirmDialogClick, which sends the guest request.
     */
    private void showHangupConfirm() {
        ConfirmDialog hangupDialog = ConfirmDialog.newInstance(true);
        hangupDialog.setMessage(getString(R.string.tip_live_hangup_confirm));
        hangupDialog.setCancelListener(view -> hangupDialog.dismissAllowingStateLoss());
        hangupDialog.setOkListener(v -> onConfirmDialogClick(hangupDialog, v));
        hangupDialog.show(getChildFragmentManager(), "hangupConfirmDialog");
    }

    /**
     * A horizontal row; fixed size because item changes do not change the row's own size.
     */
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

    /**
     * Loading ends in both cases. Success closes the dialog and, like a secret-live change, resets
     * views, applies the new LiveOnData and posts it; failure toasts.
     */
    private void handleLiveRoomTypeResult(LiveRoomTypeDialog dialog,
                                          ApiResult result) {
        hideLoading();
        if (result.isSuccess()) {
            dialog.dismissAllowingStateLoss();
            resetViews();
            LiveOnData data = (LiveOnData) result.getData();
            onLiveOn(data);
            EventBus.getDefault()
                    .post(data);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * TIMES_500 and RED_PACK open their link through the host-room filter, SUPER_LUCK opens the
     * gift panel, and other styles do nothing.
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
     * Ignored in 1v1 rooms. Name and content are HTML-escaped before being wrapped in coloured
     * font tags, so payload text cannot add its own markup, and a non-breaking space separates
     * them.
     */
    @Override
    public void onTrumpet(PayloadWrapper<LiveTrumpet> wrapper) {
        if (isInitialized) {
            return;
        }
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveTrumpet trumpet = wrapper.getPayload();
                        StringBuilder sb = new StringBuilder();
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

    /**
     * A countdown of this kind ends the PK board view through dismissPkProcess.
     */
    @Override
    public void onPkCountdown(PayloadWrapper<PkCountdown> wrapper) {
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        dismissPkProcess();
                    }
                });
    }

    /**
     * Ignored in 1v1 rooms; the notice keeps the payload's icon, HTML and link.
     */
    @Override
    public void onNotification(PayloadWrapper<LiveNotification> wrapper) {
        if (isInitialized) {
            return;
        }
        LiveNotification liveNotification = wrapper.getPayload();
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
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
     * The card is told whether this is the host's room, added to the card view and the chat, and
     * its countdown runs to the card's stop time.
     */
    @Override
    public void onRecommendCard(PayloadWrapper<LiveRecommendCard> wrapper) {
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveRecommendCard card = wrapper.getPayload();
                        card.setIsAnchor(hasNoAnchor());
                        mRecCardView.addCard(card);
                        mPubPv.addMessage(wrapper);
                        startRecommendCountdown(card.getStopTime());
                    }
                });
    }

    /**
     * Added to the chat only while the fragment still has its view.
     */
    @Override
    public void onLiveAction(PayloadWrapper<LiveAction> wrapper) {
        if (isDetached() || getView() == null) {
            return;
        }
        mPubPv.addMessage(wrapper);
    }

    /**
     * Does nothing while the turntable's spin lock is held; otherwise the turntable opens with
     * this roulette.
     */
    @Override
    public void onRoulette(PayloadWrapper<LiveRoulette> wrapper) {
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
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

    /**
     * kickOut is true here; the payload's countdown fills the hour argument and its forced flag
     * fills isMarchEnd.
     */
    @Override
    public void onTransSecretLive(PayloadWrapper<LiveTransSecretLive> wrapper) {
        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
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
                .runOnUi(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        mLiveTreasureView.show(wrapper.getPayload(), getCurrentUid());
                    }
                });
    }

    /**
     * Ignored in 1v1 rooms; the notice is inserted at position 0 of the notification view.
     */
    @Override
    public void onRedPackNotify(PayloadWrapper<LiveRedPackNotify> wrapper) {
        if (isInitialized) return;

        TaskRunner.getInstance()
                .runOnUi(new LifecycleAwareTask(this) {
                    @Override
                    protected void doWork() {
                        LiveRedPackNotify redPackNotify = wrapper.getPayload();
                        LiveNotification notification = redPackNotify.toLiveNotification();
                        getLiveNotifyView().insertNotification(notification, 0);
                    }
                });
    }

    /**
     * The hello payload names the guest, who is then laid out as for a board update.
     */
    @Override
    public void onGuestHello(PayloadWrapper<GuestLiveHello> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                hasGuest = true;
                guestLiveUser = wrapper.getPayload().getUser();
                enterGuestLive(guestLiveUser);
            }
        });
    }

    @Override
    public void onPubMessage(PayloadWrapper wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                mPubPv.addMessage(wrapper);
            }
        });
    }

    /**
     * Shows the next anchor's avatar over the room; hideRunnable removes it after 30 s unless
     * hidePreLive runs first.
     */
    public void showPreLive(Anchor anchor) {
        UserBase user = anchor.getUserBase();
        this.mPreLiveLl.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), user.getAvatar(),
                R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, mPreAvatarIv);
        handler.postDelayed(hideRunnable, 30 * 1000);
    }

    /**
     * The wish view gets the new wish if it is still bound.
     */
    @Override
    public void onLiveWish(PayloadWrapper<LiveWish> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (mLiveWishView != null) {
                    mLiveWishView.setLiveWish(wrapper.getPayload());
                }
            }
        });
    }

    /**
     * Ignored in 1v1 rooms; the upgrade is shown as a small notification.
     */
    @Override
    public void onLiveNobleUpgrade(PayloadWrapper<LiveNobleUpgrade> wrapper) {
        if (isInitialized) {
            return;
        }
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveNobleUpgrade upgrade = wrapper.getPayload();
                mSmallNotificationView.show(upgrade.toSmallNotification());
            }
        });
    }

    /**
     * Needs a view, a payload and a sender. Gifts with an MP4 or SVGA play the big animation, and
     * gifts marked for chat go to the chat. The combo row then gets the gift, except the user's
     * own gifts when the entry data says self-sent gifts do not come this way; those arrive
     * through LiveGiftEvent in onSelfLiveGift.
     */
    @Override
    public void onLiveGift(PayloadWrapper<LiveGift> wrapper) {
        if (isDetached() || getView() == null) {
            return;
        }
        LiveChat liveChat = wrapper.getPayload();
        if (liveChat == null) {
            return;
        }
        LiveUser user = liveChat.getUser();
        if (user == null) {
            return;
        }
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                LiveGift liveGift = wrapper.getPayload();
                if (!TextUtils.isEmpty(liveGift.getMp4Url()) || !TextUtils.isEmpty(liveGift.getSvgaUrl())) {
                    // 播放礼物动画
                    getBigGiftView().addGift(liveGift);
                }
                if (liveGift.showInPub()) {
                    mPubPv.addMessage(wrapper);
                }
            }
        });
        long uid = UserManager.getInstance().getUser().getUid();
        // 过滤自己赠送的礼物
        if (liveEntryData != null && !liveEntryData.isSelfSendGift() && user.getUid() == uid) {
            return;
        }
        onGiftReceived(wrapper);
    }

    /**
     * A task count of -1 leaves the sticky AppRedPointCount alone. Otherwise an existing sticky
     * event is updated in place, or this one becomes sticky. The task count LiveData is updated in
     * both cases.
     */
    @Override
    public void onRedPointCount(PayloadWrapper<AppRedPointCount> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                AppRedPointCount count = wrapper.getPayload();
                if (count != null && count.getTaskCount() != -1) {
                    AppRedPointCount current = EventBus.getDefault().getStickyEvent(AppRedPointCount.class);
                    if (current != null) {
                        current.setTaskCount(count.getTaskCount());
                    } else {
                        EventBus.getDefault().postSticky(count);
                    }
                }
                updateRedPointCount(wrapper.getPayload());
            }
        });
    }

    /**
     * The payload is tagged with the viewer's current follow state before it reaches the chat.
     */
    @Override
    public void onLiveFollow(PayloadWrapper<LiveFollow> wrapper) {
        LiveFollow follow = wrapper.getPayload();
        if (isDetached() || getView() == null) {
            return;
        }
        follow.setFollowed(followed);
        mPubPv.addMessage(wrapper);
    }

    /**
     * Only the first user of the board counts. The first arrival enters guest layout; for a known
     * guest, only a changed uid or video flag rebinds the view. An empty board ends guest mode and
     * restores the normal layout.
     */
    @Override
    public void onGuestBoard(PayloadWrapper<GuestLiveBoard> wrapper) {
        LogUtil.d("onGuestBoardChanged", "onGuestBoardChanged");
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                List<GuestLiveUser> users = wrapper.getPayload().getUsers();
                if (users != null && !users.isEmpty()) {
                    if (!hasGuest) {
                        hasGuest = true;
                        guestLiveUser = users.get(0);
                        enterGuestLive(guestLiveUser);
                        refreshGuestLayout();
                    } else {
                        GuestLiveUser user = users.get(0);
                        if (guestLiveUser == null || user == null) {
                            return;
                        }
                        if (guestLiveUser.getUid() != user.getUid() || guestLiveUser.video() != user.video()) {
                            guestLiveUser = user;
                            updateGuest(guestLiveUser);
                        }
                    }
                } else {
                    if (hasGuest) {
                        hasGuest = false;
                        guestLiveUser = null;
                        switchToNormalLayout();
                        refreshGuestLayout();
                    }
                }

            }
        });
    }

    /**
     * Host in a non-1v1 room only. A positive waiting count selects the icon and shows the count,
     * shown as 99 once it exceeds 99; zero or below clears both.
     */
    @Override
    public void onGuestCount(PayloadWrapper<GuestLiveCount> wrapper) {
        if (hasNoAnchor() && !isInitialized) {
            TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
                @Override
                protected void doWork() {
                    int count = wrapper.getPayload().getWaitingCount();
                    if (count > 0) {
                        mGuestLiveIv.setSelected(true);
                        mGuestLiveCountTv.setVisibility(View.VISIBLE);
                        if (count > 99) {
                            mGuestLiveCountTv.setText("99");
                        } else {
                            mGuestLiveCountTv.setText(String.valueOf(count));
                        }
                    } else {
                        mGuestLiveIv.setSelected(false);
                        mGuestLiveCountTv.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * In the host's room the label shows income with the bean icon. The hour rank shows as the
     * prefix plus "30+" above 30, as "none" at 0 or below, and as the prefix plus the rank
     * otherwise; hot is formatted.
     */
    @Override
    public void onLiveStatistics(PayloadWrapper<LiveStatistics> wrapper) {
        LiveStatistics statistics = wrapper.getPayload();
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (hasNoAnchor()) {
                    mLabelTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_income_bean, 0, 0, 0);
                    mLabelTv.setText(NumberFormatUtil.format(statistics.getIncome()));
                }
                int hourRank = statistics.getHourRank();
                if (hourRank > 30) {
                    mHourRankTv.setText(getString(R.string.hour_rank_prefix) + "30+");
                } else if (hourRank <= 0) {
                    mHourRankTv.setText(R.string.hour_rank_none);
                } else {
                    mHourRankTv.setText(getString(R.string.hour_rank_prefix) + hourRank);
                }
                mHotTv.setText(NumberFormatUtil.format(statistics.getHot()));
            }
        });
    }

    /**
     * A found match closes the match dialog if still searching and stops the ring and avatar
     * cycle; pkState is not changed here.
     */
    @Override
    public void onPkMatchFound(PayloadWrapper<PkInvitation> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                if (pkState == PkData.State.MATCHING) {
                    DialogUtil.dismissByTag(getChildFragmentManager(), PkMatchDialog.class.getName());
                }
                mPkProgress.reset();
                resetPkProgress();
            }
        });
    }

    /**
     * Mystery users' entries are dropped and the user's own entry shows once per room. Entries
     * with highlight or an SVGA or MP4 play the entry animation; all others become a chat line.
     */
    @Override
    public void onLiveEntry(PayloadWrapper<LiveEntry> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                LiveEntry entry = wrapper.getPayload();
                if (entry.getUser().isMystery()) {
                    return;
                }
                if (isSelfEntry(entry)) {
                    return;
                }
                if (entry.getHighlight() > 0
                        || !TextUtils.isEmpty(entry.getSvgaUrl())
                        || !TextUtils.isEmpty(entry.getMp4Url())) {
                    getLiveEntryAnim().play(entry);
                } else {
                    mPubPv.addMessage(wrapper);
                }
            }
        });
    }

    /**
     * In the host's public room, while updateViewVisibility is not pending, each chat line also
     * checks whether a finished PK still has its board up.
     */
    @Override
    public void onLiveText(PayloadWrapper<LiveText> wrapper) {
        if (isDetached() || getView() == null) {
            return;
        }
        mPubPv.addMessage(wrapper);

        if (hasNoAnchor() && !isBusy && LiveRoomType.PUBLIC == roomType) {
            TaskRunner.getInstance().execute(this::onPkFinished);
        }
    }

    /**
     * Board payloads from this callback and onPkBoardRefresh share one path.
     */
    @Override
    public void onPkBoard(PayloadWrapper<PkBoard> wrapper) {
        postPkBoard(wrapper.getPayload());
    }

    @Override
    public void onRpRain(PayloadWrapper<RpRain> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                mRedPackRainLiveCdView.setRpRain(wrapper.getPayload());
            }
        });
    }

    /**
     * Bought free gifts are added to the combo view's count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void buyFreeGift(ExchangeEvent event) {
        mFreeGiftComboView.addCombo(event.getGiftCount());
    }

    /**
     * Remembered for updateViewVisibility, which applies it in public rooms.
     */
    public void setPkVisible(boolean visible) {
        isFlPkEnabled = visible;
        if (mFlPk != null) {
            mFlPk.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The bar update is gated by its own checks. The rest needs the prize-gift flag: the user's
     * own super luck replaces any open SuperLuckDialog, whose action opens the gift panel, and
     * other users' appears on the second notification line.
     */
    @Override
    public void onSuperLuck(PayloadWrapper<LiveSuperLuck> wrapper) {
        updateSuperLuckView(wrapper);
        if (!isPkActive()) {
            return;
        }
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveSuperLuck luck = wrapper.getPayload();
                LiveUser user = luck.getUser();
                long uid = UserManager.getInstance().getUser().getUid();
                if (user.getUid() == uid) {
                    DialogUtil.dismissByTag(getChildFragmentManager(), SuperLuckDialog.class.getName());
                    SuperLuckDialog dialog = SuperLuckDialog.Companion.newInstance(luck, hasNoAnchor());
                    dialog.setActionClickListener(view -> showGiftDialog2());
                    dialog.showDialog(getChildFragmentManager());
                } else {
                    getSecondaryNotifyView().showNotification(luck.toLiveNotification(), false);
                }
            }
        });
    }

    /**
     * Register with EventBus here pairs with the unregister in onDestroyView. initPk creates the
     * handler, so nothing that posts messages may run before this. loadBubble(null) hands
     * BadgeResources a null map before any bubble event arrives.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        animators = new ArrayMap<>();
        turntableRepo = new TurntableRepo();
        EventBus.getDefault().register(this);
        initViewModels();
        initGuestLive();
        initPk();
        initAudience();
        initRedPackRain();
        observeLiveData();
        loadBubble(null);
        initSoundPool();
    }

    /**
     * The remaining time is the stop time minus now; a card ending in 10 minutes gives 600000 ms.
     * Message 8 is sent at once, replacing any pending tick, and "--" shows until that tick draws
     * the real value. A stop time already past changes nothing.
     */
    public void startRecommendCountdown(long recoverTime) {
        lastPkTime = recoverTime - System.currentTimeMillis();
        if (lastPkTime > 0) {
            // 8: 开始推荐卡倒计时
            handler.removeMessages(8);
            handler.sendEmptyMessage(8);
            mRecommendCardTv.setText("--");
            mRecommendCardTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPkBoardRefresh(PayloadWrapper<PkBoard> wrapper) {
        postPkBoard(wrapper.getPayload());
    }

    /**
     * With restored state every child dialog is dismissed, since their callbacks were not
     * restored. IM payloads start arriving from the GuestLiveBus registration here, and a long
     * press on the room root opens the more dialog.
     */
    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, v);
        if (savedInstanceState != null) {
            DialogUtil.dismissAll(getChildFragmentManager());
        }
        GuestLiveBus.getInstance().addListener(this);
        StatusBarUtil.setStatusBarView(getContext(), mTopSpace);
        mReconnectTv.setSelected(true);
        mGiftRd.setGiftAdapter(new GiftComboAdapter(this));
        setupAudienceList();
        setupBanner();
        bindPubViewListeners();
        setupClickListeners();
        attachClearScreen();
        setRedPackRainListener();
        refreshCountBadges();
        setupGiftAnimation();

        mRootCl.setOnLongClickListener(view -> onMoreLongClick(view));
    }

    /**
     * The stub exists only until it is inflated, so the guide is built and started once.
     */
    public void showLiveGuide() {
        if (guideView == null) {
            View container = getView();
            ViewStub viewStub = (ViewStub) container.findViewById(R.id.live_guide);
            if (viewStub != null) {
                View v = viewStub.inflate();
                guideView = (LiveGuideView) v;
                guideView.showGuide(mFollowIv, mSayTv, mGiftIv, mFreeGiftView);
                guideView.nextStatus();
            }
        }
    }

    /**
     * Any exception while entering the room finishes the hosting activity rather than leaving a
     * half-built room.
     */
    @Override
    protected void loadData() {
        try {
            enterLiveRoom();
        } catch (Exception e) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }
    }

    /**
     * Only while the board is up. The process dialog closes, the host's stored PK start time is
     * cleared, the state becomes SUMMARY and the board shows the result.
     */
    @Override
    public void onPkResult(PayloadWrapper<PkResult> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                if (isGuestLive) {
                    DialogUtil.dismissByTag(getChildFragmentManager(), PkProcessDialog.class.getName());
                    if (hasNoAnchor()) {
                        new PkRepo().clearStartPkTime();
                    }
                    pkState = PkData.State.SUMMARY;
                    pkBoardView.setResult(wrapper.getPayload());
                }
            }
        });
    }

    /**
     * Ignored while a guest or board is up, and once right after a guest was accepted. In IDLE
     * every invitation is shown; in LOOP only one from the current opponent (see isSameOpponent);
     * in other states none.
     */
    @Override
    public void onPkInvited(PayloadWrapper<PkInvitation> wrapper) {
        LogUtil.d("onLivePkInvited", "onLivePkInvited");
        if (hasGuest || isGuestLive) {
            return;
        }
        // 只跳过一次邀请，并清除标记
        if (guestLiveAccepted) {
            guestLiveAccepted = false;
            return;
        }
        PkInvitation invitation = wrapper.getPayload();
        if (pkState == PkData.State.IDLE) {
            TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
                @Override
                protected void doWork() {
                    showPkInvitedDialog(invitation);
                }
            });
        } else if (pkState == PkData.State.LOOP) {
            if (isSameOpponent(invitation)) {
                TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
                    @Override
                    protected void doWork() {
                        showPkInvitedDialog(invitation);
                    }
                });
            }
        }
    }

    /**
     * Bullets go to the bullet screen overlay, which is created on first use.
     */
    @Override
    public void onBulletScreen(PayloadWrapper<BulletScreen> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                BulletScreen bulletScreen = wrapper.getPayload();
                getBulletScreenView().add(bulletScreen);
            }
        });
    }
    private boolean isGuestLive2 = true;


    /**
     * 加载角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBubble(Map<String, String> map) {
        BadgeResources.INSTANCE.setBubbles(map);
    }

    /**
     * 加载角标失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBubblesFailedEvent(ShareEvent b) {
        BadgeResources.INSTANCE.clearCache();
    }

    /**
     * The text is handed to PubView's static showLiveText and also shown in a confirm dialog with
     * only an OK button.
     */
    @Override
    public void onLiveText2(PayloadWrapper<LiveText> payloadWrapper) {
        LiveText text = payloadWrapper.getPayload();
        PubView.showLiveText(text);

        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                ConfirmDialog dialog = ConfirmDialog.newInstance(true);
                dialog.setMessage(text.getText());
                dialog.setCancelVisible(false);
                dialog.setOkListener(v -> dialog.dismissAllowingStateLoss());
                dialog.show(LiveFragment.this.getChildFragmentManager(), "warmDialog");
            }
        });
    }

    /**
     * Moves the fragment to another room: PK and guest flags cleared, entry data allowed again,
     * 1v1 taken from the new live, every pending handler message and callback removed, views reset
     * and the room loaded. The handler check covers a call before initData.
     */
    public void resetLiveState(Anchor anchor) {
        isGuestLive = false;
        isPkProcessing = false;
        this.anchor = anchor;
        entryDataLoaded = false;
        hasGuest = false;
        guestLiveAccepted = false;
        isInitialized = anchor.getLive().isSecret1v1();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetViews();
        loadData();
    }


    /**
     * A successful recharge by a viewer whose first charge is still open clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyFirstChargeState(RechargeEvent event) {
        if (event.isSuccess() && !hasNoAnchor() && liveEntryData.getFirstChargeState() != null
                && liveEntryData.getFirstChargeState().isFirstCharge() && event.isSuccess()) {
            clearFirstCharge();
        }
    }

    /**
     * Replaces the audience total and the row's list in one step.
     */
    @Override
    public void onLiveAudience(PayloadWrapper<LiveAudience> payloadWrapper) {
        final LiveAudience audience = payloadWrapper.getPayload();
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                audienceCount = audience.getCount();
                mAudienceTv.setText(NumberFormatUtil.format(audienceCount));
                audienceAdapter.setNewData(audience.getAudiences());
            }
        });
    }

    @Override
    public void onFreeGiftMsg(PayloadWrapper<FreeGiftMsg> payloadWrapper) {
        if (!isDetached() && getView() != null) {
            mPubPv.addMessage(payloadWrapper);
        }
    }

    /**
     * Rush data goes to the board only while it is up.
     */
    @Override
    public void onPkCountdown2(PayloadWrapper<PkCountdown> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (isGuestLive) {
                    pkBoardView.setRush(wrapper.getPayload());
                }
            }
        });
    }

    /**
     * Every free-gift use launches fireworks.
     */
    @Override
    public void onUseFreeGift(PayloadWrapper<UseFreeGift> payloadWrapper) {
        mFireworksView.launch();
    }

    /**
     * In WAIT the invitation has ended: ring and cycle stop and the state returns to LOOP or IDLE
     * by whether a board is up. In MATCHING the match is retried until nine requests were sent;
     * from 8 one more goes out (9), and the next call resets PK.
     */
    @Override
    public void onPkInvitation(PayloadWrapper<PkInvitation> payloadWrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                if (pkState == PkData.State.WAIT) {
                    mPkProgress.stop();
                    resetPkProgress();
                    if (isPkProcessing) {
                        pkState = PkData.State.LOOP;
                    } else {
                        pkState = PkData.State.IDLE;
                    }
                } else if (pkState == PkData.State.MATCHING) {
                    if (matchCount < 9) {
                        loadPkData(isPkShowing);
                    } else {
                        resetPkState();
                    }
                }
            }
        });
    }

    /**
     * Added to the chat only while the fragment still has its view.
     */
    @Override
    public void onLiveAction2(PayloadWrapper<LiveAction> wrapper) {
        if (!isDetached() && getView() != null) {
            mPubPv.addMessage(wrapper);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onAcceptGuestLiveEvent(GuestAcceptEvent event) {
        // Makes the next onPkInvited skip one invitation.
        guestLiveAccepted = true;
    }

    /**
     * Ends a pending invitation: ring and cycle stop, the state returns to LOOP when a board is
     * up, else IDLE.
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

    @OnClick({R.id.pre_live_ll, R.id.iv_follow, R.id.audience_tv, R.id.hot_tv, R.id.hour_rank_tv,
            R.id.more_fl, R.id.iv_gift, R.id.lock_iv, R.id.iv_first_charge, R.id.user_ll, R.id.iv_1v1_invite,
            R.id.iv_1v1_model_change, R.id.live_wish_view, R.id.guest_live_fl, R.id.fl_pk,
            R.id.live_super_luck_view, R.id.say_tv, R.id.live_red_packet_view, R.id.redpack_iv, R.id.chat_ll,
            R.id.live_setting_iv, R.id.iv_turntable, R.id.live_iv_roomtype, R.id.live_iv_data,
            R.id.live_start2_entry})
    void onClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.chat_ll:
                observeLiveEntry();
                break;
            case R.id.guest_live_fl:
                showRoomTypeDialog();
                break;
            case R.id.more_fl:
                showMoreDialog();
                break;
            case R.id.fl_pk:
                refreshPkState();
                break;
            case R.id.live_setting_iv:
                showAnchorMoreDialog();
                break;
            case R.id.iv_1v1_model_change:
                // Toggles the video model, mirrors it on the guest view if any, and posts the new
                // state in VideoEnableEvent2.
                m1v1ModelChangeIv.setSelected(!m1v1ModelChangeIv.isSelected());
                if (guestView != null) {
                    guestView.setModelSelected(m1v1ModelChangeIv.isSelected());
                }
                EventBus.getDefault().post(new VideoEnableEvent2(m1v1ModelChangeIv.isSelected()));
                break;
            case R.id.live_iv_data:
                showSecretLiveData();
                break;
            case R.id.iv_first_charge:
                // The scheduled remind is cancelled because the page opens now.
                handler.removeMessages(6);
                showFirstChargeRemind();
                break;
            case R.id.iv_follow:
                followUser();
                break;
            case R.id.live_start2_entry:
                checkPermissionsAndStart2();
                break;
            case R.id.iv_gift:
                showGiftDialog2();
                break;
            case R.id.lock_iv:
                refreshRoomTypeAction();
                break;
            case R.id.iv_1v1_invite:
                show1v1Dialog();
                break;
            case R.id.live_iv_roomtype:
                showMsgDialog();
                break;
            case R.id.say_tv:
                showInputDialog2();
                break;
            case R.id.audience_tv:
                showAudienceDialog();
                break;
            case R.id.iv_turntable:
                TurntableActivity.Companion.start2(getContext(), getCurrentUid(), hasNoAnchor());
                break;
            case R.id.user_ll:
                // Opens the host's profile as the host (isAnchor true); the uid is the host's in
                // both room kinds.
                showProfile(getLiveId(), getCurrentUid(), true);
                break;
            case R.id.live_red_packet_view:
                openRedPack();
                break;
            case R.id.live_super_luck_view:
                String url = UrlManager.getInstance().getSuperLuckUr();
                String res = UrlUtils.buildUrl(url, "");
                WebViewDialog dialog = WebViewDialog.newInstance(res);
                dialog.show(getChildFragmentManager(), "super_luck_dialog");
                break;
            case R.id.live_red_pack_entry:
                removeBannerItem();
                break;
            case R.id.redpack_iv:
                showRedPackDialog();
                break;
            case R.id.hot_tv:
                showRankDialog();
                break;
            case R.id.hour_rank_tv:
                showHourRankDialog();
                EventTracker.getInstance().track(TrackEvent.LIVE_HOURLYLIST_VIEW);
                break;
            case R.id.live_report_entry:
                ReportDialog.newInstance(getCurrentUid()).show(getChildFragmentManager(),
                        "reportDialog");
                break;
            case R.id.live_start_entry:
                checkPermissionsAndStart();
                break;
            case R.id.live_wish_view:
                openWishPoolDialog();
                break;
            case R.id.pre_live_ll:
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
        BadgeResources.INSTANCE.clearCache();
    }

    /**
     * Registrations go first so no late payload or event reaches released views. The combo list is
     * released, detached from its parent and nulled, so onStart and onStop skip it. Views are
     * unbound last, just before super.
     */
    @Override
    public void onDestroyView() {
        GuestLiveBus.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (!hasNoAnchor()) {
            new LiveInputRepo().putInputType(0);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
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
        releaseBannerWebView();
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
        GuestLiveBus.getInstance().removeListener(this);
    }

    /**
     * Viewers only: the follow button shows or hides with the new state, the chat refreshes its
     * follow prompts, and the notification reminder is checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFollowAnchor(FollowEvent event) {
        if (hasNoAnchor()) {
            return;
        }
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

    /**
     * The guest left: guest mode ends and the normal layout returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onHangupEvent(GuestHangupEvent event) {
        hasGuest = false;
        switchToNormalLayout();
    }

    /**
     * An opened first-charge page clears the first-charge state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onOpenPage(OtherOpenPage openPage) {
        if ("firstCharge".equals(openPage.getType())) {
            clearFirstCharge();
        }
    }

    /**
     * Pauses the gift animation, wish scroll and bullets; onResume restarts them.
     */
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
     * Sticky, so a start posted before registration still arrives. When no board is up, the board
     * is created and started, the lock icon, wish and full-height chat give way, and the board is
     * marked up. The sticky event is removed so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPkBeginEvent(NobleEvent beginEvent) {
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

    /**
     * The PK opponent was followed elsewhere: the board's relation is set to followed when the ids
     * match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkOpponentFollow(final RedPackEvent followEvent) {
        if (isGuestLive && pkBoard != null) {
            // The PK opponent was followed from elsewhere: the board drops its follow button.
            if (pkBoard.getOpponent() != null && pkBoard.getOpponent().getId() == followEvent.getUserId()
                    && pkBoardView != null) {
                pkBoardView.setOpponentRelation(true);
            }
        }
    }


    /**
     * The event's state replaces pkState. WAIT shows the invited user's avatar and runs the ring
     * once with a listener that calls back into this fragment; LOOP closes the process dialog and
     * clears isGuestLive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkState(FirebaseEventRecorder state) {
        pkState = state.getState();
        switch (state.getState()) {
            case WAIT:
                pkUser = (PkUser) state.getData();
                ImageLoader.load(getContext(), pkUser.getAvatar(), R.drawable.placeholder_avatar,
                        R.drawable.placeholder_avatar, mPkIv);
                mPkProgress.setVisibility(View.VISIBLE);
                mPkProgress.setRepeatCount(0);
                mPkProgress.setProgressListener(new PkInviteProgressListener(this));
                mPkProgress.start(false);
                break;
            case LOOP:
                DialogUtil.dismissByTag(getChildFragmentManager(), PkProcessDialog.class.getName());
                isGuestLive = false;
                break;
            default:
                break;
        }

    }

    /**
     * An @ mention from elsewhere opens the input with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPubAtEvent(AtUser atUser) {
        showChatInput(atUser);
    }

    /**
     * Quitting PK dismisses the board and restores the normal layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onQuitPk(PkQuitEvent pkQuitEvent) {
        dismissPkProcess();
    }

    /**
     * Code 200 continues sharing and 100 opens guest live, only when every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.allGranted(grantResults)) {
            if (requestCode == 200) {
                shareLive();
            } else if (requestCode == 100) {
                showGuestLiveDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Joining shows the invite button in the host's room and the model switch in a viewer's;
     * leaving resets the guest view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelfJoinedEvent(LiveSwitchEvent event) {
        LogUtil.d("guest", "onSelfJoinedEvent");
        if (event.isJoined()) {
            m1v1InviteIv.setVisibility(hasNoAnchor() ? View.VISIBLE : View.GONE);
            m1v1ModelChangeIv.setVisibility(hasNoAnchor() ? View.GONE : View.VISIBLE);
        } else {
            guestView.reset();
        }
    }

    /**
     * Used only when the entry data says the user's own gifts do not come over IM; then the
     * event's wrapper feeds the combo row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelfLiveGift(LiveGiftEvent event) {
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

    /**
     * Only LIVE_SYS_TEXT wrappers are added, and only while the view exists.
     */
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

    /**
     * Rebuilds the sound pool released by onStop and resumes the combo list if it is still there.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isStopped) {
            isStopped = false;
            initSoundPool();
        }
        if (mGiftRd != null) {
            mGiftRd.resume();
        }

    }

    private boolean isRoomClosed;

    private boolean isGuideShown;

    /**
     * A new search starts from zero requests in MATCHING; the public flag is kept for retries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMatch(MatchStartEvent event) {
        matchCount = 0;
        pkState = PkData.State.MATCHING;
        isPkShowing = event.isPublic();
        loadPkData(isPkShowing);
    }

    /**
     * The sound pool is released while stopped and the combo list is reset.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseSoundPool();
        isStopped = true;
        if (mGiftRd != null) {
            mGiftRd.reset();
        }
    }

    /**
     * Passes the guest's video flag to the guest view, which must exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserEnableVideoEvent(VideoEnableEvent event) {
        LogUtil.d("guest", "onUserMuteVideoEvent");
        guestView.setVideoEnabled(event.enabled);
    }

    @Override
    public boolean checkPayload(PayloadWrapper wrapper) {
        return isAnchorPayload(wrapper);
    }

    // 幸运礼物
    @Override
    public void onLuckGift(PayloadWrapper<LiveLuckGift> wrapper) {
        if (isInitialized) return;
        LiveLuckGift luckGift = wrapper.getPayload();
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                long uid = UserManager.getInstance().getUser().getUid();
                long luckUserId = luckGift.getUser().getUid();
                getLiveNotifyView().showNotification(luckGift.toLiveNotification(), (uid == luckUserId));
            }
        });
    }

    /**
     * The bar is updated only with the prize-gift flag and while no path-gift area covers it.
     */
    private void updateSuperLuckView(PayloadWrapper<LiveSuperLuck> wrapper) {
        if (isPkActive() && autoScroll) {
            TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
                @Override
                protected void doWork() {
                    mSuperLuckView.updateData(wrapper.getPayload());
                }
            });
        }
    }

    // 路线礼物
    @Override
    public void onPathGift(PayloadWrapper<PathGift> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                getBigGiftView().addGift(wrapper.getPayload());
            }
        });
    }

    /**
     * Receives opened red packs from the EventBus and from openRedPack's callback; the view drops
     * that entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void removedOpenRedPack(RedPackList payload) {
        mLiveRedPackView.remove(payload);
    }

    /**
     * New red packs are appended to the red pack view.
     */
    @Override
    public void onRedPack(PayloadWrapper<RedPackList> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                mLiveRedPackView.add((RedPackList) wrapper.getPayload());
            }
        });
    }

    /**
     * Runs on the posting thread; a successful share is reported to the server and the result is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void shareEvent(ShareResultEvent event) {
        if (event != null && event.success) {
            liveViewModel.shareLive(getCurrentUid())
                    .enqueue(new ApiCallback<ApiResult>() {
                        @Override
                        public void onFailed(String message) {
                        }

                        @Override
                        public void onSucceed(ApiResult result) {
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void showGiftDialog(GiftDialogEvent event) {
        showGiftDialog2();
    }

    /**
     * Stores input type 1 before opening the chat input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInputDialog(InputDialogEvent event) {
        new LiveInputRepo().putInputType(1);
        showInputDialog2();
    }

    /**
     * Only while the banner page is visible. The payload's JSON is normalized by toJsonLiteral and
     * dropped if it does not parse, and the id is quoted; the page's getBannerData then receives
     * both.
     */
    @Override
    public void onH5Banner(PayloadWrapper<LiveH5BannerData> wrapper) {
        if (mBannerFl == null || mBannerFl.getVisibility() != View.VISIBLE)
            return;
        WebView webView = getBannerWebView();
        if (webView == null)
            return;
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveH5BannerData data = wrapper.getPayload();
                String jsonLiteral = toJsonLiteral(String.valueOf(data.getJson()));
                if (jsonLiteral == null)
                    return;
                // the id is quoted as a JS string literal so it cannot break out of the call
                String jsParam = "javascript:window.getBannerData(" + JSONObject.quote(String.valueOf(data.getId())) + "," + jsonLiteral + ")";
                webView.evaluateJavascript(jsParam, null);
            }
        });
    }

    /**
     * Parses the first JSON value. Objects, arrays, numbers, booleans and null are written back as
     * JSON, anything else is quoted as a string, and a parse failure returns null. For example
     * {"a":1} stays an object, while an unquoted abc becomes "abc".
     */
    private static String toJsonLiteral(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
                return value.toString();
            }
            return JSONObject.quote(String.valueOf(value));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The turntable icon follows the on flag, and CloseEvent is posted.
     */
    @Override
    public void onLiveOnoff(PayloadWrapper<LiveOnoff> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveOnoff onof = wrapper.getPayload();
                mIvTurntable.setVisibility(onof.isOn() ? View.VISIBLE : View.GONE);
                EventBus.getDefault().post(new CloseEvent());
            }
        });
    }

    /**
     * Hides the pre-live card and removes its pending timeout.
     */
    public void hidePreLive() {
        mPreLiveLl.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Lets the host end a pending PK search or invitation through resetPk.
     */
    public void requestPkReset() {
        resetPk();
    }

    /**
     * The popped page opens with the host uid appended.
     */
    @Override
    public void onPopPage(PayloadWrapper<LivePopPage> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                openWebUrl(wrapper.getPayload().getJumpUrl());
            }
        });
    }

    private void updateRedPointCount(AppRedPointCount count) {
        // The task count feeds the badge on the more button (onTaskCountChanged).
        if (count != null) {
            TaskCenterCountLiveData.getInstance().setUnreadCount(count.getTaskCount());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView(View rootView) {

    }


    // ---- room identity, lazily created overlay views, and the hooks the room's pieces call ----

    /**
     * anchor is the room to watch; null makes this the host's own room (LivePushActivity).
     * is1v1 marks a secret 1v1 room.
     */
    public static LiveFragment newInstance(@Nullable Anchor anchor, boolean is1v1) {
        LiveFragment fragment = new LiveFragment();
        fragment.anchor = anchor;
        fragment.isOneOnOneLive = is1v1;
        // the same flag as resetLiveState(Anchor) sets for a room it switches to
        fragment.isInitialized = is1v1;
        return fragment;
    }

    /**
     * The hosting context must be a FragmentActivity.
     */
    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * The live id of the room: from the entry data once it arrived, else from the anchor, else 0.
     */
    long getLiveId() {
        if (liveEntryData != null && liveEntryData.getLiveFull() != null
                && liveEntryData.getLiveFull().getLive() != null) {
            return liveEntryData.getLiveFull().getLive().getLiveId();
        }
        if (anchor != null && anchor.getLive() != null) {
            return anchor.getLive().getLiveId();
        }
        return 0L;
    }

    /**
     * The uid of the room's host: the anchor watched, or the signed-in user in their own room.
     * Null only when no user is signed in.
     */
    @Nullable
    Long getCurrentUid() {
        if (anchor != null && anchor.getUserBase() != null) {
            return anchor.getUserBase().getUid();
        }
        User self = UserManager.getInstance().getUser();
        return self == null ? null : self.getUid();
    }

    /**
     * Same uid as getCurrentUid, with 0 when no user is signed in.
     */
    long getAnchorUid() {
        Long uid = getCurrentUid();
        return uid == null ? 0L : uid;
    }

    /**
     * App confs are read first because the layout built next depends on them. The free gift combo
     * is set up afterwards (viewers only), and viewers' entry is reported to the server.
     */
    private void enterLiveRoom() {
        loadAppConfs();
        // The entry data of this room may already be there (the activity loads it); otherwise
        // onEntryDataLoaded applies it when it arrives.
        if (liveEntryData != null) {
            resetLiveState();
        }
        setupFreeGiftCombo();
        if (!hasNoAnchor()) {
            liveViewModel.notifyEnter(getLiveId());
        }
    }

    /**
     * Clears guest state: no guest on, no accept pending and no guest user.
     */
    private void initGuestLive() {
        hasGuest = false;
        guestLiveAccepted = false;
        guestLiveUser = null;
    }

    /**
     * PK starts idle with no match requests, and the shared handler is created here.
     */
    private void initPk() {
        pkState = PkData.State.IDLE;
        matchCount = 0;
        initMessageHandler();
    }

    /**
     * Builds the audience adapter before initView attaches it to the row.
     */
    private void initAudience() {
        initAudienceAdapter();
    }

    /**
     * Requests the host's red pack and rain state for the first time.
     */
    private void initRedPackRain() {
        observeRedPackState();
    }

    /**
     * The app-wide states the room shows: IM link and stream connection (reconnect banner), unread
     * messages and open tasks (badges).
     */
    private void observeLiveData() {
        IMStateLiveData.getInstance().observe(this, this::onImStateChanged);
        LiveStateLiveData.getInstance().observe(this, this::setLiveState);
        UnreadCountLiveData.getInstance().observe(this, this::onUnreadCountChanged);
        TaskCenterCountLiveData.getInstance().observe(this, this::onTaskCountChanged);
    }

    /**
     * Missing LiveData values count as 0; the more-button dot gets unread plus tasks.
     */
    private void refreshCountBadges() {
        Integer unread = UnreadCountLiveData.getInstance().getValue();
        Integer tasks = TaskCenterCountLiveData.getInstance().getValue();
        int unreadCount = unread == null ? 0 : unread;
        int taskCount = tasks == null ? 0 : tasks;
        updateUnreadCount(unreadCount);
        updateMoreUnreadCount(unreadCount + taskCount);
    }

    /**
     * The free-gift count again, after a combo ended or a failed load (see onFreeCountChanged).
     */
    private void observeLiveItems() {
        freeGiftComboCount++;
        liveItemsViewModel.loadFreeGift(true).observe(this, this::onFreeCountChanged);
    }

    /**
     * A room request starts: the loading indicator shows until its result handler hides it.
     */
    private void resetLoadState() {
        showLoading();
    }

    /**
     * A viewer who does not follow the host is reminded after FOLLOW_HINT_DELAY_MS (message 3).
     */
    private void scheduleFollowHint() {
        if (hasNoAnchor() || handler == null) {
            return;
        }
        handler.removeMessages(3);
        if (anchor.getRelation() != null && !anchor.getRelation().follow()) {
            handler.sendEmptyMessageDelayed(3, FOLLOW_HINT_DELAY_MS);
        }
    }

    /**
     * 3 x 60 x 1000 = 180000 ms.
     */
    static final long FOLLOW_HINT_DELAY_MS = 3 * 60 * 1000L;

    /**
     * One image URL per banner, in banners order, so banner positions match.
     */
    private List<String> getBannerUrls() {
        List<String> urls = new ArrayList<>();
        if (banners != null) {
            for (com.brirovio.dd.data.model.Banner banner : banners) {
                urls.add(banner.getImgUrl());
            }
        }
        return urls;
    }

    /**
     * A red-pack state for an earlier host (the room changed meanwhile) is dropped.
     */
    private void handleRedPackResult(long uid, ApiResult<RedPackInfo> result) {
        Long current = getCurrentUid();
        if (!result.isSuccess() || result.getData() == null || current == null || current != uid) {
            return;
        }
        handleRedPackRain(result.getData());
    }

    /**
     * Success marks the opponent as followed on the board if it exists; failure toasts.
     */
    private void onOpponentFollowResult(ApiResult<Object> result) {
        if (result.isSuccess()) {
            if (pkBoardView != null) {
                pkBoardView.setOpponentRelation(true);
            }
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Creates the board if needed, binds both sides and, when an opponent exists, fetches its info
     * for the board's follow state.
     */
    private void bindPkUsers(PkUser self, PkUser opponent) {
        ensurePkBoardView();
        pkBoardView.setUsers(self, opponent);
        if (opponent != null) {
            observeUserTip(opponent.getId());
        }
    }

    /**
     * Showing creates the board first; hiding does nothing while it was never created.
     */
    private void setPkBoardVisible(boolean visible) {
        if (visible) {
            ensurePkBoardView();
            pkBoardView.setVisibility(View.VISIBLE);
        } else if (pkBoardView != null) {
            pkBoardView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored without a board or once the view is gone.
     */
    private void onPkBoardUpdate(PkBoard board) {
        if (board == null || getView() == null) {
            return;
        }
        showPkBoard(board);
    }

    /**
     * The PK went back to idle while its board is still up: the room returns to its normal
     * layout.
     */
    private void onPkFinished() {
        // Posted to the main thread because onLiveText may run it from TaskRunner's executor.
        if (pkState == PkData.State.IDLE && isPkProcessing) {
            TaskRunner.getInstance().runOnUi(this::dismissPkProcess);
        }
    }

    /**
     * Skipped while the wish view is unbound.
     */
    private void updateLiveWish(boolean visible) {
        if (mLiveWishView != null) {
            mLiveWishView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * While the gift panel is open the super-luck bar sits above it.
     */
    private void updateSuperLuckLayout(boolean giftPanelShown) {
        if (mSuperLuckView != null) {
            mSuperLuckView.setTranslationY(giftPanelShown ? -DensityUtil.dp2px(GIFT_PANEL_DP) : 0f);
        }
    }

    /**
     * Height in dp the super-luck bar is raised by while the gift panel is open.
     */
    static final int GIFT_PANEL_DP = 320;

    /**
     * Gift total of the user's last combo, the starting point of the next progress animation.
     */
    private long lastSuperLuckValue;

    /**
     * The viewer's own combos move the super-luck progress from the last total to the new one.
     */
    private void updateSuperLuckProgress(GiftCombo combo) {
        User self = UserManager.getInstance().getUser();
        if (mSuperLuckView == null || self == null || combo.getTheUserId() != self.getUid()) {
            return;
        }
        long value = combo.getTheSendGiftSize();
        mSuperLuckView.showCombo(lastSuperLuckValue, value);
        lastSuperLuckValue = value;
    }

    /**
     * Visible only for a successful answer with data.
     */
    private void updateTurntableVisibility(ApiResult result) {
        boolean on = result != null && result.isSuccess() && result.getData() != null;
        mIvTurntable.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs for the pub view's wish line; it opens the wish pool.
     */
    private void refreshAfterClick(View view) {
        openWishPoolDialog();
    }

    /**
     * Long press on the room root opens the more dialog and consumes the press.
     */
    private boolean onMoreLongClick(View view) {
        showMoreDialog();
        return true;
    }

    private PubView.OnUsernameClickListener createUsernameClickListener() {
        // Usernames in chat open the sender's profile, skipped for mystery senders.
        return user -> showProfileDialog(getLiveId(), user.getUid(), user.isMystery(), false);
    }

    private PubView.OnUsernameLongClickListener createAudienceClickListener() {
        // Long-pressing a username in chat starts an @ mention.
        return this::onAtUser;
    }

    /**
     * The channel string picks the share target; unknown channels share a link. After any share
     * the host's share is reported and a failure is only logged.
     */
    private void shareToPlatform(ShareInfo shareInfo, String channel) {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        switch (channel) {
            case "FACEBOOK":
                ShareIntents.shareToFacebook(host, shareInfo);
                break;
            case "INSTAGRAM":
                ShareIntents.shareToInstagram(host, shareInfo);
                break;
            case "TWITTER":
                ShareIntents.shareToTwitter(host, shareInfo);
                break;
            case "WHATSAPP":
                ShareIntents.shareToWhatsApp(host, shareInfo);
                break;
            case "LINE":
                ShareIntents.shareToLine(host, shareInfo);
                break;
            default:
                ShareIntents.shareToLink(host, shareInfo);
                break;
        }
        Long uid = getCurrentUid();
        if (uid != null) {
            liveViewModel.shareLive(uid).enqueue(new ApiCallback<ApiResult>() {
                @Override
                public void onSucceed(ApiResult result) {
                }

                @Override
                public void onFailed(String message) {
                    LogUtil.e("LiveFragment", "shareLive: " + message);
                }
            });
        }
    }

    /**
     * 1v1 rooms: the host picks whom to call from its fans.
     */
    private void show1v1Dialog() {
        // Lists candidates for this live and host uid.
        Live1v1UserDialog.newInstance(getLiveId(), getAnchorUid())
                .show(getChildFragmentManager(), "live1v1UserDialog");
    }

    /**
     * Room settings: the room type (public, passphrase, ticket).
     */
    private void showActiveSettings() {
        // Room settings are the room type dialog.
        showRoomTypeDialog();
    }

    private void showPkList() {
        // The PK history of this live.
        PkRecordDialog.newInstance(getLiveId()).show(getChildFragmentManager(), "pkRecordDialog");
    }

    /**
     * The room's chat: the message list in a sheet.
     */
    private void openChatGroup() {
        // Opens the message dialog of this live.
        showMsgDialog();
    }

    /**
     * The beauty and effect options close the dialog first and then open their settings.
     */
    private void showAnchorMoreDialog() {
        AnchorMoreDialog dialog = AnchorMoreDialog.newInstance();
        dialog.setOnBeautyClickListener(this::onMoreDialogOption1);
        dialog.setOnEffectClickListener(this::onMoreDialogOption2);
        dialog.show(getChildFragmentManager(), AnchorMoreDialog.class.getName());
    }

    /**
     * A PK invitation waits for its answer: the PK entry tells how long.
     */
    public void onPkInviteTick(long remainingMillis) {
        if (mPkIv != null) {
            mPkIv.setContentDescription(getString(R.string.pk_invite_waiting, (remainingMillis + 999) / 1000));
        }
    }

    /**
     * A wish-pool notice in the public chat (posted 30 s after the wish changed, message 7).
     */
    void sendWishTip(String text) {
        if (mPubPv == null) {
            return;
        }
        LiveText liveText = new LiveText();
        liveText.setText(text);
        PayloadWrapper<LiveText> wrapper = new PayloadWrapper<>();
        wrapper.setPayloadType(PayloadType.LIVE_WISH_TIPS);
        wrapper.setPayload(liveText);
        mPubPv.addMessage(wrapper);
    }

    /**
     * The guest came or went: the guest view is laid out anew and the room around it follows.
     */
    private void refreshGuestLayout() {
        if (hasGuest && guestView != null) {
            layoutGuestView();
        }
        applyRoomLayout();
    }

    /**
     * A row of the popularity ranking was tapped: the ranking closes and the viewer's profile
     * opens (the row view carries the viewer as its tag).
     */
    private void onRankDialogDismiss(RankHotDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        if (view.getTag() instanceof UserBase) {
            UserBase user = (UserBase) view.getTag();
            showProfileDialog(getLiveId(), user.getUid(), user.isMystery(), false);
        }
    }

    /**
     * The follow of the room's host went through: the follow button goes, the chat stops offering
     * it, and the rest of the app hears of it (FollowEvent).
     */
    private void onFollowResult(ApiResult<Object> result) {
        mFollowIv.setEnabled(true);
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMessage());
            return;
        }
        if (anchor != null && anchor.getRelation() != null) {
            anchor.getRelation().setFollow(true);
        }
        mFollowIv.setVisibility(View.GONE);
        mPubPv.refreshFollowState();
        EventBus.getDefault().post(new FollowEvent(true));
    }

    /**
     * The room's entry data, loaded again (e.g. after a reconnect), replaces the one shown.
     */
    private void onAnchorEventResult(ApiResult<LiveEntryData> result) {
        if (!result.isSuccess() || result.getData() == null) {
            ToastUtil.show(result.getMessage());
            return;
        }
        liveEntryData = result.getData();
        resetLiveState();
    }

    /**
     * A viewer in the audience row opens their profile.
     */
    private void onAudienceItemClick(int position) {
        LiveSimpleUser user = audienceAdapter.getItem(position);
        if (user != null) {
            showProfileDialog(getLiveId(), user.getUid(), user.isMystery(), hasNoAnchor());
        }
    }

    /**
     * While a PK match is searched, the PK entry cycles through the candidates' avatars
     * (message 10086, see cycleIcon).
     */
    private void startPkProgress() {
        if (eventPayloads == null || eventPayloads.isEmpty() || handler == null) {
            return;
        }
        iconIndex = 0;
        handler.removeMessages(10086);
        handler.sendEmptyMessage(10086);
    }

    // ---- gift combo rows ----

    static final long FIRE_BORDER_VALUE = 999L;

    /**
     * Shows "x" and the count in the US locale, so the digits stay ASCII whatever the device
     * locale.
     */
    private void updateComboCount(int times, AppCompatTextView countView, int oldCount) {
        countView.setText(String.format(java.util.Locale.US, "x%d", times));
    }

    /**
     * The combo's timer ring restarts on every combo step, with its sound.
     */
    private void updateComboGift(LottieAnimationView timeSav, int count, GiftCombo combo, boolean update) {
        if (timeSav == null) {
            return;
        }
        timeSav.setVisibility(View.VISIBLE);
        timeSav.setFailureListener(t -> timeSav.setVisibility(View.INVISIBLE));
        if (!update) {
            timeSav.setAnimation("lottie/gift_combo_time.json");
        }
        timeSav.setProgress(0f);
        timeSav.playAnimation();
        if (soundPool != null && comboCounts != null) {
            playSound(count + 1);
        }
    }

    /**
     * The row catches fire when its total passes FIRE_BORDER_VALUE.
     */
    private void updateFireBorder(LottieAnimationView fireSav, long oldValue, long newValue) {
        if (fireSav == null || newValue < FIRE_BORDER_VALUE || oldValue >= FIRE_BORDER_VALUE) {
            return;
        }
        fireSav.setVisibility(View.VISIBLE);
        fireSav.setFailureListener(t -> fireSav.setVisibility(View.INVISIBLE));
        fireSav.setAnimation("lottie/gift_combo_fire.json");
        fireSav.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
        fireSav.playAnimation();
    }

    /**
     * A newly shown row checks the fire border from 0, so a first gift worth 999 or more lights it
     * at once.
     */
    private void playGiftComboAnimation(View view, GiftCombo combo, int count) {
        AppCompatTextView countView = view.findViewById(R.id.combo_giftCounts_tv);
        LottieAnimationView timeSav = view.findViewById(R.id.combo_timeSav);
        updateComboCount(combo.getTimes(), countView, count);
        updateComboGift(timeSav, count, combo, false);
        LottieAnimationView fireSav = view.findViewById(R.id.combo_fireSav);
        updateFireBorder(fireSav, 0L, combo.getTheSendGiftSize());
    }

    /**
     * Stops the animation and rewinds it, so a recycled row starts clean.
     */
    private void stopLottie(LottieAnimationView view) {
        view.cancelAnimation();
        view.setProgress(0f);
    }

    // ---- overlay views made on first use ----

    BigGiftView getBigGiftView() {
        if (bigGiftView == null) {
            bigGiftView = new BigGiftView(requireContext());
            bigGiftView.setLiveCycleOwner(this);
            addOverlay(bigGiftView, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        return bigGiftView;
    }

    /**
     * Created on first use as a full-size overlay.
     */
    LiveEntryAnim getLiveEntryAnim() {
        if (liveEntryAnim == null) {
            liveEntryAnim = new LiveEntryAnim(requireContext());
            addOverlay(liveEntryAnim, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        return liveEntryAnim;
    }

    /**
     * Created on first use at NOTIFY_TOP_DP from the top; clicks are routed by style through
     * handleNotificationStyle.
     */
    LiveNotifyView getLiveNotifyView() {
        if (liveNotifyView == null) {
            liveNotifyView = new LiveNotifyView(requireContext());
            liveNotifyView.setOnViewClickListener(this::handleNotificationStyle);
            addOverlay(liveNotifyView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(NOTIFY_TOP_DP));
        }
        return liveNotifyView;
    }

    /**
     * A second notification line under the first, for other users' super-luck.
     */
    LiveNotifyView getSecondaryNotifyView() {
        if (liveNotifyBanner == null) {
            liveNotifyBanner = new LiveNotifyView(requireContext());
            liveNotifyBanner.setOnViewClickListener(this::handleNotificationStyle);
            addOverlay(liveNotifyBanner, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(NOTIFY_TOP_DP + 44));
        }
        return liveNotifyBanner;
    }

    /**
     * Created on first use at BULLET_TOP_DP, binding each bullet through bindBulletScreen.
     */
    BulletScreenView<BulletScreen> getBulletScreenView() {
        if (bulletScreenView == null) {
            bulletScreenView = new BulletScreenView<>(requireContext(), R.layout.item_bullet_screen, this::bindBulletScreen);
            addOverlay(bulletScreenView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(BULLET_TOP_DP));
        }
        return bulletScreenView;
    }

    static final int NOTIFY_TOP_DP = 100;
    static final int BULLET_TOP_DP = 190;

    /**
     * Adds an overlay view to the room's root, full width, at the top with the given offset
     * (height MATCH_PARENT fills the room).
     */
    private void addOverlay(View view, int height, int topMargin) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, height);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        params.topMargin = topMargin;
        mRootCl.addView(view, params);
    }

    /**
     * Holds the fragment weakly so queued combo rows do not keep it alive; most callbacks return
     * null once it is gone.
     */
    public static class GiftComboAdapter implements RewardLayout.ComboAdapter<GiftCombo> {

        private WeakReference<LiveFragment> fragmentRef;

        public GiftComboAdapter(LiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * A gift continues a shown combo when the same user sends the same gift.
         */
        @Override
        public boolean isSameCombo(GiftCombo shown, GiftCombo incoming) {
            return shown.getTheUserId() == incoming.getTheUserId() && shown.getGiftId() == incoming.getGiftId();
        }

        @Override
        public View updateCombo(View view, GiftCombo oldCombo, GiftCombo newCombo, int oldCount) {
            if (fragmentRef == null || fragmentRef.get() == null) return null;
            AppCompatTextView textView = view.findViewById(R.id.combo_giftCounts_tv);
            NumberTextView sizeView = view.findViewById(R.id.combo_giftSize_tv);
            LottieAnimationView timeSav = view.findViewById(R.id.combo_timeSav);
            LottieAnimationView fireSav = view.findViewById(R.id.combo_fireSav);
            fragmentRef.get().updateComboCount(newCombo.getTimes(), textView, oldCount);
            fragmentRef.get().updateComboGift(timeSav, oldCount, newCombo, true);
            long oldGiftValue = oldCombo.getTheSendGiftSize();
            long newGiftValue = newCombo.getTheSendGiftSize();
            if (newGiftValue > oldGiftValue) {
                sizeView.animateNumber(oldGiftValue, newGiftValue);
            }
            oldCombo.setTheSendGiftSize(newGiftValue);
            fragmentRef.get().playScaleAnimation(oldCount, sizeView);
            fragmentRef.get().updateFireBorder(fireSav, oldGiftValue, newGiftValue);
            if (fragmentRef.get().isPkActive()) {
                fragmentRef.get().updateSuperLuckProgress(newCombo);
            }
            return view;
        }

        @Override
        public View bindCombo(View view, GiftCombo data) {
            if (fragmentRef == null || fragmentRef.get() == null) return null;
            AppCompatImageView imageRank = view.findViewById(R.id.combo_rank_iv);
            GradientTextView textUserName = view.findViewById(R.id.combo_userName_tv);

            MainAvatarView imageAvatar = view.findViewById(R.id.combo_avatar_riv);
            AppCompatImageView imageView = view.findViewById(R.id.combo_gift_iv);
            NumberTextView longText = view.findViewById(R.id.combo_giftSize_tv);
            if (imageRank.getTag() == null) {
                View.OnClickListener listener = temp -> onComboClick(view, temp);
                imageRank.setOnClickListener(listener);
                imageRank.setTag(listener);
            } else {
                imageRank.setOnClickListener((View.OnClickListener) imageRank.getTag());
            }
            if (data.isMystery()) {
                // anonymous sender avatar
                imageAvatar.setAvatar(R.drawable.ic_mystery_avatar, "");
                textUserName.setBold(true);
                textUserName.enableGradient();
                textUserName.setText(R.string.live_anony_user);
                imageRank.setBackgroundResource(BadgeResources.INSTANCE.getDefaultIconRes());
            } else {
                imageAvatar.setAvatar(data.getAvatar(), data.getHeadwear());
                textUserName.setBold(false);
                textUserName.disableGradient();
                textUserName.setText(Html.fromHtml(data.getUserName()));
                imageRank.setBackgroundResource(BadgeResources.INSTANCE.getRankIconRes(data.getStyle()));
            }
            longText.setText(String.valueOf(data.getTheSendGiftSize()));
            ImageLoader.load(fragmentRef.get().activity, data.getGiftImg(), imageView);
            return view;
        }

        @Override
        public AnimationSet createEnterAnimation() {
            if (fragmentRef == null || fragmentRef.get() == null) return null;
            return AnimationFactory.create(fragmentRef.get().activity);
        }

        @Override
        public void onComboShown(View view, GiftCombo oldCombo, int oldCount) {
            fragmentRef.get().playGiftComboAnimation(view, oldCombo, oldCount);
        }

        @Override
        public void onComboRecycled(View view) {
            view.clearAnimation();
            MainAvatarView avatarView = view.findViewById(R.id.combo_avatar_riv);
            LottieAnimationView timeSav = view.findViewById(R.id.combo_timeSav);
            LottieAnimationView fireSav = view.findViewById(R.id.combo_fireSav);
            if (avatarView != null) {
                avatarView.reset();
            }
            if (timeSav != null) {
                fragmentRef.get().stopLottie(timeSav);
                LogUtil.d("fzt", "target timeSav");
                timeSav.setVisibility(View.INVISIBLE);
            }
            if (fireSav != null) {
                fragmentRef.get().stopLottie(fireSav);
                LogUtil.d("fzt", "target fireSav");
                fireSav.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Needs the combo stored as the row's tag; the sender's profile opens unless the sender is
         * a mystery user.
         */
        private void onComboClick(View view, View temp) {
            if (fragmentRef == null || fragmentRef.get() == null || view.getTag() == null)
                return;
            GiftCombo giftCombo = (GiftCombo) view.getTag();
            fragmentRef.get().showProfileDialog(fragmentRef.get().getLiveId(), giftCombo.getTheUserId(), giftCombo.isMystery(), false);
        }
    }
}
