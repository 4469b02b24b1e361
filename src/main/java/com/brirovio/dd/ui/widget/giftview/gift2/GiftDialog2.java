/*
 * Bottom-anchored gift panel dialog. It reads its arguments in onCreate, observes account,
 * gift-category and VIP LiveData, and builds a ViewPager with one GiftFragment2 per server
 * category plus a trailing package page. The pages call back through GiftPanelListener to report
 * the selected gift, the loading state and path-gift preview changes, and to ask for the diamond,
 * VIP or noble dialogs. Path gifts drawn in the container are sent through GiftViewModel, and the
 * result either closes the panel or opens the matching dialog. Closing the panel posts a
 * ClickGiftEvent for the selected gift unless it was opened from chat.
 */
package com.brirovio.dd.ui.widget.giftview.gift2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftCategories;
import com.brirovio.dd.data.model.Noble;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.VipData;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.event.ClickGiftEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.gift.send.GiftSendHelper;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.live.pathgift.PathGiftDrawContainer;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.vm.GiftViewModel;
import com.brirovio.dd.vm.ShopViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 礼物面板
 */

public class GiftDialog2 extends BaseLiveDialog implements GiftFragment2.GiftPanelListener {

  /**
   * Bundle key written by newInstance and read back by readArguments.
   */
  private static final String SHOW_COMBO = "show_combo";
  @BindView(R.id.root_view)
  View mRootView;
  @BindView(R.id.vp)
  ViewPager mVp;
  @BindView(R.id.sliding_bar)
  SlidingTabLayout mSlidingBar;
  @BindView(R.id.diamond_tv)
  AppCompatTextView mDiamondTv;
  @BindView(R.id.noble_iv)
  AppCompatImageView mNobleIv;
  @BindView(R.id.vip_iv)
  AppCompatImageView mVipIv;
  @BindView(R.id.package_iv)
  AppCompatImageView mPackageIv;
  @BindView(R.id.path_gift_draw_container)
  PathGiftDrawContainer mPathGiftDrawContainer;
  @BindView(R.id.llc_root)
  LinearLayoutCompat mLlcRoot;
  /**
   * Passed to every page and to sendGift; trackRecharge treats a value above 0 as a live room.
   */
  private long liveId;
  private long targetId;
  /**
   * The value "chat" stops postDismissEvent from posting the selected gift.
   */
  private String from;
  private ConfirmDialog vipDialog;
  private ConfirmDialog nobleDialog;
  private Unbinder unbinder;

  private List<GiftCategories> categories;
  /**
   * Set by the pages through setSelectedGift and read when the panel is cancelled or dismissed.
   */
  private Gift selectedGift;
  /**
   * Captured in onCreate; used to inflate the layout and as the scope of the shared GiftViewModel.
   */
  private FragmentActivity activity;
  private boolean showCombo;

  private ShopViewModel shopViewModel;
  private GiftViewModel giftViewModel;
  /**
   * Kept as a field so onDestroyView can remove exactly this observer from the activity-scoped
   * account LiveData.
   */
  private Observer<Account> accountObserver;

  // 钻石不足 弹窗
  private DiamondInsufficientDialog diamondDialog;
  /**
   * Told when the path-gift preview is shown or hidden and given the root height once VIP data
   * arrives; every use is null-checked.
   */
  private PathGiftListener callback;

  @Override
  public void show(FragmentManager manager, String tag) {
    // Adding with commitAllowingStateLoss lets the panel open after the host has saved its state;
    // any IllegalStateException that still occurs is logged, and the panel is not shown.
    try {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      LogUtil.e("GiftDialog2", e.getLocalizedMessage());
    }
  }

  public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  /**
   * Called both from onCancel and from dismissAllowingStateLoss, so every way of closing reaches
   * the host.
   */
  private DialogInterface.OnCancelListener cancelListener;

