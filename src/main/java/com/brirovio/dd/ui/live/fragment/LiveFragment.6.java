package com.brirovio.dd.ui.live.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.R;
import com.brirovio.dd.event.ExchangeEvent;
import com.brirovio.dd.message.dispatch.GuestLiveBus;
import com.brirovio.dd.message.dispatch.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveCount;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveChat;
import com.brirovio.dd.data.im.payload.live.LiveEntry;
import com.brirovio.dd.data.im.payload.live.LiveFollow;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveNobleUpgrade;
import com.brirovio.dd.data.im.payload.live.LiveStatistics;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.im.payload.live.LiveWish;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkResult;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.RpRain;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.PkRepo;
import com.brirovio.dd.data.repository.TurntableRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.adapter.SimpleAudienceAdapter;
import com.brirovio.dd.ui.live.dialog.PkMatchDialog;
import com.brirovio.dd.ui.live.dialog.PkProcessDialog;
import com.brirovio.dd.ui.live.dialog.SuperLuckDialog;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveGuideView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.rp.RedPackRainLiveCdView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.vm.LiveItemsViewModel;
import com.brirovio.dd.vm.UserViewModel;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the live room screen. It takes room payloads as a PayloadListener registered with
 * GuestLiveBus, and it also receives ExchangeEvent through EventBus. Most callbacks do their view
 * work inside a LifecycleAwareTask bound to this fragment, run by TaskRunner, rather than in the
 * callback itself.
 */
public class LiveFragment extends BaseFragment implements PayloadListener {

    LiveEntryAnim liveEntryAnim;

    @BindView(R.id.live_banner)
    Space mTopSpace;
    @BindView(R.id.live_fl_pk)
    FrameLayout mFlPk;
    @BindView(R.id.live_pk_progress)
    PkInviteProgressView mPkProgress;
    @BindView(R.id.live_pk_recommend_tv)
    AppCompatTextView mRecommendCardTv;
    @BindView(R.id.live_iv_follow)
    AppCompatImageView mFollowIv;
    @BindView(R.id.live_pub)
    PubView mPubPv;
    @BindView(R.id.live_iv_gift)
    LottieAnimationView mGiftIv;
    @BindView(R.id.live_gift_rd)
    RewardLayout mGiftRd;
    @BindView(R.id.live_tv_say)
    TextView mSayTv;
    @BindView(R.id.live_small_notification)
    LiveNotificationSmallView mSmallNotificationView;
    @BindView(R.id.live_wish_view)
    LiveWishView mLiveWishView;
    @BindView(R.id.rp_rain_cd_iv)
    RedPackRainLiveCdView mRedPackRainLiveCdView;
    @BindView(R.id.live_rl)
    ConstraintLayout mRootCl;

    @BindView(R.id.live_tv_label)
    AppCompatTextView mLabelTv;
    @BindView(R.id.live_tv_hour_rank)
    AppCompatTextView mHourRankTv;
    @BindView(R.id.live_tv_hot)
    AppCompatTextView mHotTv;
    @BindView(R.id.live_free_gift_view)
    View mFreeGiftView;
    @BindView(R.id.gift_combo_view)
    FreeGiftComboView mFreeGiftComboView;
    @BindView(R.id.live_pre_ll)
    LinearLayoutCompat mPreLiveLl;
    @BindView(R.id.live_pre_avatar)
    AppCompatImageView mPreAvatarIv;
    @BindView(R.id.live_reconnect)
    AppCompatTextView mReconnectTv;
    @BindView(R.id.guest_live_count_tv)
    AppCompatTextView mGuestLiveCountTv;
    @BindView(R.id.guest_live_iv)
    AppCompatImageView mGuestLiveIv;

    GuestView guestView;

    private LiveEntryData liveEntryData;
    private FragmentHandler handler;
    private FragmentActivity activity;
    private Unbinder unbinder;

    private SoundPool soundPool;
    private ArrayMap<Integer, ObjectAnimator> animators;
    private int guideStep;
    private LiveGuideView guideView;

    private boolean followed;
    private boolean isGuestLive;
    private boolean isPkShowing;
    private PkBoard pkBoard;
    private PkBoardView pkBoardView;
    private List<com.brirovio.dd.data.model.Banner> banners;
    private boolean isFlPkEnabled;
    private boolean isInitialized;

