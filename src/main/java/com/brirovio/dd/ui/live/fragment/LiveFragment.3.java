package com.brirovio.dd.ui.live.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.brirovio.dd.R;
import com.brirovio.dd.event.PkStateEvent;
import com.brirovio.dd.event.RtcConfigEvent;
import com.brirovio.dd.net.http.ApiCallback;
import com.brirovio.dd.net.http.response.ApiResult;
import com.brirovio.dd.net.im.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveFull;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.RedPackList;
import com.brirovio.dd.data.model.RtcConfig;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.js.JsBridge;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog;
import com.brirovio.dd.ui.live.dialog.ProfileDialog;
import com.brirovio.dd.ui.live.dialog.RankHotDialog;
import com.brirovio.dd.ui.live.dialog.SecretLiveChangeDialog;
import com.brirovio.dd.ui.live.dialog.SecretLiveDataDialog;
import com.brirovio.dd.ui.live.dialog.ShareDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackDialog;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.webview.WebViewUtil;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.ui.widget.live.rp.RedPackRainLiveCdView;
import com.brirovio.dd.ui.widget.live.rp.RedPackView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.ShareIntents;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.PkViewModel;
import com.brirovio.dd.vm.RelationViewModel;
import com.brirovio.dd.vm.TurntableViewModel;
import com.youth.banner.Banner;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class LiveFragment extends BaseFragment implements PayloadListener {

    /**
     * What identifies a message is the value of these ids, so each must stay distinct within
     * FragmentHandler.
     */
    static final int MSG_CLEAR_FIRST_CHARGE = 6;
    static final int MSG_SEND_WISH_TIP = 7;
    private FragmentHandler handler;
    BulletScreenView<BulletScreen> bulletScreenView;
    GuestView guestView;
    private FragmentActivity activity;
    @BindView(R.id.mix_pv)
    PubView mPubPv;
    @BindView(R.id.live_rd)
    RewardLayout mGiftRd;
    @BindView(R.id.sive_infoContainer)
    LinearLayoutCompat mUserLl;
    @BindView(R.id.sive_headwear)
    MainAvatarView mSivHeadwear;
    @BindView(R.id.tv_username)
    AppCompatTextView mUsernameTv;
    @BindView(R.id.tv_label)
    AppCompatTextView mLabelTv;
    @BindView(R.id.bt_follow)
    AppCompatImageView mFollowIv;
    @BindView(R.id.tv_audience_count)
    AppCompatTextView mAudienceTv;
    @BindView(R.id.tv_recommend_card)
    AppCompatTextView mRecommendCardTv;
    @BindView(R.id.tv_reconnect)
    AppCompatTextView mReconnectTv;
    @BindView(R.id.fl_banner)
    FrameLayout mBannerFl;

    @BindView(R.id.wish)
    LiveWishView mLiveWishView;
    @BindView(R.id.superLuck)
    SuperLuckView mSuperLuckView;
    @BindView(R.id.live_redPackRainCD)
    RedPackRainLiveCdView mRedPackRainLiveCdView;
    @BindView(R.id.live_redPack)
    RedPackView mLiveRedPackView;
    @BindView(R.id.activity_pop_root)
    ConstraintLayout mRootCl;

    @BindView(R.id.pk_progress)
    PkInviteProgressView mPkProgress;
    @BindView(R.id.tv_hour_rank)
    AppCompatTextView mHourRankTv;
    @BindView(R.id.tv_hot)
    AppCompatTextView mHotTv;
    @BindView(R.id.ll_game_container)
    LinearLayoutCompat mLlGameContainer;
    @BindView(R.id.fl_game_container)
    FrameLayout mLiveGameContainer;
    @BindView(R.id.cgb_game)
    Banner mGameRv;
    // small notification
    @BindView(R.id.view_notification_small)
    LiveNotificationSmallView mSmallNotificationView;
    @BindView(R.id.rv_users)
    RecyclerView mAudienceRv;
    private LiveViewModel liveViewModel;
    private long audienceCount;
    private LiveEntryData liveEntryData;
    private boolean isShowPrizeGift;
    private List<Object> eventPayloads;
    private GuestLiveUser guestLiveUser;
    private Anchor anchor;
    private TurntableViewModel turntableViewModel;
    private ConfirmDialog confirmDialog;
    private List<com.brirovio.dd.data.model.Banner> banners;
    private RelationViewModel relationViewModel;
    private PkViewModel pkViewModel;
    private int matchCount = 0;

    private void observeTurntable() {
        // Observed with the fragment as owner, so visibility updates stop with its lifecycle.
        this.turntableViewModel.loadTurntable(getCurrentUid()).observe(this, this::updateTurntableVisibility);
    }

    private boolean isPkActive() {
        return isShowPrizeGift;
    }

    private void onRefreshViewClick(View v) {
        showInputDialog2();
    }

    private void onConfirmDialogClick(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismissAllowingStateLoss();
        observeGuestUser();
    }

    private void hideBanner() {
        mBannerFl.setVisibility(View.GONE);
        WebView webView = getBannerWebView();
        if (webView != null) {
            // Loading about:blank replaces the current page instead of leaving it running in a
            // hidden frame.
            webView.loadUrl("about:blank");
        }
    }

    private void showProfile(long toUid, long liveId, boolean isAnchor) {
        showProfileDialog(toUid, liveId, false, isAnchor);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadH5Banner() {
        String h5BannerUrl = liveEntryData.getH5BannerUrl();
        // With no banner URL, the existing WebView is stopped rather than left showing an old
        // page.
        if (TextUtils.isEmpty(h5BannerUrl)) {
            stopWebView();
            return;
        }
        WebView webView = getBannerWebView();
        // The banner WebView is created once and reused for later URLs. Only the URL is reloaded.
        if (webView == null) {
            webView = WebViewUtil.createWebView(mBannerFl, 0);
            webView.setLongClickable(true);
            // Returning true consumes long presses, so the WebView gets no long-press handling of
            // its own.
            webView.setOnLongClickListener(v -> true);
            // Transparent, so the live content behind the banner shows through where the page is
            // transparent.
            webView.setBackgroundColor(Color.TRANSPARENT);
            WebViewUtil.initWebView(webView);
            // Page scripts reach the bridge under the name "JsAndroid". Renaming it breaks the H5
            // side.
            webView.addJavascriptInterface(new JsBridge(getActivity()), "JsAndroid");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The callback can arrive after the views are unbound, hence the null check.
                    // The frame becomes visible only once a page has loaded, so an empty frame is
                    // not shown during loading.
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
                // Stops ancestors from intercepting the gesture so the page can scroll. Returning
                // false still lets the WebView handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
        }
        h5BannerUrl = UrlUtils.appendQuery(h5BannerUrl, "liveUserId=" + getCurrentUid());
        webView.loadUrl(h5BannerUrl);
    }

    private void closeLivePlayActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LivePlayActivity) {
            LivePlayActivity livePlayActivity = (LivePlayActivity) activity;
            livePlayActivity.closeLive();
        }
    }

    private void loadPkData(boolean isInvitePk) {
        matchCount++;
        pkViewModel.requestPkMatch(getLiveId(), 0L, isInvitePk).enqueue(new ApiCallback<ApiResult<PkData>>() {
            @Override
            public void onFailed(String message) {
                resetPkState();
                ToastUtil.show(message);
            }

            @Override
            public void onSucceed(ApiResult<PkData> o) {
                PkData pkData = o.getData();
                // A missing payload or a missing opponent grade is treated the same as a failed
                // request.
                if (pkData == null) {
                    resetPkState();
                } else if (pkData.getOpponentGrade() == null) {
                    resetPkState();
                } else {
                    RtcConfig rtcConfig = o.getData().getRtcConfig();
                    // The RTC config is posted for every valid match, before any UI setup.
                    EventBus.getDefault().post(new RtcConfigEvent(false, rtcConfig));

                    // matchCount grows with every request and is not reset here. The progress
                    // view, avatars and PK state event are set up only when the response belongs
                    // to the first request. Later successful responses only post the RTC config.
                    if (matchCount == 1) {
                        mPkProgress.setVisibility(View.VISIBLE);
                        mPkProgress.setRepeatCount(-1);
                        // 15000L is 15 seconds between progress repeats.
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

    private void showProfileDialog(long toUid, long currentUid, boolean skip, boolean isAnchor) {
        // When skip is true, nothing is shown.
        if (!skip) {
            ProfileDialog
                    .newInstance(toUid, currentUid, isAnchor)
                    .show(getChildFragmentManager(), "ProfileDialog");
        }
    }

    /**
     * 更新观众信息和分区
     */
    private void updateAudienceCount() {
        LiveFull liveFull = liveEntryData.getLiveFull();
        // Missing live data leaves the previous count on screen.
        if (liveFull == null) {
            return;
        }
        Live live = liveFull.getLive();
        if (live == null) {
            return;
        }
        audienceCount = live.getAudienceCount();
        mAudienceTv.setText(NumberFormatUtil.format(audienceCount));
        // With no anchor, the label shows the diamond sum. updateHostInfo writes fans only in the
        // opposite case, so the two never overwrite each other.
        if (hasNoAnchor()) {
            mLabelTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond, 0, 0, 0);
            mLabelTv.setText(NumberFormatUtil.format(live.getDiamondSum()));
        }
    }

    private void showFirstChargeRemind() {
        // A null first-charge state opens nothing and records nothing.
        if (liveEntryData.getFirstChargeState() != null) {
            UrlUtils.openUrl(this, liveEntryData.getFirstChargeState().getUrl());
            new NewFunRepo().showedFirstChargeRemind();
        }
    }

    private void openVip(View view) {
        startActivity(VipActivity.newIntent(activity));
    }

    private void handleLoadState(boolean anchor, boolean prev, String authUrl) {
        // Anchors always see loading. Other users see an error only when an auth URL is present.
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

    private void clearFirstCharge() {
        // Drops any pending delayed clear so it does not run again. getFirstChargeState() must be
        // non-null here, unlike in showFirstChargeRemind.
        handler.removeMessages(MSG_CLEAR_FIRST_CHARGE);
        liveEntryData.getFirstChargeState().setFirstCharge(false);
        updateFirstCharge();
    }

    private void openLinkIfNeeded(String link) {
        // link must be non-null, since contains() is called on it directly.
        if (link.contains("live") && link.contains("tid")) {
            // 主播不需要打开房间
            if (hasNoAnchor()) {
                return;
            }
        }
        openWebUrl(link);
    }

    private void setContentAlpha(float alpha) {
        // mUserLl stands for the whole group. All views below are always set together, so checking
        // one is enough to skip redundant work.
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

    private void openRedPack() {
        RedPackList redPackList = mLiveRedPackView.get();
        // With no red pack available, no dialog is opened.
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
        // Disabled until the follow result arrives, so repeated taps do not send duplicate
        // requests.
        mFollowIv.setEnabled(false);
        relationViewModel.follow(true, getCurrentUid()).observe(this, f -> onFollowResult(f));
    }

    private void openWebUrl(String url) {
        UrlUtils.openUrlWithQuery(this, url, "liveUserId=" + getCurrentUid());
    }

    private void onSecretLiveDataClick(View v) {
        showGiftDialog2();
    }

    private void postEventPayloads() {
        EventBus.getDefault().post(new PkStateEvent(eventPayloads));
    }

    private void updateGameBanner() {
        LiveEntryData entry = liveEntryData;
        if (entry == null) {
            mGameRv.releaseBanner();
            mLiveGameContainer.setVisibility(View.GONE);
            return;
        }
        banners = entry.getBannerGames();
        // Both empty cases release the banner and hide the container, the same as having no entry
        // data.
        if (banners == null || banners.isEmpty()) {
            mGameRv.releaseBanner();
            mLiveGameContainer.setVisibility(View.GONE);
        } else {
            mLiveGameContainer.setVisibility(View.VISIBLE);
            mGameRv.setImages(getBannerUrls());
            mGameRv.start();
        }
    }

    private void showSecretLiveChange(boolean kickOut, int hourOfChange, boolean isMarchEnd) {
        SecretLiveChangeDialog changeDialog = SecretLiveChangeDialog.newInstance(kickOut, isMarchEnd, hourOfChange);
        changeDialog.setChangeListener(new SecretLiveChangeDialog.ChangeListener() {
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
                                changeDialog.resetState();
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
                                // Views are reset before the new live data is applied, and the
                                // event is posted only after this fragment has handled it.
                                resetViews();
                                LiveOnData liveOnData = (LiveOnData) o.getData();
                                onLiveOn(liveOnData);
                                EventBus.getDefault().post(liveOnData);
                            } else {
                                ToastUtil.show(o.getMessage());
                                changeDialog.resetState();
                            }
                        });
            }
        });
        changeDialog.show(getChildFragmentManager(), "SecretLiveChangeDialog");
    }

    private void observeFollowState(long opponentId) {
        relationViewModel
                .follow(true, opponentId)
                .observe(this, f -> onOpponentFollowResult(f));
    }

    private void updateGuest(GuestLiveUser liveUser) {
        // A null guest leaves the guest view as it was.
        if (liveUser != null) {
            long uid = UserManager.getInstance().getUser().getUid();
            // Only when there is an anchor can the guest be the current user. getUser() is not
            // null-checked here.
            boolean isSelf = !hasNoAnchor() && uid == liveUser.getUid();
            guestView.bind(hasNoAnchor(), isSelf, liveUser.video(), liveUser);
        }
    }

    private void showSecretLiveData() {
        SecretLiveDataDialog
                .newInstance(getLiveId())
                .show(getChildFragmentManager(), "SecretLiveDataDialog");
    }

    private String getAvatarUrl() {
        if (hasNoAnchor()) {
            User self = UserManager.getInstance().getUser();
            return self != null ? self.getAvatar() : "";
        }
        // When there is an anchor, anchor must be set, as it must in getUserName, getShortId2 and
        // getCoverUrl.
        return anchor.getUserBase().getAvatar();
    }

    private void onFollowClick(View v) {
        followUser();
    }

    private void onMoreSelected(LiveMoreDialog.Item item) {
        onMenuItemClick(item.getType());
    }

    // Places the guest view over a 480x960 background scaled to fill the root layout
    private void layoutGuestView() {
        setGuestVisible(true);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guestView.getLayoutParams();
        // Layout is computed once and kept. Only when both margins are already positive does this
        // return early, so a computed margin of 0 or less is recomputed on every call.
        if (layoutParams.leftMargin > 0 && layoutParams.topMargin > 0) {
            return;
        }
        // Sizes come from getWidth()/getHeight(), so this expects mRootCl to have been laid out
        // already.
        int parentW = mRootCl.getWidth();
        int parentH = mRootCl.getHeight();
        float pWHRatio = parentH / (float) parentW;
        final float iWHRatio = 960 / (float) 480;
        int gvW, gvH, leftMargin, topMargin;
        // Parent is taller than the 2:1 background, so the background is scaled to the parent
        // height and overflows sideways. The x offset subtracts half of that overflow. For
        // example, a 1080x2400 root gives scale 2.5, a 1200 px wide background and a 400x500 guest
        // view. leftMargin is 600 + 200*5/6 - 60 = 706, and topMargin is 1200 + 700*2/5 = 1480.
        if (pWHRatio > iWHRatio) {
            float scaleRatio = parentH / (float) 960;
            int bgH = (int) (480 * scaleRatio);
            gvW = (int) (160 * scaleRatio);
            gvH = (int) (200 * scaleRatio);
            // bgH holds the scaled 480 side, which is the horizontal extent here. The view starts
            // past the centre line, 5/6 of the way between the centre and the point where its
            // right edge would meet the background's right edge.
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

            // Only the vertical position is shifted by half the cropped height. Horizontally the
            // background fits exactly.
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

    private void sendGiftTips() {
        PayloadWrapper payloadWrapper = new PayloadWrapper();
        payloadWrapper.setPayloadType(PayloadType.LIVE_SEND_GIFT_TIPS);
        mPubPv.addPayload(payloadWrapper);
    }

    private String getCoverUrl() {
        if (hasNoAnchor()) {
            // This path assumes getLiveFull() and getLive() are non-null, unlike
            // updateAudienceCount, which checks both.
            return liveEntryData.getLiveFull().getLive().getCover();
        }
        return anchor.getLive().getCover();
    }

    private void setGuestVisible(boolean visible) {
        if (guestView != null) {
            if (visible) {
                guestView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's size and margins, so layoutGuestView can reuse them
                // on the next show.
                guestView.setVisibility(View.INVISIBLE);
                guestView.release();
            }
        }
    }

    private void sendTextTips() {
        PayloadWrapper payloadWrapper = new PayloadWrapper();
        payloadWrapper.setPayloadType(PayloadType.LIVE_SEND_TEXT_TIPS);
        mPubPv.addPayload(payloadWrapper);
    }

    private Long getShortId2() {
        if (hasNoAnchor()) {
            User self = UserManager.getInstance().getUser();
            // May return null when no user is loaded, and shareInfo.uid then stays null.
            return self != null ? self.getShortId() : null;
        }
        return anchor.getUserBase().getShortId();
    }

    private void refreshPubView(boolean showBackground) {
        if (mPubPv != null) {
            updatePubLayout(true, showBackground);
        }
    }

    private void openLinkIfNotEmpty(String link) {
        // Empty or null links are ignored.
        if (!TextUtils.isEmpty(link)) {
            openWebUrl(link);
        }
    }

    private void onShareConfirmClick(View v) {
        confirmDialog.dismissAllowingStateLoss();
        NotificationUtil.openSettings(activity);
    }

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

    private void updateWishMessage(boolean hasWish) {
        updateWish(hasWish);
        // A tip is queued only when the new state differs from the view's current wish flag.
        // removeMessages keeps at most one pending tip, and the message carries the text. The
        // delay is 30000L, which is 30 seconds.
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

    private void openTaskCenter() {
        String baseUrl = UrlManager.getInstance().getTaskCenterLiveUrl();
        baseUrl = UrlUtils.appendQuery(baseUrl, "liveUserId=" + getCurrentUid());
        baseUrl = baseUrl + "&liveId=" + getLiveId() + "&height=5&width=4";
        WebViewDialog
                .newInstance(baseUrl)
                .show(getChildFragmentManager(), "taskCenterWebViewDialog");
    }
}