  /**
   * The values travel in the arguments Bundle so that a re-created fragment can read them again in
   * readArguments.
   */
  public static GiftDialog2 newInstance(long liveId, long targetId, String from, boolean showCombo) {
    Bundle args = new Bundle();
    args.putLong("live_id", liveId);
    args.putLong("tid", targetId);
    args.putString("from", from);
    args.putBoolean(SHOW_COMBO, showCombo);
    GiftDialog2 fragment = new GiftDialog2();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set here, before the dialog is created, to take effect.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.gift_dialog);
    readArguments();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = View.inflate(activity, R.layout.dialog_gift_container, null);
    unbinder = ButterKnife.bind(this, root);
    // Registration lets EventBus deliver VipData to notifyVipData; onDestroyView unregisters it.
    EventBus.getDefault().register(this);
    // Runs after ButterKnife binding because the handlers it wires write to the bound views.
    bindObservers();
    return root;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Stretches the dialog to full width, wraps its height and pins it to the bottom of the
    // screen.
    Window win = getDialog().getWindow();
    win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    win.setGravity(Gravity.BOTTOM);
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
    postDismissEvent();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    if (giftViewModel != null && accountObserver != null) {
      giftViewModel.getAccount().removeObserver(accountObserver);
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void dismissAllowingStateLoss() {
    if (cancelListener != null) {
      cancelListener.onCancel(getDialog());
    }
    postDismissEvent();
    super.dismissAllowingStateLoss();
  }

  /**
   * 发送选中礼物事件
   */
  private void postDismissEvent() {
    // Objects.equals also covers a null from, which counts as not "chat".
    if (selectedGift != null && !Objects.equals(from, "chat")) {
      EventBus.getDefault().post(new ClickGiftEvent(selectedGift));
    }
  }

  @OnClick({R.id.dismiss_tv, R.id.vip_iv, R.id.recharge_tv, R.id.noble_iv, R.id.package_iv})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.dismiss_tv:
        dismissAllowingStateLoss();
        break;
      case R.id.vip_iv:
        startActivity(VipActivity.createIntent(activity));
        break;
      case R.id.recharge_tv:
        resetFlag(false);
        startActivity(new Intent(getActivity(), WalletActivity.class));
        trackRecharge();
        break;
      case R.id.noble_iv:
        NobleActivity.Companion.start(getContext());
        break;
      case R.id.package_iv:
        // The last page is the package page that buildPages appends.
        mVp.setCurrentItem(mVp.getAdapter().getCount() - 1);
        break;
    }
  }

