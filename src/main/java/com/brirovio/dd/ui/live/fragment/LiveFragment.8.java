package com.brirovio.dd.ui.live.fragment;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.R;
import com.brirovio.dd.core.im.payload.PayloadListener;
import com.brirovio.dd.core.net.ResponseCallback;
import com.brirovio.dd.core.net.result.ApiResult;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveH5BannerData;
import com.brirovio.dd.data.im.payload.live.LiveLuckGift;
import com.brirovio.dd.data.im.payload.live.LiveOnoff;
import com.brirovio.dd.data.im.payload.live.LivePopPage;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.data.im.payload.live.PathGift;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.GiftCombo;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.RedPackList;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.LiveInputRepo;
import com.brirovio.dd.data.repository.TurntableRepo;
import com.brirovio.dd.event.CloseEvent;
import com.brirovio.dd.event.GiftDialogEvent;
import com.brirovio.dd.event.InputDialogEvent;
import com.brirovio.dd.event.MatchStartEvent;
import com.brirovio.dd.event.ShareResultEvent;
import com.brirovio.dd.event.VideoEnableEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.live.LiveGuideView;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.ui.widget.live.rp.RedPackView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.ui.widget.rewardlayout.anim.AnimationFactory;
import com.brirovio.dd.ui.widget.risenum.NumberTextView;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.vm.GuestLiveViewModel;
import com.brirovio.dd.vm.LiveItemsViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.TurntableViewModel;
import com.brirovio.dd.vm.UserViewModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveFragment extends BaseFragment implements PayloadListener {

    @BindView
    FrameLayout mBannerFl;
    private FragmentActivity activity;
    LiveNotifyView liveNotifyBanner;

    // 连送礼物视图
    @BindView
    RewardLayout mGiftRd;
    private Map<Integer, Integer> comboCounts;
    private boolean giftIncrLimit;

    private boolean isInitialized;

    private ArrayMap<Integer, ObjectAnimator> animators;

    private boolean isPkShowing;

    private boolean autoScroll = true;
    private FragmentHandler handler;

    LiveEntryAnim liveEntryAnim;
    BulletScreenView<BulletScreen> bulletScreenView;
    private LiveGuideView guideView;

    private boolean isBusy = false;

    private TurntableViewModel turntableViewModel;

    private boolean isHotVisible;


    private boolean isPublicRoom;

    private boolean isRoomClosed;

    private boolean isGuideShown;

    private TurntableRepo turntableRepo;

    private LiveItemsViewModel liveItemsViewModel;

    private LiveViewModel liveViewModel;

    GuestView guestView;

    private GuestLiveViewModel guestLiveViewModel;

    private PkBoard pkBoard;

    private UserViewModel userViewModel;

    private Anchor anchor;

    private List<com.brirovio.dd.data.model.Banner> banners;

    private LiveNotifyView liveNotifyView;

    /**
     * PK starts in IDLE until a match begins.
     */
    private PkData.State pkState = PkData.State.IDLE;

    private int matchCount = 0;

    /**
     * This is a single instance so the same object can be removed from the handler by identity in
     * hidePreLive.
     */
    private Runnable hideRunnable = () -> hidePreLiveLayout();

    @BindView
    AppCompatImageView mIvTurntable;

    @BindView
    LinearLayoutCompat mPreLiveLl;

    //幸运礼物，超级幸运礼物
    @BindView
    SuperLuckView mSuperLuckView;

    // 红包雨
    @BindView
    RedPackView mLiveRedPackView;

    /**
     * A new match always restarts the count at zero and enters MATCHING. Whether the match is
     * public decides isPkShowing, which is passed on to loadPkData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMatch(MatchStartEvent event) {
        matchCount = 0;
        pkState = PkData.State.MATCHING;
        isPkShowing = event.isPublic();
        loadPkData(isPkShowing);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sounds are released and the gift layout is reset when the fragment stops, so no combos
        // carry over when it returns.
        releaseSounds();
        if (mGiftRd != null) {
            mGiftRd.reset();
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, even when the event is posted from it, so
     * this runs after the poster returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserEnableVideoEvent(VideoEnableEvent event) {
        LogUtil.log("guest", "onUserMuteVideoEvent");
        guestView.setVideoEnabled(event.enabled);
    }

    /**
     * Only payloads that pass isAnchorPayload are accepted by this listener.
     */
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
                // The second argument is true only when the lucky user is the current user.
                getLiveNotifyView().showNotification(luckGift.toLiveNotification(), (uid == luckUserId));
            }
        });
    }

    @Override
    public void onSuperLuck(PayloadWrapper<LiveSuperLuck> wrapper) {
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
                getBigGiftView().play(wrapper.getPayload());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void removedOpenRedPack(RedPackList payload) {
        mLiveRedPackView.remove(payload);
    }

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
     * POSTING runs on whatever thread posted the event. Only a successful share reports to the
     * server, and the call's result is not acted on.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void shareEvent(ShareResultEvent event) {
        if (event != null && event.success) {
            liveViewModel.shareLive(getCurrentUid())
                    .enqueue(new ResponseCallback<ApiResult>() {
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
        openGiftDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInputDialog(InputDialogEvent event) {
        new LiveInputRepo().putInputType(1);
        openInputDialog();
    }

    @Override
    public void onH5Banner(PayloadWrapper<LiveH5BannerData> wrapper) {
        // These checks run before any work is scheduled. Payloads that arrive while the banner is
        // hidden are dropped, and the WebView is fetched once here and captured by the task.
        if (mBannerFl == null || mBannerFl.getVisibility() != View.VISIBLE)
            return;
        WebView webView = getBannerWebView();
        if (webView == null)
            return;
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveH5BannerData data = wrapper.getPayload();
                // String.valueOf turns a null payload into the text "null", which the tokener
                // reads as JSONObject.NULL, so the page receives JS null.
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
     * Parses the banner text and turns it into a JS argument. Objects, arrays, numbers, booleans
     * and JSON null are written back as JSON. Any other value the tokener yields, such as a bare
     * word, is passed through JSONObject.quote, so it always reaches the page as a quoted string
     * literal. Text that does not parse returns null, and the caller then skips the call. For
     * example, {"a":1} stays {"a":1}, and abc becomes "abc".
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

    @Override
    public void onLiveOnoff(PayloadWrapper<LiveOnoff> wrapper) {
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveOnoff onof = wrapper.getPayload();
                // The turntable icon is shown only while the payload is on. CloseEvent is posted
                // either way.
                mIvTurntable.setVisibility(onof.isOn() ? View.VISIBLE : View.GONE);
                EventBus.getDefault().post(new CloseEvent());
            }
        });
    }

    public void hidePreLive() {
        mPreLiveLl.setVisibility(View.GONE);
        // Removing the pending runnable stops a scheduled hide from firing after the layout is
        // already gone.
        handler.removeCallbacks(hideRunnable);
    }

    public void requestPkReset() {
        resetPk();
    }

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
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews(View rootView) {

    }

    public static class GiftComboAdapter implements RewardLayout.ComboAdapter<GiftCombo> {

        /**
         * The fragment is held weakly so the combo layout holding this adapter does not keep it
         * alive. Callbacks that check the reference return null once it is gone.
         */
        private WeakReference<LiveFragment> fragmentRef;

        public GiftComboAdapter(LiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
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
            // The old size is read before oldCombo is overwritten, because it is still needed
            // below for the fire border. For example, old 100 and new 150 animates 100→150, and
            // oldCombo then holds 150 for the next comparison.
            long oldGiftValue = oldCombo.getTheSendGiftSize();
            long newGiftValue = newCombo.getTheSendGiftSize();
            // The number only animates when the size grew. An equal or smaller value leaves the
            // text unchanged.
            if (newGiftValue > oldGiftValue) {
                sizeView.animateNumber(oldGiftValue, newGiftValue);
            }
            // The new total is written back into oldCombo so the next update compares against it
            // rather than the first value.
            oldCombo.setTheSendGiftSize(newGiftValue);
            fragmentRef.get().playScaleAnimation(oldCount, sizeView);
            fragmentRef.get().updateFireBorder(fireSav, oldGiftValue, newGiftValue);
            // Super-luck progress advances from combos only while PK is active.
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
            // The click listener is built once per row and cached in the badge's tag, then
            // reattached on every rebind. It reads the GiftCombo from the row's tag at click time,
            // so the one cached listener follows whatever combo the row currently holds.
            if (imageRank.getTag() == null) {
                View.OnClickListener listener = temp -> onComboClick(view, temp);
                imageRank.setOnClickListener(listener);
                imageRank.setTag(listener);
            } else {
                imageRank.setOnClickListener((View.OnClickListener) imageRank.getTag());
            }
            if (data.isMystery()) {
                // anonymous sender avatar
                imageAvatar.setAvatar(2131231692, "");
                textUserName.setBold(true);
                textUserName.applyGradient();
                textUserName.setText(R.string.live_anony_user);
                imageRank.setBackgroundResource(BadgeResources.instance.getDefaultIconRes());
            } else {
                // Every styling step in the anonymous branch is undone here (bold, gradient,
                // badge), so a recycled row does not keep the anonymous look.
                imageAvatar.setAvatar(data.getAvatar(), data.getHeadwear());
                textUserName.setBold(false);
                textUserName.resetGradient();
                // The user name is rendered as HTML markup, not plain text.
                textUserName.setText(Html.fromHtml(data.getUserName()));
                imageRank.setBackgroundResource(BadgeResources.instance.getRankIconRes(data.getStyle()));
            }
            // Binding sets the size text directly. Only updateCombo animates it.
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

        /**
         * A row being recycled has its view animation cleared and both Lottie views stopped. They
         * are set INVISIBLE rather than GONE, so the row keeps its layout size.
         */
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
                LogUtil.log("fzt", "target timeSav");
                timeSav.setVisibility(View.INVISIBLE);
            }
            if (fireSav != null) {
                fragmentRef.get().stopLottie(fireSav);
                LogUtil.log("fzt", "target fireSav");
                fireSav.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Without a GiftCombo in the row's tag the click does nothing. The mystery flag is passed
         * on to the profile dialog.
         */
        private void onComboClick(View view, View temp) {
            if (fragmentRef == null || fragmentRef.get() == null || view.getTag() == null)
                return;
            GiftCombo giftCombo = (GiftCombo) view.getTag();
            fragmentRef.get().showProfileDialog(fragmentRef.get().getLiveId(), giftCombo.getTheUserId(), giftCombo.isMystery(), false);
        }
    }

    /**
     * The handler is static and holds the fragment weakly, so queued messages do not keep the
     * fragment alive. A message that arrives after the fragment is collected is dropped.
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
            // Only these what codes are handled. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    fragment.sendGiftTips();
                    break;
                case 2:
                    fragment.sendTextTips();
                    break;
                case 3:
                    fragment.showFollowRemindDialog();
                    break;
                case 4:
                    fragment.sendOpenVipTips();
                    break;
                case 6:
                    fragment.showFirstChargeRemind();
                    break;
                case 7:
                    fragment.sendWishTip((String) msg.obj);
                    break;
                case 8:
                    fragment.tickRecommendCountdown();
                    break;
                case 10086:
                    fragment.cycleIcon();
                    break;
            }
        }
    }
}
