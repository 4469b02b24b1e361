/*
 * Shows a screen asking the user to buy a ticket before entering a paid live room. newInstance
 * packs the room type and a TicketRequestData into arguments. initData reads them and gets the
 * view models, initView binds views and registers with EventBus, and loadData fills in the anchor
 * details. A purchase tap calls a LiveViewModel entry method. Success publishes a LiveSecretState
 * through the activity-scoped view model, and a balance failure opens DiamondInsufficientDialog. A
 * VipData event whose level differs from the ticket's level posts ReenterLiveEvent.
 */
package com.brirovio.dd.ui.live.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveSecretState;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.VipData;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.LiveReenterEvent;
import com.brirovio.dd.event.ReenterLiveEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TicketRequireDialog extends BaseFragment {
  @BindView(R.id.mAnchorNameTv) AppCompatTextView mAnchorNameTv;
  @BindView(R.id.mTipsTv) AppCompatTextView mTipsTv;
  @BindView(R.id.mDiamondTv) AppCompatTextView mDiamondTv;
  @BindView(R.id.mTypeTv) AppCompatTextView mTypeTv;
  @BindView(R.id.mAvatarIv) AppCompatImageView mAvatarIv;
  @BindView(R.id.mFollowIv) AppCompatImageView mFollowIv;
  @BindView(R.id.mBgIv) AppCompatImageView mBgIv;
  @BindView(R.id.mOpenVipLl) LinearLayoutCompat mOpenVipLl;
  @BindView(R.id.mOriginalLl) LinearLayoutCompat mOriginalLl;
  @BindView(R.id.mVipPriceTv) AppCompatTextView mVipPriceTv;
  @BindView(R.id.mOriginalPriceTv) AppCompatTextView mOriginalPriceTv;
  /**
   * Read in initData, and every display, click and request method dereferences it, so initData
   * must run before the others.
   */
  private TicketRequestData requestData;
  private Unbinder unbinder;
  /**
   * Taken from the activity, so the secret state set here is shared with the host and its other
   * fragments; relationViewModel is scoped to this fragment only.
   */
  private LiveViewModel liveViewModel;
  private RelationViewModel relationViewModel;
  /**
   * PRICE and PRICE_IN_PERIOD pick the layout variant and the entry endpoint; any other value
   * leaves the type, diamond and tip views untouched and uses enterPaidRoom.
   */
  private LiveRoomType roomType;
  /**
   * True means no purchase request is in flight. It starts true so the first tap is accepted,
   * buyTicket clears it, and handleEntryResult sets it back for every result.
   */
  private boolean requesting = true;
  /**
   * Created on first need and reused, so its listeners are attached only once.
   */
  private DiamondInsufficientDialog diamondDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_ticket_require;
  }

  /**
   * The type is stored by toString and restored with valueOf in initData, so toString must return
   * the constant's name or initData throws.
   */
  public static TicketRequireDialog newInstance(LiveRoomType type, TicketRequestData requestData) {
    Bundle args = new Bundle();
    args.putString("ticket_type", type.toString());
    args.putSerializable("ticket_request_data", requestData);
    TicketRequireDialog fragment = new TicketRequireDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initData(@Nullable Bundle arguments) {
    Bundle bundle = getArguments();
    // Uses getArguments rather than the arguments parameter; a fragment not built by newInstance
    // has no bundle and fails here with a NullPointerException.
    requestData = (TicketRequestData) bundle.getSerializable("ticket_request_data");
    roomType = LiveRoomType.valueOf(bundle.getString("ticket_type"));
    liveViewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
  }

  @Override protected void initView(View view) {
    unbinder = ButterKnife.bind(this, view);
    EventBus.getDefault().register(this);
    // Runs at bind time because it needs only requestData and bound views, not loaded data.
    showVipPrice();
  }

  @Override protected void loadData() {
    showLiveInfo();
  }

  @OnClick({ R.id.mFollowIv, R.id.mOpenVipLl, R.id.mCloseIv, R.id.mPurchase, R.id.mAvatarIv })
  void onclick(View view) {
    switch (view.getId()) {
      case R.id.mFollowIv:
        followAnchor();
        break;
      case R.id.mOpenVipLl:
        startActivity(VipActivity.createIntent(getContext()));
        break;
      case R.id.mCloseIv:
        // Closing finishes the whole hosting activity, not just this fragment.
        requireActivity().finish();
        break;
      case R.id.mPurchase:
        buyTicket();
        break;
      case R.id.mAvatarIv:
        startActivity(UserInfoActivity.newIntent(getContext(), requestData.anchorId));
        break;
    }
  }

  private void showVipPrice() {
    // A known VIP level shows the struck-through price in the original-price row; a null or none
    // level shows the open-VIP row instead. Example: price 120 with level none puts "120" in
    // mVipPriceTv and hides mOriginalLl.
    if (requestData.vipLevel != null && requestData.vipLevel != Vip.Level.none) {
      mOpenVipLl.setVisibility(View.GONE);
      mOriginalLl.setVisibility(View.VISIBLE);
      mOriginalPriceTv.setText(String.valueOf(requestData.price));
      mOriginalPriceTv.getPaint().setAntiAlias(true);
      // setFlags replaces the paint's whole flag set, so anti-aliasing is set again alongside
      // strike-through rather than kept from the previous line.
      mOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      return;
    }
    mOpenVipLl.setVisibility(View.VISIBLE);
    mOriginalLl.setVisibility(View.GONE);
    mVipPriceTv.setText(String.valueOf(requestData.price));
  }

  private void showLiveInfo() {
    mAnchorNameTv.setText(requestData.anchorName);
    ImageLoader.load(getContext(), requestData.avatarUrl, R.drawable.ic_placeholder_avatar,
        R.drawable.ic_placeholder_avatar, mAvatarIv);
    ImageLoader.loadBlur(getContext(), requestData.backgroundUrl, 15, 8, 0, 0, mBgIv);
    // INVISIBLE rather than GONE keeps the follow icon's space, so the layout does not shift for
    // followed anchors.
    mFollowIv.setVisibility(requestData.followed ? View.INVISIBLE : View.VISIBLE);
    if (roomType == LiveRoomType.PRICE) {
      mTypeTv.setVisibility(View.GONE);
      mDiamondTv.setText(String.valueOf(requestData.diamondPrice));
      mDiamondTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_diamond_24, 0, 0, 0);
      mTipsTv.setText(getString(R.string.live_pay_tips));
    } else if (roomType == LiveRoomType.PRICE_IN_PERIOD) {
      mTypeTv.setVisibility(View.VISIBLE);
      mDiamondTv.setText(String.valueOf(requestData.diamondPrice));
      // The period variant puts the diamond icon after the amount, while PRICE puts it before.
      mDiamondTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_diamond_24, 0);
      mTipsTv.setText(getString(R.string.replay_ticket_tips));
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the register call in initView, so events are received only while the view exists.
    EventBus.getDefault().unregister(this);
    if (unbinder != null) unbinder.unbind();
  }

  /**
   * Compares by reference with the level the ticket was priced for. Example: a ticket built with
   * level none and an event carrying any other level posts ReenterLiveEvent, and a null stored
   * level differs from any non-null level.
   */
  @Subscribe public void notifyVipData(VipData vipData) {
    if (requestData.vipLevel != vipData.getMine().getVipLevel()) {
      EventBus.getDefault().post(new ReenterLiveEvent());
    }
  }

  private void followAnchor() {
    // Disabled before the request to block repeated taps; only a failed result enables it again.
    mFollowIv.setEnabled(false);
    // Observed with the fragment as lifecycle owner, so the result is dropped if the fragment is
    // destroyed first.
    relationViewModel.follow(true, requestData.anchorId)
        .observe(this, this::handleFollowResult);
  }

  private void handleFollowResult(ApiResult result) {
    if (result.isSuccess()) {
      mFollowIv.setEnabled(false);
      EventBus.getDefault().post(new FollowEvent(true));
    } else {
      mFollowIv.setEnabled(true);
    }
    ToastUtil.show(result.getMessage());
  }

  private void buyTicket() {
    // ignore taps while a purchase request is still pending
    if (!requesting) return;
    requesting = false;
    // Only PRICE_IN_PERIOD uses the period endpoint; PRICE and any other type use enterPaidRoom.
    // Both report through handleEntryResult.
    if (roomType == LiveRoomType.PRICE_IN_PERIOD) {
      liveViewModel.enterPeriodPaidRoom(requestData.roomId).observe(this, this::handleEntryResult);
    } else {
      liveViewModel.enterPaidRoom(requestData.roomId).observe(this, this::handleEntryResult);
    }
  }

  private String extractPullUrl(ApiResult<LiveEntryData> result) {
    // Expects a successful result to carry the full data chain; gives the first pull URL, or null
    // when the list is null or empty.
    List<String> pullUrls = result.getData().getLiveFull().getLive().getPullUrls();
    return pullUrls == null || pullUrls.isEmpty() ? null : pullUrls.get(0);
  }

  private void handleEntryResult(ApiResult<LiveEntryData> result) {
    requesting = true;
    if (result.isSuccess()) {
      postSecretState(true, extractPullUrl(result));
      EventTracker.getInstance().track(TrackEvent.PAYROOM_ENTER);
    } else if (ResultCode.F_BALANCE == result.getCode()) {
      showDiamondDialog();
    } else {
      // A restarted room also posts LiveReenterEvent before the message toast.
      if (ResultCode.F_RESTARTED == result.getCode()) {
        EventBus.getDefault().post(new LiveReenterEvent());
      }
      ToastUtil.show(result.getMessage());
    }
  }

  private void postSecretState(boolean state, String url) {
    // Passes the room type along with the URL so observers can tell which kind of paid room was
    // entered.
    LiveSecretState secretState = new LiveSecretState(state, url, roomType);
    liveViewModel.setSecretState(secretState);
  }

  private void showDiamondDialog() {
    if (diamondDialog == null) {
      diamondDialog = new DiamondInsufficientDialog();
      diamondDialog.setCancelListener(view -> dismissDiamondDialog(view));
      diamondDialog.setRechargeListener(view -> openWallet(view));
    }
    // The isAdded check stops a second add of the same fragment, but the tracking event below
    // still fires on every call.
    if (!diamondDialog.isAdded()) {
      diamondDialog.show(getChildFragmentManager(), "diamondInsufficientDialog");
    }
    EventTracker.getInstance().track(TrackEvent.LIVE_PRIVATE_ROOM_NOMONEY);
  }

  private void dismissDiamondDialog(View view) {
    // Cancel only closes the diamond dialog and leaves this screen open for another purchase
    // attempt.
    diamondDialog.dismissAllowingStateLoss();
  }

  private void openWallet(View view) {
    // Closes the diamond dialog first, then opens the wallet screen to recharge.
    diamondDialog.dismissAllowingStateLoss();
    startActivity(new Intent(getContext(), WalletActivity.class));
  }

  /**
   * Serializable so newInstance can put it in the argument bundle and it survives fragment
   * recreation.
   */
  public static class TicketRequestData implements Serializable {
    public long roomId;
    public long anchorId;
    public String avatarUrl;
    public String backgroundUrl;
    public String anchorName;
    public boolean followed;
    /**
     * Shown in mDiamondTv as the ticket cost, while price fills the VIP-related price views in
     * showVipPrice.
     */
    public int diamondPrice;
    public Vip.Level vipLevel;
    public int price;

    public TicketRequestData(long roomId, long anchorId, String avatarUrl, String backgroundUrl,
        String anchorName, boolean followed, int diamondPrice, Vip.Level vipLevel, int price) {
      this.roomId = roomId;
      this.anchorId = anchorId;
      this.avatarUrl = avatarUrl;
      this.backgroundUrl = backgroundUrl;
      this.anchorName = anchorName;
      this.followed = followed;
      this.diamondPrice = diamondPrice;
      this.vipLevel = vipLevel;
      this.price = price;
    }
  }
}