// region 事件处理
  @OnPageChange(R.id.vp)
  void pageChange(int position) {
    // On the last (package) page the package icon is shown as selected; the bar's tabs are cleared
    // (-1) until the bar, which follows the pager too, selects the package tab.
    if (position == mVp.getAdapter().getCount() - 1) {
      mSlidingBar.onPageSelected(-1);
      mPackageIv.setSelected(true);
    } else {
      mPackageIv.setSelected(false);
      mSlidingBar.onPageSelected(position);
    }
    // startUpdate, instantiateItem and finishUpdate fetch the page fragment for this position, so
    // the path-gift preview can follow that page's own selection.
    FragmentPagerAdapter adapter = (FragmentPagerAdapter) mVp.getAdapter();
    adapter.startUpdate(mVp);
    GiftFragment2 item = (GiftFragment2) adapter.instantiateItem(mVp, position);
    adapter.finishUpdate(mVp);
    Gift pathGift = item.getSelectedGift();
    if (pathGift != null && pathGift.isPathGift()) {
      showPathGift(pathGift);
    } else {
      hidePathGift();
    }
  }

  @Override
  public void setLoadingState(boolean isLoading, boolean dismiss) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) {
      if (isLoading) {
        ((BaseActivity) activity).showLoading(false);
      } else {
        ((BaseActivity) activity).hideLoading();
      }
    }
    if (dismiss) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void setSelectedGift(Gift selectedGift) {
    this.selectedGift = selectedGift;
  }

  @Override
  public void showNobleDialog() {
    if (nobleDialog == null) {
      nobleDialog = ConfirmDialog.newInstance(true);
      nobleDialog.setMessage(getString(R.string.target_has_noble));
      nobleDialog.setOkText(getString(R.string.beijing_toview));
      nobleDialog.setOkListener(this::onNobleConfirm);
      nobleDialog.setCancelListener(this::onNobleCancel);
    }

    if (!nobleDialog.isAdded()) {
      nobleDialog.show(getChildFragmentManager(), "openNobleDialog");
    }
  }

  @Override
  public void showPathGift(Gift gift) {
    mPathGiftDrawContainer.setGift(gift);
    if (mPathGiftDrawContainer.getVisibility() != View.VISIBLE) {
      mPathGiftDrawContainer.setVisibility(View.VISIBLE);
      mLlcRoot.setBackgroundColor(Color.parseColor("#33000000"));
    }
    if (callback != null) {
      callback.onPathGiftShown();
    }
  }

  @Override
  public void hidePathGift() {
    if (mPathGiftDrawContainer.getVisibility() == View.VISIBLE) {
      mPathGiftDrawContainer.setVisibility(View.INVISIBLE);
      mLlcRoot.setBackgroundColor(Color.TRANSPARENT);
    }
    if (callback != null) {
      callback.onPathGiftHidden();
    }
  }

  private void onVipConfirm(View view) {
    startActivity(VipActivity.createIntent(getContext()));
    vipDialog.dismissAllowingStateLoss();
  }

  private void onNobleCancel(View view) {
    nobleDialog.dismissAllowingStateLoss();
  }

  private void onNobleConfirm(View view) {
    NobleActivity.Companion.start(getContext());
    nobleDialog.dismissAllowingStateLoss();
  }

  private void resetFlag(boolean b) {
  }

  @Override
  public void showVipDialog() {
    if (vipDialog == null) {
      vipDialog = ConfirmDialog.newInstance(true);
      vipDialog.setMessage(getString(R.string.vip_recharge_required));
      vipDialog.setOkText(getString(R.string.open_vip));
      vipDialog.setOkListener(this::onVipConfirm);
      vipDialog.setCancelListener(this::onVipDialogCancel);
    }

    if (!vipDialog.isAdded()) {
      vipDialog.show(getChildFragmentManager(), "openVipDialog");
    }
  }

  @Override
  public void showDiamondDialog() {
    if (diamondDialog == null) {
      diamondDialog = new DiamondInsufficientDialog();
      diamondDialog.setCancelListener(this::onDiamondDialogCancel);
      diamondDialog.setRechargeListener(this::onDiamondDialogRecharge);
    }

    if (!diamondDialog.isAdded()) {
      diamondDialog.show(getChildFragmentManager(), "diamondInsufficientDialog");
    }
  }

  // endregion

  private void readArguments() {
    activity = getActivity();
    Bundle arguments = getArguments();
    if (arguments != null) {
      liveId = arguments.getLong("live_id");
      targetId = arguments.getLong("tid");
      from = arguments.getString("from");
      showCombo = arguments.getBoolean(SHOW_COMBO);
    }

    accountObserver = createAccountObserver();

    giftViewModel = ViewModelProviders.of(activity).get(GiftViewModel.class);
    giftViewModel.getAccount().observe(this, accountObserver);

    shopViewModel = ViewModelProviders.of(this).get(ShopViewModel.class);
  }

  /**
   * Wires the gift and VIP observers and sets the noble icon from the current user once per view
   * creation.
   */
  private void bindObservers() {
    observeGifts();
    observeShopData();
    updateNobleIcon();
  }

  // region interface
  public interface PathGiftListener {
    void onPathGiftShown();

    void onPathGiftHidden();

    void onMeasured(int height);
  }

  // endregion

// region ui更新
  private Observer<Account> createAccountObserver() {
    return this::updateDiamond;
  }

  /**
   * mDiamondTv may be null because the observer is registered before ButterKnife binds the views
   * and after unbind clears them.
   */
  private void updateDiamond(Account account) {
    if (mDiamondTv != null) {
      mDiamondTv.setText(String.valueOf(account.getJewel()));
    }
  }
