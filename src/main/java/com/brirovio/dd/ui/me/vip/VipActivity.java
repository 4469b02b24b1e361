/*
 * Shows the VIP purchase screen for two levels. The intent's "index" picks the starting level,
 * fetchVipData fills viewModel.vipData, and bindPrices and bindVipInfo render both price cards and
 * the selected level's details from it. Tapping a level card changes vipLevel and rebinds the
 * screen. The action button opens a confirmation whose OK runs startRenew, which leads to a
 * success dialog with a reload and tracking, an insufficient-balance dialog that can open the
 * wallet, or an error. getCurrentVip maps vip1 to the first entry and vip2 to the second, so every
 * view that depends on the level assumes that order.
 */
package com.brirovio.dd.ui.me.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.VipData;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.me.store.CarPreviewDialog;
import com.brirovio.dd.ui.me.store.StoreAlertActivity;
import com.brirovio.dd.ui.me.vip.adapter.VipIconAdapter;
import com.brirovio.dd.ui.me.vip.dialog.BuyVipSuccessfulDialog;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.ShopViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员页面
 */

public class VipActivity extends BaseActivity {
    @BindView(R.id.mActionTv)
    AppCompatTextView mActionTv;
    /**
     * Selected level, set from the intent in initData and changed by the level cards; it drives
     * getCurrentVip, the icon grid, the giveaway suffix and purchase tracking.
     */
    private Vip.Level vipLevel = null;
    @BindView(R.id.vipIconRv)
    RecyclerView mVipIconRv;
    @BindView(R.id.mAvatarView)
    MainAvatarView mAvatarView;
    private VipIconAdapter iconAdapter;
    @BindView(R.id.mBuyPriceTv)
    AppCompatTextView mBuyPriceTv;
    @BindView(R.id.mExclusiveTv)
    AppCompatTextView mExclusiveTv;
    @BindView(R.id.mExpiresTv)
    AppCompatTextView mExpiresTv;
    /**
     * Holds vipData, which every bind method reads back instead of keeping its own copy.
     */
    private ShopViewModel viewModel;

