package com.brirovio.dd.ui.live.fragment;
import android.Manifest;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import com.brirovio.dd.R;
import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.network.result.ApiResult;
import com.brirovio.dd.event.BeautyPanelEvent;
import com.brirovio.dd.event.LiveStartEvent;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AtUser;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.FreeGift;
import com.brirovio.dd.data.model.GiftCombo;
import com.brirovio.dd.data.model.IMState;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveDetail;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveFull;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.TaskCenterCountLiveData;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.model.manager.VibratorManager;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.AudienceDialog;
import com.brirovio.dd.ui.live.dialog.BeautySettingDialog;
import com.brirovio.dd.ui.live.dialog.EffectSettingDialog;
import com.brirovio.dd.ui.live.dialog.LiveInputDialog;
import com.brirovio.dd.ui.live.dialog.LiveRoomTypeDialog;
import com.brirovio.dd.ui.me.dressup.activity.DressUpBackpackActivity;
import com.brirovio.dd.ui.msg.dialog.FollowRemindDialog;
import com.brirovio.dd.ui.msg.dialog.MsgDialog;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.dd.ui.widget.live.LiveEntryAnim;
import com.brirovio.dd.ui.widget.pub.PubTextView;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.DialogUtil;
import com.brirovio.dd.util.LifecycleAwareTask;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.vm.UserViewModel;
import com.youth.banner.Banner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class LiveFragment extends BaseFragment implements PayloadListener {

    // ui
    private FragmentActivity activity;
    private UserViewModel userViewModel;

    private SoundPool soundPool;
    private Map<Integer, Integer> comboCounts;
    LiveEntryAnim liveEntryAnim;
    GuestView guestView;
    private FragmentHandler handler;

    private boolean entryDataLoaded;
    private LiveEntryData liveEntryData;

    // Data
    private LiveRoomType roomType;
    private Anchor anchor;
    private List<Object> eventPayloads;

    private List<com.brirovio.dd.data.model.Banner> banners;
    private long audienceCount;
    private int freeGiftComboCount = 0;
    private GuestLiveUser guestLiveUser;

    // State
    private boolean isOneOnOneLive;
    private boolean hasGuest;
    private boolean isGuestLive = false;
    private boolean isPkProcessing = false;
    private boolean isPublicRoom;
    private boolean isFirstLoad = true;
    private boolean isFlPkEnabled;
    private LiveState liveState = LiveState.CONNECT_SUCCEED;
    private PkData.State pkState = PkData.State.IDLE;
    private boolean giftIncrLimit;
    private boolean isBusy = false;

    @BindView(R.id.root_cl)
    ConstraintLayout mRootCl;
    @BindView(R.id.game_vp)
    Banner mGameRv;
    @BindView(R.id.banner_fl)
    FrameLayout mBannerFl;
    @BindView(R.id.pub_pv)
    PubView mPubPv;
    @BindView(R.id.gift_rd)
    RewardLayout mGiftRd;

    // more
    @BindView(R.id.more_fl)
    FrameLayout mMoreFl;

    // 1v1
    @BindView(R.id.v11_invite_iv)
    ImageView m1v1InviteIv;


    @BindView(R.id.reconnect_tv)
    AppCompatTextView mReconnectTv;

    // first charge
    @BindView(R.id.first_charge_iv)
    AppCompatImageView mFirstChargeIv;
    @BindView(R.id.gift_vf)
    ViewFlipper mGiftVf;

    // bottom
    @BindView(R.id.chat_fl)
    FrameLayout mChatFl;

    // top left
    @BindView(R.id.live_setting_iv)
    ImageView mLiveSettingIv;
    @BindView(R.id.live_room_type_iv)
    AppCompatImageView mLiveIvRoomType;
    @BindView(R.id.live_iv_data)
    AppCompatImageView mLiveIvData;

    @BindView(R.id.guest_live_fl)
    FrameLayout mGuestLiveFl;
    // free gift combo
    @BindView(R.id.free_gift_combo_view)
    FreeGiftComboView mFreeGiftComboView;

    // pk
    @BindView(R.id.fl_pk)
    FrameLayout mFlPk;
    @BindView(R.id.pk_iv)
    AppCompatImageView mPkIv;
    @BindView(R.id.pk_progress)
    PkInviteProgressView mPkProgress;

    @BindView(R.id.live_game_container)
    FrameLayout mLiveGameContainer;

    private void observeUserTip(long uid) {
        userViewModel.getUserTip(uid).observe(this, result -> updateOpponentRelation(result));
    }

    private void bindBulletScreen(BulletScreen screen, View view) {

        AppCompatImageView avatarIv = view.findViewById(R.id.iv_avatar);
        ImageView levelIv = view.findViewById(R.id.iv_level);
        TextView nicknameTv = view.findViewById(R.id.tv_nickname);
        PubTextView msgTv = view.findViewById(R.id.msg_tv);
        AppCompatImageView rankIconIv = view.findViewById(R.id.iv_rank_icon);

        LiveUser sender = screen.getUser();

        msgTv.setText(screen.getText());
        // Sender names are rendered as HTML.
        nicknameTv.setText(Html.fromHtml(sender.getName()));
        // Any failure loading the first label, such as an empty label list, hides the level icon
        // instead of aborting the binding.
        try {
            ImageLoader.loadLabel(getContext(), sender.getLabels().get(0), levelIv);
        } catch (Exception e) {
            levelIv.setVisibility(View.GONE);
        }

        if (screen.isVipStyle()) {
            nicknameTv.setTextColor(Color.parseColor("#FFD329"));
        } else {
            nicknameTv.setTextColor(getResources().getColor(2131099977));
        }

        ImageLoader.loadAvatar(getContext(), sender.getAvatar(), 2131231778, 2131231778, avatarIv);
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
        // After a reset, the PK state returns to LOOP while a PK is still in progress, and to IDLE
        // otherwise.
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

        // Entry data is applied only once per fragment. Later data from onLiveOn replaces
        // liveEntryData directly and does not repeat the remind and follow-hint steps.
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
        // The audience dialog needs live and admin details, so nothing opens before entry data has
        // arrived.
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
        // comboCounts maps a sound to the stream id returned by the pool. Sounds that never
        // started have no entry and are skipped.
        Integer key = comboCounts.get(sound);
        if (key != null) {
            soundPool.stop(key);
        }
    }

    private WebView getBannerWebView() {
        // Only the first child of the banner frame is treated as the banner WebView. Anything else
        // yields null.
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
        // With fewer than two banners, removing one would leave nothing worth cycling, so the
        // whole game container is hidden instead.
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
            // The banner's internal currentItem counts looping positions. toRealPosition maps it
            // back to an index into banners before that entry is removed.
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

    private void updateViewVisibility() {
        // A one-on-one live takes precedence over guest or PK state. Room-type controls are shown
        // only when there is neither a guest live nor a PK in progress.
        if (isOneOnOneLive) {
            m1v1InviteIv.setVisibility(View.VISIBLE);
            mLiveSettingIv.setVisibility(View.VISIBLE);
            mChatFl.setVisibility(View.VISIBLE);
        } else if (!isGuestLive && !isPkProcessing) {
            mGuestLiveFl.setVisibility(View.VISIBLE);
            mLiveIvRoomType.setVisibility(View.VISIBLE);
            // roomType must be non-null here, because a switch on a null enum throws
            // NullPointerException.
            switch (roomType) {
                case PUBLIC:
                    isPublicRoom = true;
                    mFlPk.setVisibility(isFlPkEnabled ? View.VISIBLE : View.GONE);
                    mMoreFl.setVisibility(View.VISIBLE);
                    mLiveIvRoomType.setImageResource(2131231636);
                    break;
                case PASSPHRASE://密码房
                    mLiveIvRoomType.setImageResource(2131231635);
                    mMoreFl.setVisibility(View.VISIBLE);
                    break;
                case PRICE_IN_PERIOD:
                    mMoreFl.setVisibility(View.VISIBLE);
                    break;
                case PRICE://扣费房
                    mLiveIvRoomType.setImageResource(2131231637);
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
        // The busy flag is cleared after every visibility pass, whichever branch ran.
        isBusy = false;
    }

    private void onFreeCountChanged(ApiResult result) {
        if (result.isSuccess()) {
            // A successful result is expected to carry a FreeGift. Any other payload type fails
            // this cast.
            FreeGift g = (FreeGift) result.getData();
            giftIncrLimit = g.getIncrLimit();
            mFreeGiftComboView.setFreeGift(g);
        } else {
            // Once freeGiftComboCount is above 5, a failed result resets the counter and hides the
            // combo view. Below that, a failure triggers another observeLiveItems request.
            if (freeGiftComboCount > 5) {
                freeGiftComboCount = 0;
                mFreeGiftComboView.hide();
                return;
            }
            observeLiveItems();
        }
    }

    private void onHeightChanged(int height) {
        LogUtil.d("onheightchange", "" + height);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPubPv.getLayoutParams();
        if (height == 0) {
            layoutParams.bottomMargin = 0;
        } else if (layoutParams.bottomMargin != DensityUtil.dp(8) + height) {
            // The bottom margin becomes the reported height plus dp(8). For example, a height of
            // 600 and dp(8) = 24 give 624. A height of 0 resets the margin to 0.
            layoutParams.bottomMargin = DensityUtil.dp(8) + height;
        }
        mPubPv.setLayoutParams(layoutParams);
        // The overlay is shown only while the reported height is 0 and is hidden otherwise.
        setOverlayAlpha(height == 0 ? 1.0F : 0.0F);
    }

    // check permission
    private void checkPermissionsAndStart2() {
        // Guest or PK mode without an anchor cannot start a guest live, so the unsupported dialog
        // is shown and no permissions are requested.
        if (isGuestLive || isPkProcessing) {
            if (hasNoAnchor()) {
                showGuestUnsupportedDialog();
                return;
            }
        }

        String[] permissions;
        // From Android 13, storage access is split into per-media read permissions, so those
        // replace the external storage pair.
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
            // Request code 100 identifies this request when the permission result comes back.
            PermissionUtil.requestPermissions(this, permissions, 100);
        }
    }

    private void showRoomTypeDialog() {
        LiveRoomTypeDialog dialog = LiveRoomTypeDialog.Companion.newInstance(roomType);
        dialog.setOnRoomTypeSelected((newType, price, passphrase) -> changeRoomType(dialog, newType, price, passphrase));
        dialog.show(getChildFragmentManager());
    }

    private void initPkAvatars(List<PkGrade> data) {
        eventPayloads = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            // With no grades, the list holds one drawable resource id (an Integer) and not an
            // avatar value, so consumers of eventPayloads must accept both kinds.
            eventPayloads.add(2131231778);
        } else {
            for (PkGrade pkGrade : data) {
                eventPayloads.add(pkGrade.getUser().getAvatar());
            }
        }
        // 补充占位数据
        while (eventPayloads.size() <= 2) {
            // Doubles the list until it holds at least three items so the avatar strip always has
            // enough entries. For example, one grade gives [a], then [a, a], then [a, a, a, a].
            // Two grades give four items, and three or more are left as they are.
            eventPayloads.addAll(eventPayloads);
        }
    }

    private void onImStateChanged(IMState state) {
        switch (state) {
            case CONNECT_SUCCESS:
                // isFirstLoad tracks the IM link. It is true after a successful connection and
                // false after a failure, and it drives the reconnect banner in
                // updateReconnectState.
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

    private void updateFirstCharge() {
        if(liveEntryData != null && liveEntryData.getFirstChargeState() != null){
            if (liveEntryData.getFirstChargeState().isFirstCharge()) {
                mFirstChargeIv.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), 2131231353, mFirstChargeIv);
                mGiftVf.startFlipping();
                // Pending reminder messages are removed before a new one is scheduled, so at most
                // one 60-second first-charge reminder is queued.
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

    private void refreshPkState(long pkId, boolean state) {
        showProfileDialog(getLiveId(), pkId, state, false);
    }

    private void onUnreadCountChanged(Integer unreadCount) {

        updateUnreadCount(unreadCount);
        // The "more" badge shows unread messages plus tasks. Both change handlers recompute the
        // sum, so a change in either count updates it.
        int taskCount = TaskCenterCountLiveData.getInstance().getValue();
        updateMoreUnreadCount(unreadCount + taskCount);
    }

    private void resetPkProgress() {
        // Cancels any pending PK progress message so the progress view is not updated again after
        // it has been hidden.
        handler.removeMessages(10086);
        mPkIv.setImageResource(2131231763);
        mPkProgress.setVisibility(View.GONE);
    }

    private void updateReconnectState() {
        // Returns early once the view is gone, because the bound views below are no longer usable.
        if (isDetached() || isRemoving() || getView() == null) {
            return;
        }

        // When the current user is the connected guest, only the guest view's connection tips are
        // updated. The early returns skip the general reconnect banner logic below.
        if (hasGuest && !hasNoAnchor()) {
            GuestLiveUser guest = guestLiveUser;
            if (guest != null && guest.getUid() == UserManager.getInstance().getUser().getUid()) {
                if (!isFirstLoad) {
                    mReconnectTv.setVisibility(View.VISIBLE);
                    mReconnectTv.setText(2131821113);
                    mReconnectTv.setBackgroundResource(2131230967);
                } else {
                    mReconnectTv.setVisibility(View.INVISIBLE);
                }
                guestView.setConnectionStateVisible(true);
                switch (liveState) {
                    case CONNECT_LOST:
                        guestView.setConnectionStateTips(2131820813);
                        return;
                    case CONNECTING:
                        guestView.setConnectionStateTips(2131820744);
                        return;
                    case RECONNECT_SUCCEED:
                    case CONNECT_SUCCEED:
                        guestView.setConnectionStateTips(2131820743);
                        // A successful connection shows its tip briefly, and the tip is hidden one
                        // second later.
                        handler.postDelayed(() -> hideConnectionState(), 1000L);
                        return;
                    case RECONNECTING:
                        guestView.setConnectionStateTips(2131821365);
                        return;
                    case RECONNECT_FAILED:
                    case CONNECT_FAILED:
                        guestView.setConnectionStateTips(2131820742);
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
        // The text is always the same. The background alone tells the cases apart: disconnected
        // after an IM failure, connected after an IM failure, and disconnected while IM is fine.
        // With IM fine and the stream connected, the view is made invisible.
        if (disconnected && !isFirstLoad) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(2131821113);
            mReconnectTv.setBackgroundResource(2131230969);
        } else if (!disconnected && !isFirstLoad) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(2131821113);
            mReconnectTv.setBackgroundResource(2131230967);
        } else if (disconnected) {
            mReconnectTv.setVisibility(View.VISIBLE);
            mReconnectTv.setText(2131821113);
            mReconnectTv.setBackgroundResource(2131230970);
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
        int height = getPubHeight(expanded);
        int rightMargin;
        if (guestShown) {
            ConstraintLayout.LayoutParams guestParams = (ConstraintLayout.LayoutParams) guestView.getLayoutParams();
            // Keeps the pub view's right edge dp(8) left of the guest view. For example, a root
            // width of 1080 and a guest leftMargin of 780, with dp(8) = 24, give a rightMargin of
            // 324.
            rightMargin = mRootCl.getWidth() - guestParams.leftMargin + DensityUtil.dp(8);
        } else {
            rightMargin = DensityUtil.dp(104);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPubPv.getLayoutParams();
        // Relayout and refresh run only when the margin or height actually changed, which avoids a
        // refresh on every call.
        if (rightMargin != layoutParams.rightMargin || height != layoutParams.height) {
            layoutParams.rightMargin = rightMargin;
            layoutParams.height = height;
            mPubPv.setLayoutParams(layoutParams);
            mPubPv.refreshLayout();
        }
    }

    private void updateRoomType() {
        if (liveEntryData == null) {
            return;
        }
        Live live = liveEntryData.getLiveFull().getLive();
        // Precedence is price, then price-in-period, then passphrase, and public is the fallback
        // when none of these is on.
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

    private void onGiftReceived(PayloadWrapper<LiveGift> wrapper) {
        // The gift is added from a lifecycle-aware task, which ties the work to this fragment's
        // lifecycle.
        TaskRunner.getInstance().execute(new LifecycleAwareTask(this) {
            @Override
            protected void doWork() {
                LiveGift payload = wrapper.getPayload();
                LiveFragment.this.mGiftRd.addGift(new GiftCombo(payload));
            }
        });
    }

    private void showEffectSettingDialog() {
        EffectSettingDialog dialog = new EffectSettingDialog(2131886315);
        dialog.setOnEffectSelectedListener((effect, index) -> onEffectSelected(effect, index));
        dialog.setOnEffectKeySelectedListener(key -> onEffectKeySelected(key));
        dialog.show(getChildFragmentManager(), "mEffectSettingDialog");
    }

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
                // The game panel opens only when entry data lists at least one game.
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
                openVip();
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

    private void onAtUser(LiveUser user) {
        User self = UserManager.getInstance().getUser();
        // Mentioning yourself is ignored. Any other user triggers a 50 ms vibration and opens the
        // chat input prefilled with that user.
        if (user.getUid() == self.getUid()) {
            return;
        }

        VibratorManager.Companion.getInstance().vibrate(50);
        showChatInput(new AtUser(user.getUid(), user.getName()));
    }

    private void onTaskCountChanged(Integer taskCount) {
        int unreadCount = UnreadCountLiveData.getInstance().getValue();
        updateMoreUnreadCount(taskCount + unreadCount);
    }

    private void onLiveOn(LiveOnData data) {
        liveEntryData = data.getEntryData();
        resetLiveState();
    }

    private void showFollowRemindDialog() {
        // The follow reminder is not shown while the chat input dialog is open or when the anchor
        // is already followed.
        boolean showing = DialogUtil.isDialogShown(getChildFragmentManager(), LiveInputDialog.class.getName());
        // 输入框正在显示时不提示
        if (showing) {
            return;
        }

        if (anchor.getRelation().follow()) {
            return;
        }

        // The host activity must be a LivePlayActivity, or this cast fails.
        FollowRemindDialog.newInstance(((LivePlayActivity) getActivity()).getAnchor())
                .show(getChildFragmentManager(), "followRemindDialog");
    }
}
