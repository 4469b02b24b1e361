/*
 * Connects a LiveFragment to the views of its layout. The constructor looks up each view by
 * resource id under the given root, casts it to the widget type the fragment declares, and stores
 * it in the fragment's field. Clickable views also get a debouncing listener that forwards to the
 * fragment's single onClick(View), and each of them is kept in a field here so that unbind can
 * detach its listener later. unbind must run after the constructor and only once. It clears the
 * fragment's view fields and every listener attached here, and a second call throws.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.ClearScreenLayout;
import com.brirovio.dd.ui.widget.live.FireworksView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.LiveNewEventView;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;
import com.brirovio.dd.ui.widget.live.LiveRecCardView;
import com.brirovio.dd.ui.widget.live.LiveWishView;
import com.brirovio.dd.ui.widget.live.SuperLuckView;
import com.brirovio.dd.ui.widget.live.TreasureChestView;
import com.brirovio.dd.ui.widget.live.rp.RedPackRainLiveCdView;
import com.brirovio.dd.ui.widget.live.rp.RedPackView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.youth.banner.Banner;

/**
 * Holds the bound fragment plus one reference per view that received a click listener. Those
 * references are the only way unbind reaches the listeners once the fragment's fields are gone.
 */
public class LiveFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled at the start of unbind. A null value here is how a
     * repeated unbind is detected and rejected.
     */
    private LiveFragment target;

    /**
     * These reference fields are written only in the constructor and cleared only in unbind. They
     * are separate from the fragment's own fields because unbind nulls those first and still needs
     * the views afterwards.
     */
    private View preLiveLlView;
    private View followIvView;
    private View audienceTvView;
    private View hotTvView;
    private View hourRankTvView;
    private View moreFlView;
    private View giftIvView;
    private View lockIvView;
    private View firstChargeIvView;
    private View userLlView;
    private View m1v1InviteIvView;
    private View m1v1ModelChangeIvView;
    private View liveWishViewRef;
    private View guestLiveFlView;
    private View flPkView;
    private View superLuckViewRef;
    private View sayTvView;
    private View liveRedPackViewRef;
    private View redPackEntranceIvView;
    private View chatFlView;
    private View liveSettingIvView;
    private View ivTurntableView;
    private View liveIvRoomTypeView;
    private View liveIvDataView;
    /**
     * The live_start2_entry view has no field on the fragment, so this is the only handle unbind
     * has for removing its listener.
     */
    private View clickTargetView;

    /**
     * Must run on the main thread, since it reads and sets listeners on views. Every id is
     * searched under source. If an id is absent from that tree, or its view is not of the
     * requested class, the lookup throws IllegalStateException. Binding then fails as a whole
     * instead of leaving a field null.
     */
    @UiThread
    public LiveFragment_ViewBinding(final LiveFragment target, View source) {
        this.target = target;

        // The quoted text names the target field and appears in the exception message when the
        // lookup or cast fails. For example, a layout without room_cl reports "field 'mRootCl'".
        target.mRootCl = Utils.findRequiredViewAsType(source, R.id.room_cl, "field 'mRootCl'", ConstraintLayout.class);
        target.mSivHeadwear = Utils.findRequiredViewAsType(source, R.id.siv_headwear, "field 'mSivHeadwear'", MainAvatarView.class);
        // Temporary shared by all clickable bindings below. Each view is found untyped, cast for
        // the fragment field, copied into its own reference field, and then given a listener.
        View view;
        // Looking up first and casting separately lets the same untyped View serve as the
        // fragment's typed field, the reference kept for unbind, and the listener's host.
        view = Utils.findRequiredView(source, R.id.pre_live_ll, "field 'mPreLiveLl' and method 'onClick'");
        target.mPreLiveLl = Utils.castView(view, R.id.pre_live_ll, "field 'mPreLiveLl'", LinearLayoutCompat.class);
        preLiveLlView = view;
        // DebouncingOnClickListener runs doClick only when its gate is open. It closes the gate
        // and posts a task to reopen it, so a second click before that task runs is dropped. The
        // gate is static, so a quick tap on any other debounced view in the same window is dropped
        // too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same onClick with the clicked view
                // unchanged. That view, and so its id, is the only thing that tells the click
                // sources apart.
                target.onClick(v);
            }
        });
        target.mPreAvatarIv = Utils.findRequiredViewAsType(source, R.id.pre_avatar_iv, "field 'mPreAvatarIv'", AppCompatImageView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", AppCompatImageView.class);
        target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'mUsernameTv'", AppCompatTextView.class);
        target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'mLabelTv'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_follow, "field 'mFollowIv' and method 'onClick'");
        target.mFollowIv = Utils.castView(view, R.id.iv_follow, "field 'mFollowIv'", AppCompatImageView.class);
        followIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Even plain text views such as audience_tv, hot_tv and hour_rank_tv are made clickable
        // here. Their click handling depends entirely on onClick, not on the view class.
        view = Utils.findRequiredView(source, R.id.audience_tv, "field 'mAudienceTv' and method 'onClick'");
        target.mAudienceTv = Utils.castView(view, R.id.audience_tv, "field 'mAudienceTv'", AppCompatTextView.class);
        audienceTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hot_tv, "field 'mHotTv' and method 'onClick'");
        target.mHotTv = Utils.castView(view, R.id.hot_tv, "field 'mHotTv'", AppCompatTextView.class);
        hotTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hour_rank_tv, "field 'mHourRankTv' and method 'onClick'");
        target.mHourRankTv = Utils.castView(view, R.id.hour_rank_tv, "field 'mHourRankTv'", AppCompatTextView.class);
        hourRankTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a listener are bound in one step: findRequiredViewAsType combines the
        // lookup and the cast and keeps no extra reference, because unbind has no listener to
        // remove from them.
        target.mAudienceRv = Utils.findRequiredViewAsType(source, R.id.audience_rv, "field 'mAudienceRv'", RecyclerView.class);
        // The field is filled from game_panel_banner and the cast checks for Banner. The layout
        // must therefore hold a Banner there, whatever the field name suggests.
        target.mGameRv = Utils.findRequiredViewAsType(source, R.id.game_panel_banner, "field 'mGameRv'", Banner.class);
        target.mLiveGameContainer = Utils.findRequiredViewAsType(source, R.id.live_game_container, "field 'mLiveGameContainer'", FrameLayout.class);
        target.mPubPv = Utils.findRequiredViewAsType(source, R.id.pub_pv, "field 'mPubPv'", PubView.class);
        view = Utils.findRequiredView(source, R.id.more_fl, "field 'mMoreFl' and method 'onClick'");
        target.mMoreFl = Utils.castView(view, R.id.more_fl, "field 'mMoreFl'", FrameLayout.class);
        moreFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_gift, "field 'mGiftIv' and method 'onClick'");
        // The gift button is cast to LottieAnimationView. The layout element under iv_gift must be
        // that class or a subclass, or binding throws.
        target.mGiftIv = Utils.castView(view, R.id.iv_gift, "field 'mGiftIv'", LottieAnimationView.class);
        giftIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mReconnectTv = Utils.findRequiredViewAsType(source, R.id.reconnecting_tv, "field 'mReconnectTv'", AppCompatTextView.class);
        target.mUnreadCountIv = Utils.findRequiredViewAsType(source, R.id.unread_count_iv, "field 'mUnreadCountIv'", AppCompatImageView.class);
        target.mGiftRd = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'mGiftRd'", RewardLayout.class);
        target.mBannerFl = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'mBannerFl'", FrameLayout.class);
        target.mTopSpace = Utils.findRequiredViewAsType(source, R.id.top_space, "field 'mTopSpace'", Space.class);
        view = Utils.findRequiredView(source, R.id.lock_iv, "field 'mLockIv' and method 'onClick'");
        target.mLockIv = Utils.castView(view, R.id.lock_iv, "field 'mLockIv'", AppCompatImageView.class);
        lockIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_first_charge, "field 'mFirstChargeIv' and method 'onClick'");
        target.mFirstChargeIv = Utils.castView(view, R.id.iv_first_charge, "field 'mFirstChargeIv'", AppCompatImageView.class);
        firstChargeIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Custom widgets from the app's own packages are bound the same way as platform widgets.
        // Only the class check differs.
        target.mSmallNotificationView = Utils.findRequiredViewAsType(source, R.id.small_notification_view, "field 'mSmallNotificationView'", LiveNotificationSmallView.class);
        target.mRecCardView = Utils.findRequiredViewAsType(source, R.id.rec_card_view, "field 'mRecCardView'", LiveRecCardView.class);
        view = Utils.findRequiredView(source, R.id.user_ll, "field 'mUserLl' and method 'onClick'");
        target.mUserLl = Utils.castView(view, R.id.user_ll, "field 'mUserLl'", LinearLayoutCompat.class);
        userLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCLearScreenLayout = Utils.findRequiredViewAsType(source, R.id.clsl_main_layout, "field 'mCLearScreenLayout'", ClearScreenLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_1v1_invite, "field 'm1v1InviteIv' and method 'onClick'");
        target.m1v1InviteIv = Utils.castView(view, R.id.iv_1v1_invite, "field 'm1v1InviteIv'", ImageView.class);
        m1v1InviteIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_1v1_model_change, "field 'm1v1ModelChangeIv' and method 'onClick'");
        target.m1v1ModelChangeIv = Utils.castView(view, R.id.iv_1v1_model_change, "field 'm1v1ModelChangeIv'", ImageView.class);
        m1v1ModelChangeIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mMoreUnreadCountTv = Utils.findRequiredViewAsType(source, R.id.more_unread_count_tv, "field 'mMoreUnreadCountTv'", TextView.class);
        // The wish view is a custom widget but still gets the common debounced listener. A click
        // on it reaches onClick, on top of any touch handling the widget does itself.
        view = Utils.findRequiredView(source, R.id.live_wish_view, "field 'mLiveWishView' and method 'onClick'");
        target.mLiveWishView = Utils.castView(view, R.id.live_wish_view, "field 'mLiveWishView'", LiveWishView.class);
        liveWishViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.guest_live_fl, "field 'mGuestLiveFl' and method 'onClick'");
        target.mGuestLiveFl = Utils.castView(view, R.id.guest_live_fl, "field 'mGuestLiveFl'", FrameLayout.class);
        guestLiveFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGuestLiveCountTv = Utils.findRequiredViewAsType(source, R.id.guest_live_cnt_tv, "field 'mGuestLiveCountTv'", AppCompatTextView.class);
        target.mGuestLiveIv = Utils.findRequiredViewAsType(source, R.id.guest_live_iv, "field 'mGuestLiveIv'", AppCompatImageView.class);
        // The PK container is clickable, while pk_iv and pk_progress just below are bound only for
        // display and get no listener from this class.
        view = Utils.findRequiredView(source, R.id.fl_pk, "field 'mFlPk' and method 'onClick'");
        target.mFlPk = Utils.castView(view, R.id.fl_pk, "field 'mFlPk'", FrameLayout.class);
        flPkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPkIv = Utils.findRequiredViewAsType(source, R.id.pk_iv, "field 'mPkIv'", AppCompatImageView.class);
        target.mPkProgress = Utils.findRequiredViewAsType(source, R.id.pk_progress, "field 'mPkProgress'", PkInviteProgressView.class);
        target.mRecommendCardTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend_card, "field 'mRecommendCardTv'", AppCompatTextView.class);
        target.mFireworksView = Utils.findRequiredViewAsType(source, R.id.iv_firework, "field 'mFireworksView'", FireworksView.class);
        target.mFreeGiftComboView = Utils.findRequiredViewAsType(source, R.id.iv_gift_free_combo, "field 'mFreeGiftComboView'", FreeGiftComboView.class);
        // Bound with findRequiredView and no cast, so gift_layout may be any View type. Only its
        // presence is checked.
        target.mFreeGiftView = Utils.findRequiredView(source, R.id.gift_layout, "field 'mFreeGiftView'");
        target.mLiveTreasureView = Utils.findRequiredViewAsType(source, R.id.live_treasure_view, "field 'mLiveTreasureView'", TreasureChestView.class);
        view = Utils.findRequiredView(source, R.id.live_super_luck_view, "field 'mSuperLuckView' and method 'onClick'");
        target.mSuperLuckView = Utils.castView(view, R.id.live_super_luck_view, "field 'mSuperLuckView'", SuperLuckView.class);
        superLuckViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.say_tv, "field 'mSayTv' and method 'onClick'");
        target.mSayTv = Utils.castView(view, R.id.say_tv, "field 'mSayTv'", TextView.class);
        sayTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRedPackRainLiveCdView = Utils.findRequiredViewAsType(source, R.id.redpack_rain_countdown_view, "field 'mRedPackRainLiveCdView'", RedPackRainLiveCdView.class);
        // Two red-packet views, live_red_packet_view and redpack_iv, each get their own listener
        // and reference. Both route to the same onClick.
        view = Utils.findRequiredView(source, R.id.live_red_packet_view, "field 'mLiveRedPackView' and method 'onClick'");
        target.mLiveRedPackView = Utils.castView(view, R.id.live_red_packet_view, "field 'mLiveRedPackView'", RedPackView.class);
        liveRedPackViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.redpack_iv, "field 'mRedPackEntranceIv' and method 'onClick'");
        target.mRedPackEntranceIv = Utils.castView(view, R.id.redpack_iv, "field 'mRedPackEntranceIv'", ImageView.class);
        redPackEntranceIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGiftVf = Utils.findRequiredViewAsType(source, R.id.gift_vf, "field 'mGiftVf'", ViewFlipper.class);
        // The id chat_ll is cast to FrameLayout. The layout's element must be a FrameLayout or a
        // subclass of it, or the cast throws.
        view = Utils.findRequiredView(source, R.id.chat_ll, "field 'mChatFl' and method 'onClick'");
        target.mChatFl = Utils.castView(view, R.id.chat_ll, "field 'mChatFl'", FrameLayout.class);
        chatFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_setting_iv, "field 'mLiveSettingIv' and method 'onClick'");
        target.mLiveSettingIv = Utils.castView(view, R.id.live_setting_iv, "field 'mLiveSettingIv'", ImageView.class);
        liveSettingIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mOperaterLlc = Utils.findRequiredViewAsType(source, R.id.operate_llc, "field 'mOperaterLlc'", LinearLayoutCompat.class);
        target.mMoreUnreadCountIv = Utils.findRequiredViewAsType(source, R.id.more_unread_count_iv, "field 'mMoreUnreadCountIv'", ImageView.class);
        target.mLlGameContainer = Utils.findRequiredViewAsType(source, R.id.ll_game_container, "field 'mLlGameContainer'", LinearLayoutCompat.class);
        view = Utils.findRequiredView(source, R.id.iv_turntable, "field 'mIvTurntable' and method 'onClick'");
        target.mIvTurntable = Utils.castView(view, R.id.iv_turntable, "field 'mIvTurntable'", AppCompatImageView.class);
        ivTurntableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLiveNewEventView = Utils.findRequiredViewAsType(source, R.id.live_new_event_view, "field 'mLiveNewEventView'", LiveNewEventView.class);
        // The room-type and data icons follow the same pattern as the others. Each ends up in both
        // a fragment field and a reference field here.
        view = Utils.findRequiredView(source, R.id.live_iv_roomtype, "field 'mLiveIvRoomType' and method 'onClick'");
        target.mLiveIvRoomType = Utils.castView(view, R.id.live_iv_roomtype, "field 'mLiveIvRoomType'", AppCompatImageView.class);
        liveIvRoomTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_iv_data, "field 'mLiveIvData' and method 'onClick'");
        target.mLiveIvData = Utils.castView(view, R.id.live_iv_data, "field 'mLiveIvData'", AppCompatImageView.class);
        liveIvDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Only a listener is attached here. The description names just the method, and no fragment
        // field receives this view.
        view = Utils.findRequiredView(source, R.id.live_start2_entry, "method 'onClick'");
        clickTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is nulled before any clearing. A second
        // call therefore fails at once with IllegalStateException instead of touching views again.
        LiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the views be collected even if the fragment
        // object lives on. Code in the fragment that reads these fields after unbind gets null.
        target.mRootCl = null;
        target.mSivHeadwear = null;
        target.mPreLiveLl = null;
        target.mPreAvatarIv = null;
        target.mAvatarIv = null;
        target.mUsernameTv = null;
        target.mLabelTv = null;
        target.mFollowIv = null;
        target.mAudienceTv = null;
        target.mHotTv = null;
        target.mHourRankTv = null;
        target.mAudienceRv = null;
        target.mGameRv = null;
        target.mLiveGameContainer = null;
        target.mPubPv = null;
        target.mMoreFl = null;
        target.mGiftIv = null;
        target.mReconnectTv = null;
        target.mUnreadCountIv = null;
        target.mGiftRd = null;
        target.mBannerFl = null;
        target.mTopSpace = null;
        target.mLockIv = null;
        target.mFirstChargeIv = null;
        target.mSmallNotificationView = null;
        target.mRecCardView = null;
        target.mUserLl = null;
        target.mCLearScreenLayout = null;
        target.m1v1InviteIv = null;
        target.m1v1ModelChangeIv = null;
        target.mMoreUnreadCountTv = null;
        target.mLiveWishView = null;
        target.mGuestLiveFl = null;
        target.mGuestLiveCountTv = null;
        target.mGuestLiveIv = null;
        target.mFlPk = null;
        target.mPkIv = null;
        target.mPkProgress = null;
        target.mRecommendCardTv = null;
        target.mFireworksView = null;
        target.mFreeGiftComboView = null;
        // gift_layout was bound without a cast but is cleared like every other field.
        target.mFreeGiftView = null;
        target.mLiveTreasureView = null;
        target.mSuperLuckView = null;
        target.mSayTv = null;
        target.mRedPackRainLiveCdView = null;
        target.mLiveRedPackView = null;
        target.mRedPackEntranceIv = null;
        target.mGiftVf = null;
        target.mChatFl = null;
        target.mLiveSettingIv = null;
        target.mOperaterLlc = null;
        target.mMoreUnreadCountIv = null;
        target.mLlGameContainer = null;
        target.mIvTurntable = null;
        target.mLiveNewEventView = null;
        target.mLiveIvRoomType = null;
        target.mLiveIvData = null;

        // Removing a listener drops the anonymous listener, which captures target, so the view no
        // longer keeps the fragment reachable. The reference fields are used here because the
        // fragment fields were nulled above, and because live_start2_entry never had one. Each
        // reference is nulled right after, so this class does not hold the views either.
        preLiveLlView.setOnClickListener(null);
        preLiveLlView = null;
        followIvView.setOnClickListener(null);
        followIvView = null;
        audienceTvView.setOnClickListener(null);
        audienceTvView = null;
        hotTvView.setOnClickListener(null);
        hotTvView = null;
        hourRankTvView.setOnClickListener(null);
        hourRankTvView = null;
        moreFlView.setOnClickListener(null);
        moreFlView = null;
        giftIvView.setOnClickListener(null);
        giftIvView = null;
        lockIvView.setOnClickListener(null);
        lockIvView = null;
        firstChargeIvView.setOnClickListener(null);
        firstChargeIvView = null;
        userLlView.setOnClickListener(null);
        userLlView = null;
        m1v1InviteIvView.setOnClickListener(null);
        m1v1InviteIvView = null;
        m1v1ModelChangeIvView.setOnClickListener(null);
        m1v1ModelChangeIvView = null;
        // Listeners on custom widgets are removed through the plain View reference. No cast is
        // needed.
        liveWishViewRef.setOnClickListener(null);
        liveWishViewRef = null;
        guestLiveFlView.setOnClickListener(null);
        guestLiveFlView = null;
        flPkView.setOnClickListener(null);
        flPkView = null;
        superLuckViewRef.setOnClickListener(null);
        superLuckViewRef = null;
        sayTvView.setOnClickListener(null);
        sayTvView = null;
        liveRedPackViewRef.setOnClickListener(null);
        liveRedPackViewRef = null;
        redPackEntranceIvView.setOnClickListener(null);
        redPackEntranceIvView = null;
        chatFlView.setOnClickListener(null);
        chatFlView = null;
        liveSettingIvView.setOnClickListener(null);
        liveSettingIvView = null;
        ivTurntableView.setOnClickListener(null);
        ivTurntableView = null;
        liveIvRoomTypeView.setOnClickListener(null);
        liveIvRoomTypeView = null;
        liveIvDataView.setOnClickListener(null);
        liveIvDataView = null;
        // The view without a fragment field is cleared like the rest. Without this step, its
        // listener would keep the fragment reachable from that view.
        clickTargetView.setOnClickListener(null);
        clickTargetView = null;
    }
}