    private Unbinder unbinder;
    @BindView(R.id.mVip1DayTv)
    AppCompatTextView mVip1DayTv;
    @BindView(R.id.mVip1PriceTv)
    AppCompatTextView mVip1PriceTv;
    @BindView(R.id.mVip1PriceOriginTv)
    AppCompatTextView mVip1PriceOriginTv;
    @BindView(R.id.mVip2DayTv)
    AppCompatTextView mVip2DayTv;
    @BindView(R.id.mVip2PriceTv)
    AppCompatTextView mVip2PriceTv;
    @BindView(R.id.mVip2PriceOriginTv)
    AppCompatTextView mVip2PriceOriginTv;
    @BindView(R.id.mVip1Llc)
    LinearLayoutCompat mVip1Llc;
    @BindView(R.id.mVip2Llc)
    LinearLayoutCompat mVip2Llc;
    @BindView(R.id.mItem1Iv)
    AppCompatImageView mItem1Iv;
    @BindView(R.id.mItem2Iv)
    AppCompatImageView mItem2Iv;
    @BindView(R.id.mVipTypeTv)
    AppCompatTextView mVipTypeTv;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(ShopViewModel.class);
        EventTracker.getInstance().track(TrackEvent.VIP_VIEW);
        iconAdapter = new VipIconAdapter();
        // Index 0, which is also the default when the extra is absent, selects vip1, and any other
        // value selects vip2; for example createIntent(ctx, 1) opens on vip2.
        vipLevel = getIntent().getIntExtra("index", 0) == 0
                ? Vip.Level.vip1 : Vip.Level.vip2;
    }

    public static Intent createIntent(Context context) {
        // Opens the screen on the first level.
        return createIntent(context, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initView() {
        // Binds every @BindView field and @OnClick handler; this must come before any of them is
        // used.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.mTopLl));
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.mSr));
        // Three-column grid for the benefit icons that setupIcons fills.
        mVipIconRv.setLayoutManager(new GridLayoutManager(this, 3));
        iconAdapter = new VipIconAdapter();
        iconAdapter.bindToRecyclerView(mVipIconRv);
    }

    @Override
    protected void loadData() {
        loadVipData();
    }

    @OnClick(value = {R.id.mClose, R.id.mArrow})
    void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close: {
                finish();
                break;
            }
            case R.id.llc_back: {//VIP详情
                // Opens the VIP detail screen and records the click.
                startActivity(StoreAlertActivity.newIntent(this));
                EventTracker.getInstance().track(TrackEvent.VIP_DETAIL_CLICK);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the activity's own teardown runs.
        unbinder.unbind();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    @OnClick({R.id.mActionTv, R.id.mVip1Llc, R.id.mVip2Llc})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_action: {
                confirmRenew();
                break;
            }
            case R.id.llc_vip1: {
                // Tapping the card that is already selected does nothing; otherwise the level
                // switches and every view that depends on the level is bound again.
                if (vipLevel != Vip.Level.vip1) {
                    vipLevel = Vip.Level.vip1;
                    bindVipInfo();
                }
                break;
            }
            case R.id.llc_vip2: {
                if (vipLevel != Vip.Level.vip2) {
                    vipLevel = Vip.Level.vip2;
                    bindVipInfo();
                }
                break;
            }
        }
    }

    private void bindVipInfo() {
        // Returns early when data has not loaded or the selected level has no entry, leaving the
        // views as they were.
        Vip vip = getCurrentVip();
        if (vip == null) return;
        // getValue is non-null here because getCurrentVip has just read the same vipData without
        // failing.
        UserBase userInfo = viewModel.vipData.getValue().getMine();
        this.mVip1Llc.setSelected(vipLevel == Vip.Level.vip1);
        this.mVip2Llc.setSelected(vipLevel == Vip.Level.vip2);
        // The avatar is drawn with the selected level's headwear on the user's own picture.
        mAvatarView.setAvatar(userInfo.getAvatar(), vip.getHeadwear());
        mBuyPriceTv.setText(String.valueOf(vip.getScene().getJewel()));
        bindGiveaways(vip);
        setupIcons();
        bindExpireTime(vip);
    }

    @SuppressLint("SetTextI18n")
    private void bindGiveaways(Vip vip) {
        List<Vip.Giveaway> gifts = vip.getGiveaways();
        // With no giveaways the method returns before setting the level label and suffix, so the
        // earlier text stays.
        if (gifts == null || gifts.isEmpty())
            return;
        // With two or more gifts, the first two names are joined with "/" and each icon gets its
        // own image view; further gifts are not shown.
        if (gifts.size() > 1) {
            mExclusiveTv.setText(gifts.get(0).getName() + "/" + gifts.get(1).getName());
            ImageLoader.load(this, gifts.get(0).getIcon(), mItem1Iv);
            ImageLoader.load(this, gifts.get(1).getIcon(), mItem2Iv);
            mItem1Iv.setOnClickListener(v -> {
                previewFirstGiveaway(gifts, v);
            });
            mItem2Iv.setOnClickListener(v -> {

            });
        } else {
            // A single gift clears the first image and its listener and shows the gift in the
            // second view instead.
            mExclusiveTv.setText(gifts.get(0).getName());
            mItem1Iv.setImageResource(0);
            mItem1Iv.setOnClickListener(null);
            ImageLoader.load(this, gifts.get(0).getIcon(), mItem2Iv);
            mItem2Iv.setOnClickListener(v -> {
                previewSecondGiveaway(gifts, v);
            });
        }
        // The suffix is added after the names are set, so "A/B" becomes "A/B(13/14)" for vip1.
        if (vipLevel == Vip.Level.vip1) {
            mVipTypeTv.setText(R.string.stamp_vip_gold);
            mExclusiveTv.setText(mExclusiveTv.getText().toString() + "(13/14)");
        } else if (vipLevel == Vip.Level.vip2) {
            mVipTypeTv.setText(R.string.stamp_vip_platinum);
            mExclusiveTv.setText(mExclusiveTv.getText().toString() + "(14/14)");
        }
    }

    private void previewSecondGiveaway(List<Vip.Giveaway> gifts, View v) {
        previewCarFile(gifts.get(0).getSvga());
    }

    private void previewFirstGiveaway(List<Vip.Giveaway> gifts, View view) {
        previewCarFile(gifts.get(0).getSvga());
    }

    private void bindExpireTime(Vip vip) {
        // A null or zero expiry counts as no membership: the expiry line is hidden and the button
        // offers to open one.
        Long expireTime = vip.getExpireTime();
        if (expireTime == null || expireTime == 0) {
            mExpiresTv.setVisibility(View.GONE);
            mActionTv.setText(R.string.vip_open_now);
            return;
        }
        // Remaining milliseconds; an expiry in the past gives a non-positive value and takes the
        // else branch.
        long time = expireTime - System.currentTimeMillis();
        if (time > 0) {
            mExpiresTv.setVisibility(View.VISIBLE);
            // Integer division truncates to whole days: 36 hours left is 129,600,000 ms, which
            // gives 1.
            long day = time / (1000 * 60 * 60 * 24);
            mExpiresTv.setText(String.format(getString(R.string.vip_expires_s), day));
            mExpiresTv.requestFocus();
            // An active membership turns the action into a renewal.
            mActionTv.setText(R.string.vip_renew);
        } else {
            mExpiresTv.setVisibility(View.GONE);
            mExpiresTv.setVisibility(View.GONE);
            mActionTv.setText(R.string.vip_open_now);
        }
    }

    private void setupIcons() {
        // Rebuilt on every bind. Each level lists 14 entries; vip2 swaps several drawables and
        // puts the chat-bubble entry where vip1 has icon 8.
        List<VipIconAdapter.IconItem> iconItems = new ArrayList<>();
        switch (vipLevel) {
            case vip1: {
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_1_name,
                        R.drawable.ic_vip_1));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_2_name,
                        R.drawable.ic_vip_2));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_3_name,
                        R.drawable.ic_vip_3));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_4_name,
                        R.drawable.ic_vip_4));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_5_name,
                        R.drawable.ic_vip_5));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_6_name,
                        R.drawable.ic_vip_6));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_6_2_name,
                        R.drawable.ic_vip_6_2));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_7_name,
                        R.drawable.ic_vip_7));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_8_name,
                        R.drawable.ic_vip_8));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_9_name,
                        R.drawable.ic_vip_9));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_10_name,
                        R.drawable.ic_vip_10));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_11_name,
                        R.drawable.ic_vip_11));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_12_name,
                        R.drawable.ic_vip_12));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_13_name,
                        R.drawable.ic_vip_13));
                break;
            }
            case vip2: {
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_1_name,
                        R.drawable.ic_vip_1));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_2_name,
                        R.drawable.ic_vip_2));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_3_name,
                        R.drawable.ic_vip_3));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_4_name,
                        R.drawable.ic_vip_4));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_5_name,
                        R.drawable.ic_vip_5));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_6_name,
                        R.drawable.ic_vip_6));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_6_2_name,
                        R.drawable.ic_vip_6_3));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_7_name,
                        R.drawable.ic_vip_7));
                iconItems.add(new VipIconAdapter.IconItem(R.string.chat_bubble,
                        R.drawable.ic_vip_exclusive_bubble));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_9_name,
                        R.drawable.ic_vip_9_2));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_10_name,
                        R.drawable.ic_vip_10));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_11_name,
                        R.drawable.ic_vip_11_2));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_12_name,
                        R.drawable.ic_vip_12));
                iconItems.add(new VipIconAdapter.IconItem(R.string.vip_icon_13_name,
                        R.drawable.ic_vip_13_3));
                break;
            }
        }
        // Replaces the whole contents of the grid.
        iconAdapter.setNewData(iconItems);
    }

    private void loadVipData() {
        // Disabled until onVipResult runs, so the purchase dialog cannot open before vipData
        // exists.
        mActionTv.setEnabled(false);
        viewModel.fetchVipData()
                .observe(this, result ->
                        onVipResult(result));
    }

    private void onVipResult(ApiResult result) {
        if (result.isSuccess()) {
            onVipDataLoaded(result);
        } else {
            showError(result.getMessage(), false);
        }
        // Enabled again after success and after failure alike.
        mActionTv.setEnabled(true);
    }

    private void onVipDataLoaded(ApiResult<VipData> result) {
        // Stored before binding because bindPrices, bindVipInfo and getCurrentVip all read vipData
        // rather than the result.
        viewModel.vipData.setValue(result.getData());
        List<Vip> vips = result.getData().getVips();
        // A null or empty list leaves the screen unbound.
        if (vips != null && !vips.isEmpty()) {
            // vipLevel is always set in initData, so only the else branch runs here.
            if (vipLevel == null) {
                vipLevel = Vip.Level.vip1;
            } else {
                // Publishes the loaded VipData on the default EventBus.
                EventBus.getDefault().post(result.getData());
            }
            bindPrices();
            bindVipInfo();
        }
    }

    private void bindPrices() {
        Vip vip1 = null;
        Vip vip2 = null;
        // Missing data or a short list throws here, and the exception is swallowed: with exactly
        // one entry vip1 is set and only the first card is filled, and with none both stay null.
        try {
            vip1 = viewModel.vipData.getValue().getVips().get(0);
            vip2 = viewModel.vipData.getValue().getVips().get(1);
        } catch (Exception e) {

        }
        if (vip1 != null) {
            mVip1DayTv.setText(String.format(getString(R.string.vip_price_days_s),
                    vip1.getScene().getDays()));
            mVip1PriceTv.setText(String.valueOf(vip1.getScene().getJewel()));
            // The struck-through original price is jewel × 1.2 in whole diamonds. For example, 500
            // shows "600".
            mVip1PriceOriginTv.setText(String.valueOf(Math.round(vip1.getScene().getJewel() * 1.2f)));
            // Strikes through the original price; setFlags replaces all paint flags, so
            // anti-aliasing has to be turned back on next.
            mVip1PriceOriginTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mVip1PriceOriginTv.getPaint().setAntiAlias(true);
        }
        if (vip2 != null) {
            mVip2DayTv.setText(String.format(getString(R.string.vip_price_days_s),
                    vip2.getScene().getDays()));
            mVip2PriceTv.setText(String.valueOf(vip2.getScene().getJewel()));
            // Same derivation as the first card.
            mVip2PriceOriginTv.setText(String.valueOf(Math.round(vip2.getScene().getJewel() * 1.2f)));
            mVip2PriceOriginTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mVip2PriceOriginTv.getPaint().setAntiAlias(true);
        }
    }

    /**
     * 流程
     * 点击开通/续费
     * 1. 弹出二次确认对话框
     * 2. 点击【取消】关闭弹窗
     * 3. 点击【确定】发起购买
     */

    private void confirmRenew() {
        Vip vip = getCurrentVip();
        if (vip == null) return;
        ConfirmDialog dialog = ConfirmDialog.newInstance(true);
        // The message shows the selected level's price in jewels and its length in days.
        dialog.setMessage(String.format(getString(R.string.renew_info_s),
                vip.getScene().getJewel(), vip.getScene().getDays()));
        dialog.setCancelListener(v -> {
            dialog.dismissAllowingStateLoss();
            // Cancel only dismisses the dialog and records the event; no request is made.
            EventTracker.getInstance().track(TrackEvent.MINE_VIP_RENEW_CANCEL);
        });
        dialog.setOkListener(v ->
                onRenewConfirmed(dialog, vip, v));
        dialog.show(getSupportFragmentManager(), "confirmDialog");
    }

    private void onRenewConfirmed(ConfirmDialog dialog, Vip vip, View v) {
        // The dialog closes before the request starts, and startRenew shows its own loading state.
        dialog.dismissAllowingStateLoss();
        startRenew(vip);
        EventTracker.getInstance().track(TrackEvent.MINE_VIP_RENEW_SURE);
    }

    private void showInsufficientDialog() {
        DiamondInsufficientDialog dialog = new DiamondInsufficientDialog();
        dialog.setCancelListener(v -> {
            dialog.dismissAllowingStateLoss();
        });
        dialog.setRechargeListener(v -> {
            onRechargeClick(dialog, v);
        });
        dialog.show(getSupportFragmentManager(), "diamondInsufficientDialog");
    }

    private void onRechargeClick(DiamondInsufficientDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
        startActivity(new Intent(this, WalletActivity.class));
    }

    private Vip getCurrentVip() {
        // The index follows vipLevel: vip1 is entry 0 and vip2 is entry 1. Any exception, such as
        // no data yet or a list that is too short, yields null, which callers treat as nothing to
        // show.
        try {
            return viewModel.vipData
                    .getValue().getVips()
                    .get(vipLevel == Vip.Level.vip1 ? 0 : 1);
        } catch (Exception e) {
            return null;
        }
    }

    private void previewCarFile(String svga) {
        // Only names ending in svga or mp4 open a preview, each in its own slot; for example
        // "x.mp4" opens with an empty svga slot and "x.mp4" in the mp4 slot.
        if (TextUtils.isEmpty(svga)) return;
        boolean svgaAnimType = svga.endsWith("svga");
        boolean isMp4 = svga.endsWith("mp4");
        if (svgaAnimType || isMp4) {
            CarPreviewDialog dialog = CarPreviewDialog.newInstance(svgaAnimType ? svga : "",
                    isMp4 ? svga : "", "");
            dialog.show(getSupportFragmentManager(), "CarPreviewDialog");
        }
    }

    public void startRenew(Vip vip) {
        showLoading();
        // The scene code identifies the purchase, and the headwear is captured now so the success
        // dialog can show it.
        int type = vip.getScene().getCode();
        String svga = vip.getHeadwear();
        viewModel.buyVip(type)
                .observe(this, result ->
                        onBuyResult(svga, result));
    }

    private void onBuyResult(String svga, ApiResult result) {
        if (result.isSuccess()) {
            hideLoading();
            // On success the dialog appears, the data is reloaded to refresh the expiry and
            // prices, and the purchase is tracked.
            showBuySuccess(svga);
            loadVipData();
            trackPurchase();
        } else if (ResultCode.F_BALANCE == result.getCode()) {
            hideLoading();
            showInsufficientDialog();
        } else {
            showError(result.getMessage(), false);
        }
    }

    private void trackPurchase() {
        // Marks the user as VIP, then records a purchase event that depends on the currently
        // selected vipLevel.
        EventTracker.getInstance().setUserProperty(TrackEvent.USER_VIP);
        switch (vipLevel) {
            case vip1: {
                EventTracker.getInstance().track(TrackEvent.VIP_GOLD_PURCHASE);
                break;
            }
            case vip2: {
                EventTracker.getInstance().track(TrackEvent.VIP_PLATINUM_PURCHASE);
                break;
            }
        }
    }

    private void showBuySuccess(String svga) {
        // Passes the selected level and the headwear captured in startRenew.
        BuyVipSuccessfulDialog dialog = new BuyVipSuccessfulDialog(vipLevel, svga);
        dialog.show(getSupportFragmentManager(), "BuyVipSuccessfulDialog");
    }
}