// endregion

// region observer
  private void observeGifts() {
    giftViewModel.getGiftCategories().observe(this, this::handleGiftList);
  }

  private void observeShopData() {
    shopViewModel.getVipData().observe(this, this::handleShopData);
  }
// endregion

  private void handleGiftList(ApiResult<List<GiftCategories>> apiResult) {
    if (apiResult.isSuccess()) {
      categories = apiResult.getData();
      buildPages();
    } else {
      ToastUtil.show(apiResult.getMessage());
      dismissAllowingStateLoss();
    }
  }

  /**
   * For example, 3 categories give 4 pages and 3 titles, and setupTabs adds the package title as
   * the fourth. Every page reports back to this dialog.
   */
  private void buildPages() {
    List<Fragment> pages = new ArrayList<>(categories.size());
    String[] titles = new String[categories.size()];
    for (int i = 0; i < categories.size(); i++) {
      GiftCategories category = categories.get(i);
      GiftFragment2 fragment = GiftFragment2.newInstance(liveId, targetId, from, showCombo, category.getId());
      fragment.setListener(this);
      pages.add(fragment);
      titles[i] = category.getTitle();
    }

    // An extra page with category id 4 is appended after the server categories. It is reached
    // through its tab, the package icon or by swiping.
    GiftFragment2 fragment = GiftFragment2.newInstance(liveId, targetId, from, showCombo, 4);
    fragment.setListener(this);
    pages.add(fragment);

    GiftTabAdapter2 adapter = new GiftTabAdapter2(getChildFragmentManager(), pages);
    mVp.setAdapter(adapter);
    setupTabs(titles);
    mPackageIv.setVisibility(View.VISIBLE);
    // The drawing container closes the panel or sends the drawn gift through this listener.
    mPathGiftDrawContainer.setClickListener(new PathGiftDrawContainer.ClickListener() {
      @Override
      public void close() {
        dismissAllowingStateLoss();
      }

      @Override
      public void onSendGift(@NonNull Gift gift, @NonNull String flag) {
        sendGift(gift, flag);
      }
    });
  }

  private void setupTabs(String[] titles) {
    // The bar binds to the pager and takes a title for every page, the package page included.
    String[] pageTitles = Arrays.copyOf(titles, titles.length + 1);
    pageTitles[titles.length] = getString(R.string.gift_package);
    mSlidingBar.setViewPager(mVp, pageTitles);
    mSlidingBar.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
      @Override
      public void onTabReselect(int position) {
      }

      @Override
      public void onTabSelect(int position) {
        // Moving the pager fires pageChange, which updates the package icon and the path-gift
        // preview.
        mVp.setCurrentItem(position);
      }
    });
  }

  private void handleShopData(ApiResult<VipData> apiResult) {
    // Failed VIP requests are ignored and leave the VIP icon as it is.
    if (apiResult.isSuccess()) {
      handleVipData(apiResult);
    }
  }

  /**
   * Reached both from EventBus posts and directly from handleVipData. Only vip1 and vip2 change
   * the icon, using vips entries 0 and 1; other levels keep the current image, and any exception
   * thrown while reading the data is printed and swallowed.
   */
  @Subscribe
  public void notifyVipData(VipData vipData) {
    Vip.Level vipLevel = vipData.getMine().getVipLevel();
    if (vipLevel == null || vipLevel == Vip.Level.none) {
      return;
    }
    try {
      Vip vip;
      switch (vipLevel) {
        case vip1:
          mVipIv.setImageResource(R.drawable.icon_vip1);
          vip = vipData.getVips().get(0);
          break;
        case vip2:
          mVipIv.setImageResource(R.drawable.icon_vip2);
          vip = vipData.getVips().get(1);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void handleVipData(ApiResult<VipData> apiResult) {
    notifyVipData(apiResult.getData());
    if (callback != null) {
      // The measured height is 0 if the root view has not been measured yet.
      callback.onMeasured(mRootView.getMeasuredHeight());
    }
  }

  /**
   * Here from is the flag handed over by the drawing container, not the field of the same name; it
   * is logged and passed to the request. The count sent is the gift's own count, and a success is
   * announced through GiftSendHelper before handleSendResult runs.
   */
  private void sendGift(Gift gift, String from) {
    setLoadingState(true, false);
    LogUtil.d("PathGiftDrawContainer", from);
    giftViewModel.sendGift(gift.getGid(), liveId, targetId, 0, gift.getCount(), gift.getGIftType(), from).observe(this, result -> {
      if (result.isSuccess()) {
        GiftSendHelper.notifyOwnGift(liveId, gift, gift.getCount());
      }
      handleSendResult(result);
    });
  }

  /**
   * 打赏结果回调
   */
  private void handleSendResult(ApiResult<Object> apiResult) {
    // The loading state is cleared first, so a failure leaves the panel open and ready for the
    // dialog or toast that follows.
    setLoadingState(false, false);
    if (apiResult.isSuccess()) {
      dismissAllowingStateLoss();
    } else if (ResultCode.F_BALANCE == apiResult.getCode()) {
      showDiamondDialog();
    } else if (apiResult.getCode() == ResultCode.F_FORBIDDEN) {
      showVipDialog();
    } else if (apiResult.getCode() == ResultCode.F_FORBIDDEN_NOBLE) {
      showNobleDialog();
    } else {
      ToastUtil.show(apiResult.getMessage());
    }
  }

  /**
   * 钻石不足弹窗 的充值点击事件
   */
  private void onDiamondDialogRecharge(View view) {
    // Only the recharge dialog closes; the gift panel stays open beneath the wallet screen.
    diamondDialog.dismissAllowingStateLoss();
    // 跳转钱包页

    Intent intent = new Intent(activity, WalletActivity.class);
    startActivity(intent);
  }

  /**
   * 钻石不足弹窗 的取消事件
   */
  private void onDiamondDialogCancel(View view) {
    diamondDialog.dismissAllowingStateLoss();
  }

  private void onVipDialogCancel(View view) {
    vipDialog.dismissAllowingStateLoss();
  }

  private void updateNobleIcon() {
    // A null level or any level outside noble1 to noble8 hides the icon.
    Noble.Level nobleLevelEnum = UserManager.getInstance().getUser().getNobleLevelEnum();
    if (nobleLevelEnum == null) {
      mNobleIv.setVisibility(View.GONE);
      return;
    }
    switch (nobleLevelEnum) {
      case noble1:
        mNobleIv.setImageResource(R.drawable.icon_noble1);
        break;
      case noble2:
        mNobleIv.setImageResource(R.drawable.icon_noble2);
        break;
      case noble3:
        mNobleIv.setImageResource(R.drawable.icon_noble3);
        break;
      case noble4:
        mNobleIv.setImageResource(R.drawable.icon_noble4);
        break;
      case noble5:
        mNobleIv.setImageResource(R.drawable.icon_noble5);
        break;
      case noble6:
        mNobleIv.setImageResource(R.drawable.icon_noble6);
        break;
      case noble7:
        mNobleIv.setImageResource(R.drawable.icon_noble7);
        break;
      case noble8:
        mNobleIv.setImageResource(R.drawable.icon_noble8);
        break;
      default:
        mNobleIv.setVisibility(View.GONE);
        break;
    }
  }

  public void setCallback(PathGiftListener callback) {
    this.callback = callback;
  }

  private void trackRecharge() {
    // A positive liveId is tracked as a live-room recharge; any other value is tracked as a
    // news-details recharge.
    if (liveId > 0) {
      EventTracker.getInstance().track(TrackEvent.LIVE_LIVEROOM_GIFTGIFTPANEL_RECHARGE);
    } else {
      EventTracker.getInstance().track(TrackEvent.NEWS_NEWSDETAILS_GIFTPANEL_RECHARGE);
    }
  }
}