    private Map<Integer, Integer> comboCounts;

    private ConfirmDialog confirmDialog;
    private boolean isFirstLoad = true;

    private LiveItemsViewModel liveItemsViewModel;
    private UserViewModel userViewModel;
    private TurntableRepo turntableRepo;
    private LiveRoomType roomType;
    private boolean guestLiveAccepted;
    private long lastPkTime;
    private PkData.State pkState = PkData.State.IDLE;
    private int counter = 0;
    private Runnable hideRunnable = () -> hidePreLive();
    private boolean isBusy = false;

    private SimpleAudienceAdapter audienceAdapter;

    @Override
    public void onGuestHello(PayloadWrapper<GuestLiveHello> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                // hasGuest is set before entering so that later board payloads for this same guest
                // take the update path in onGuestBoard instead of entering a second time.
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

    public void showPreLive(Anchor anchor) {
        // Assumes the anchor always carries a UserBase. A null one throws here.
        UserBase user = anchor.getUserBase();
        this.mPreLiveLl.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), user.getAvatar(),
                2131231778, 2131231778, mPreAvatarIv);
        // Hides the pre-live view after 30 * 1000 = 30000 ms.
        handler.postDelayed(hideRunnable, 30 * 1000);
    }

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

    @Override
    public void onNobleUpgrade(PayloadWrapper<LiveNobleUpgrade> wrapper) {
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

    @Override
    public void onLiveGift(PayloadWrapper<LiveGift> wrapper) {
        // The bound views only exist while the fragment has a view, so the payload is dropped when
        // detached or when there is no view.
        if (isDetached() || getView() == null) {
            return;
        }
        // getPayload() returns a LiveGift, read here through its LiveChat type. The null checks
        // run before any work is queued, so the task below can use the payload without checking
        // again.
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
                    getBigGiftView().play(liveGift);
                }
                if (liveGift.showInPub()) {
                    mPubPv.addMessage(wrapper);
                }
            }
        });
        // Assumes a logged-in user. getUser() is dereferenced with no check.
        long uid = UserManager.getInstance().getUser().getUid();
        // 过滤自己赠送的礼物
        if (liveEntryData != null && !liveEntryData.isSelfSendGift() && user.getUid() == uid) {
            return;
        }
        onGiftReceived(wrapper);
    }

    @Override
    public void onRedPointCount(PayloadWrapper<AppRedPointCount> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                AppRedPointCount count = wrapper.getPayload();
                // A task count of -1 leaves the sticky AppRedPointCount alone. Otherwise the
                // existing sticky event is updated in place, or this payload becomes the sticky
                // event when none exists. updateRedPoint runs in every case, even with a null
                // payload.
                if (count != null && count.getTaskCount() != -1) {
                    AppRedPointCount current = EventBus.getDefault().getStickyEvent(AppRedPointCount.class);
                    if (current != null) {
                        current.setTaskCount(count.getTaskCount());
                    } else {
                        EventBus.getDefault().postSticky(count);
                    }
                }
                updateRedPoint(wrapper.getPayload());
            }
        });
    }

    @Override
    public void onLiveFollow(PayloadWrapper<LiveFollow> wrapper) {
        LiveFollow follow = wrapper.getPayload();
        if (isDetached() || getView() == null) {
            return;
        }
        // The payload's followed flag is overwritten with this fragment's own state before the
        // message is shown.
        follow.setFollowed(followed);
        mPubPv.addMessage(wrapper);
    }

    private boolean hasGuest;
    private GuestLiveUser guestLiveUser;

    @Override
    public void onGuestBoard(PayloadWrapper<GuestLiveBoard> wrapper) {
        LogUtil.debug("onGuestBoardChanged", "onGuestBoardChanged");
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                List<GuestLiveUser> users = wrapper.getPayload().getUsers();
                if (users != null && !users.isEmpty()) {
                    // Only the first user on the board counts. With no current guest, it enters
                    // guest mode. A different uid or a change in video() calls updateGuest. An
                    // empty or null list while a guest is present returns to audience mode. With
                    // no guest it does nothing.
                    if (!hasGuest) {
                        hasGuest = true;
                        guestLiveUser = users.get(0);
                        enterGuestLive(guestLiveUser);
                        refreshGuestLayout();
                    } else {
                        GuestLiveUser user = users.get(0);
                        // A null first entry, or no stored guest, leaves the current state as it
                        // is.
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
                        showAudienceMode();
                        refreshGuestLayout();
                    }
                }

            }
        });
    }

    @Override
    public void onGuestCount(PayloadWrapper<GuestLiveCount> wrapper) {
        // The waiting count is shown only when hasNoAnchor() is true and isInitialized is false.
        if (hasNoAnchor() && !isInitialized) {
            TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
                @Override
                protected void doWork() {
                    int count = wrapper.getPayload().getWaitingCount();
                    if (count > 0) {
                        mGuestLiveIv.setSelected(true);
                        mGuestLiveCountTv.setVisibility(View.VISIBLE);
                        // Counts over 99 are capped in the display, so 150 shows "99".
                        if (count > 99) {
                            mGuestLiveCountTv.setText("99");
                        } else {
                            mGuestLiveCountTv.setText(String.valueOf(count));
                        }
                    } else {
                        mGuestLiveIv.setSelected(false);
                        // INVISIBLE rather than GONE, so the badge keeps its layout space when
                        // there is no one waiting.
                        mGuestLiveCountTv.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onLiveStatistics(PayloadWrapper<LiveStatistics> wrapper) {
        LiveStatistics statistics = wrapper.getPayload();
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                // Income and its icon are set only when hasNoAnchor() is true. Rank and hot are
                // always updated.
                if (hasNoAnchor()) {
                    mLabelTv.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231429, 0, 0, 0);
                    mLabelTv.setText(NumberFormatUtil.format(statistics.getIncome()));
                }
                int hourRank = statistics.getHourRank();
                // Ranks above 30 show as the prefix plus "30+". Zero or below shows a fixed
                // string. Anything else shows the prefix plus the number, so 12 gives the prefix
                // followed by "12".
                if (hourRank > 30) {
                    mHourRankTv.setText(getString(2131821350) + "30+");
                } else if (hourRank <= 0) {
                    mHourRankTv.setText(2131821609);
                } else {
                    mHourRankTv.setText(getString(2131821350) + hourRank);
                }
                mHotTv.setText(NumberFormatUtil.format(statistics.getHot()));
            }
        });
    }

    @Override
    public void onPkMatchFound(PayloadWrapper<PkInvitation> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                // The match dialog is removed only while in MATCHING state. The progress is reset
                // in every case.
                if (pkState == PkData.State.MATCHING) {
                    DialogUtil.removeDialog(getChildFragmentManager(), PkMatchDialog.class.getName());
                }
                mPkProgress.reset();
                resetPkProgress();
            }
        });
    }

    @Override
    public void onLiveEntry(PayloadWrapper<LiveEntry> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                LiveEntry entry = wrapper.getPayload();
                // Entries from mystery users and the user's own entry show nothing at all.
                if (entry.getUser().isMystery()) {
                    return;
                }
                if (isSelfEntry(entry)) {
                    return;
                }
                // A highlight above 0, or any SVGA or MP4 url, plays the entry animation instead
                // of adding a pub message. It never does both.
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

    @Override
    public void onLiveText(PayloadWrapper<LiveText> wrapper) {
        if (isDetached() || getView() == null) {
            return;
        }
        mPubPv.addMessage(wrapper);

        // After each text message, a public room with hasNoAnchor() true and isBusy false runs
        // onPkFinished through TaskRunner, without a LifecycleAwareTask.
        if (hasNoAnchor() && !isBusy && LiveRoomType.PUBLIC == roomType) {
            TaskRunner.getInstance().execute(this::onPkFinished);
        }
    }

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
     * MAIN_ORDERED delivers the event on the main thread, queued in posting order, so the combo
     * view is touched on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void buyFreeGift(ExchangeEvent event) {
        mFreeGiftComboView.addCombo(event.getGiftCount());
    }

    public void setPkVisible(boolean visible) {
        // The flag is recorded even when mFlPk is not bound.
        isFlPkEnabled = visible;
        if (mFlPk != null) {
            mFlPk.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSuperLuck(PayloadWrapper<LiveSuperLuck> wrapper) {
        if (!isPkActive()) {
            return;
        }
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveSuperLuck luck = wrapper.getPayload();
                LiveUser user = luck.getUser();
                long uid = UserManager.getInstance().getUser().getUid();
                // For the user's own super-luck, any open SuperLuckDialog is removed first, so
                // only one is shown. Other users' luck goes to the secondary notification view.
                if (user.getUid() == uid) {
                    DialogUtil.removeDialog(getChildFragmentManager(), SuperLuckDialog.class.getName());
                    SuperLuckDialog dialog = SuperLuckDialog.FACTORY.create(luck, hasNoAnchor());
                    dialog.setActionClickListener(view -> showGiftDialog());
                    dialog.showDialog(getChildFragmentManager());
                } else {
                    getSecondaryNotifyView().show(luck.toLiveNotification(), false);
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        animators = new ArrayMap<>();
        turntableRepo = new TurntableRepo();
        // From this point on, buyFreeGift can be delivered.
        EventBus.getDefault().register(this);
        initViewModels();
        initGuestLive();
        initPk();
        initAudience();
        initRedPackRain();
        observeLiveData();
        loadBubble(null);
        initSound();
    }

    public void startRecommendCountdown(long recoverTime) {
        // lastPkTime holds the milliseconds left until recoverTime. For example, recoverTime = now
        // + 90000 gives 90000. No countdown starts when the time has already passed.
        lastPkTime = recoverTime - System.currentTimeMillis();
        if (lastPkTime > 0) {
            // 8: 开始推荐卡倒计时
            handler.sendEmptyMessage(8);
            mRecommendCardTv.setText("--");
            mRecommendCardTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPkBoardRefresh(PayloadWrapper<PkBoard> wrapper) {
        postPkBoard(wrapper.getPayload());
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, v);
        // When the fragment is recreated from saved state, dialogs kept by the child
        // FragmentManager are cleared first.
        if (savedInstanceState != null) {
            DialogUtil.clearDialogs(getChildFragmentManager());
        }
        // Registration comes after ButterKnife.bind, so payload callbacks find the views bound.
        GuestLiveBus.getInstance().register(this);
        StatusBarUtil.adjustTopSpace(getContext(), mTopSpace);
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

    public void showLiveGuide() {
        // The guide is inflated at most once. After inflate the stub is no longer in the
        // hierarchy, so the null check covers later calls. getView() is assumed non-null here.
        if (guideView == null) {
            View container = getView();
            ViewStub viewStub = (ViewStub) container.findViewById(R.id.live_guide);
            if (viewStub != null) {
                View v = viewStub.inflate();
                guideView = (LiveGuideView) v;
                guideView.showGuides(mFollowIv, mSayTv, mGiftIv, mFreeGiftView);
                guideView.advanceGuide();
            }
        }
    }

    @Override
    protected void initLiveRoom() {
        // Any exception while entering the room finishes the host activity instead of leaving a
        // half-entered room.
        try {
            enterLiveRoom();
        } catch (Exception e) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }
    }

    @Override
    public void onPkResult(PayloadWrapper<PkResult> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(LiveFragment.this) {
            @Override
            protected void doWork() {
                // PK results are applied only while isGuestLive is true. The stored PK start time
                // is cleared only when hasNoAnchor() is true. The state moves to SUMMARY before
                // the board shows the result.
                if (isGuestLive) {
                    DialogUtil.removeDialog(getChildFragmentManager(), PkProcessDialog.class.getName());
                    if (hasNoAnchor()) {
                        new PkRepo().clearStartPkTime();
                    }
                    pkState = PkData.State.SUMMARY;
                    pkBoardView.setResult(wrapper.getPayload());
                }
            }
        });
    }

    @Override
    public void onPkInvited(PayloadWrapper<PkInvitation> wrapper) {
        LogUtil.debug("onLivePkInvited", "onLivePkInvited");
        // Invitations are ignored while a guest is present or while in guest live.
        if (hasGuest || isGuestLive) {
            return;
        }
        // 只跳过一次邀请，并清除标记
        if (guestLiveAccepted) {
            guestLiveAccepted = false;
            return;
        }
        PkInvitation invitation = wrapper.getPayload();
        // In IDLE every invitation is shown. In LOOP only an invitation from the same opponent is
        // shown. In any other state the invitation is dropped.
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

}
