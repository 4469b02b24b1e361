/*
 * Builds a bottom dialog from its arguments: newInstance stores the Car as JSON with the mine flag
 * and shop type, and onCreate restores them. onCreateDialog draws the item, offers its single
 * price already selected and labels the action. Pressing the action opens the VIP page for VIP
 * items; otherwise it takes the selected price and asks for confirmation before buy sends shopType
 * and the price code. Success posts a RenewEvent and closes the dialog, a low-balance code offers
 * a recharge, and any other failure shows the server message.
 */
package com.brirovio.dd.ui.me.store;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Car;
import com.brirovio.dd.data.model.Price;
import com.brirovio.dd.event.RenewEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.dd.util.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A store item's details (car, headwear or chat bubble): icon, name, expiry of an owned one and
 * its price options; the action buys it, or renews an owned one, with diamonds (settled by the
 * server). Items given by VIP send the user to the VIP page instead. A purchase posts a
 * RenewEvent so the store lists reload.
 */
public class CarDetailDialog extends AppCompatDialogFragment {
    private static final String KEY_CAR = "car";
    private static final String KEY_MINE = "mine";
    private static final String KEY_SHOP_TYPE = "shopType";

    /**
     * Gson yields null when the argument string is absent, and the view is then left unfilled with
     * no action wired.
     */
    private Car car;
    private boolean mine;
    /**
     * Sent with the purchase; it is 1 when the argument is absent.
     */
    private int shopType;
    /**
     * Stays null when car is null, and selectedPrice then returns null.
     */
    private CarPriceAdapter priceAdapter;
    private MeViewModel meViewModel;

    public static CarDetailDialog newInstance(Car car, boolean mine, int shopType) {
        CarDetailDialog dialog = new CarDetailDialog();
        Bundle args = new Bundle();
        // Car is a plain model; its JSON form survives the dialog's recreation.
        args.putString(KEY_CAR, new Gson().toJson(car));
        args.putBoolean(KEY_MINE, mine);
        args.putInt(KEY_SHOP_TYPE, shopType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        car = new Gson().fromJson(args.getString(KEY_CAR), Car.class);
        mine = args.getBoolean(KEY_MINE);
        shopType = args.getInt(KEY_SHOP_TYPE, 1);
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_car_detail, null);
        AppCompatImageView iconIv = view.findViewById(R.id.car_detail_icon_iv);
        AppCompatTextView nameTv = view.findViewById(R.id.car_detail_name_tv);
        AppCompatTextView expireTv = view.findViewById(R.id.car_detail_expire_tv);
        AppCompatTextView actionTv = view.findViewById(R.id.car_detail_action_tv);
        RecyclerView priceRv = view.findViewById(R.id.car_detail_price_rv);
        view.findViewById(R.id.car_detail_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());

        if (car != null) {
            ImageLoader.load(getContext(), car.getIcon(), iconIv);
            nameTv.setText(car.getName());
            // Ownership means the expiry lies ahead on the device clock, so an expiry time of 0
            // counts as not owned.
            boolean owned = car.getExpireTime() > System.currentTimeMillis();
            expireTv.setVisibility(owned ? View.VISIBLE : View.GONE);
            if (owned) {
                expireTv.setText(getString(R.string.car_valid_time_tips, DateUtil.format(car.getExpireTime(), "yyyy.MM.dd")));
            }
            // The list holds at most the car's one price, preselected so the action works without
            // a tap; with no price the list is empty and the action does nothing.
            List<Price> prices = new ArrayList<>();
            if (car.getPrice() != null) {
                car.getPrice().setSelected(true);
                prices.add(car.getPrice());
            }
            priceAdapter = new CarPriceAdapter();
            priceRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            priceAdapter.bindToRecyclerView(priceRv);
            priceAdapter.setNewData(prices);
            // Single choice: every price is cleared, then the tapped one is marked.
            priceAdapter.setOnItemClickListener((adapter, v, position) -> {
                for (Price price : priceAdapter.getData()) {
                    price.setSelected(false);
                }
                priceAdapter.getData().get(position).setSelected(true);
                priceAdapter.notifyDataSetChanged();
            });
            // A VIP code above 0 takes priority over the owned and mine states.
            if (car.getCodeForVip() > 0) {
                actionTv.setText(R.string.me_car_detail_vip);
            } else {
                // The label reads renew when the item is owned or flagged as mine, and buy
                // otherwise.
                actionTv.setText(owned || mine ? R.string.me_car_detail_renew : R.string.me_car_detail_buy);
            }
            actionTv.setOnClickListener(v -> onAction());
        }

        // Shown at the bottom at full screen width.
        Dialog dialog = new FixedDialog(requireContext(), R.style.DialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Returns the first selected price, or null when none is selected or no adapter exists.
     */
    private Price selectedPrice() {
        if (priceAdapter == null) {
            return null;
        }
        for (Price price : priceAdapter.getData()) {
            if (price.selected()) {
                return price;
            }
        }
        return null;
    }

    private void onAction() {
        // The VIP path charges nothing; it only opens the VIP page and closes this dialog.
        if (car.getCodeForVip() > 0) {
            startActivity(VipActivity.createIntent(requireContext()));
            dismissAllowingStateLoss();
            return;
        }
        Price price = selectedPrice();
        if (price == null) {
            return;
        }
        ConfirmDialog confirm = ConfirmDialog.newInstance(true);
        // The message names the item, the days and the diamond price of the chosen option.
        confirm.setMessage(getString(R.string.me_car_detail_confirm, car.getName(), price.getDays(), price.getJewel()));
        confirm.setCancelListener(v -> confirm.dismissAllowingStateLoss());
        confirm.setOkListener(v -> {
            confirm.dismissAllowingStateLoss();
            // The purchase starts only after OK, once the confirm dialog has been closed.
            buy(price);
        });
        // Shown through the child fragment manager so it belongs to this dialog.
        confirm.show(getChildFragmentManager(), "carBuyConfirm");
    }

    private void buy(Price price) {
        meViewModel.buyStoreItem(shopType, price.getCode()).observe(this, result -> {
            // A null result is ignored.
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                ToastUtil.show(R.string.me_car_detail_bought);
                // RenewEvent(true) goes out on the default bus for the store lists to pick up.
                EventBus.getDefault().post(new RenewEvent(true));
                dismissAllowingStateLoss();
            } else if (result.getCode() == ResultCode.F_BALANCE) {
                showDiamondDialog();
            } else {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    private void showDiamondDialog() {
        DiamondInsufficientDialog dialog = new DiamondInsufficientDialog();
        dialog.setCancelListener(v -> dialog.dismissAllowingStateLoss());
        dialog.setRechargeListener(v -> {
            dialog.dismissAllowingStateLoss();
            startActivity(WalletActivity.createIntent(requireContext(), false));
        });
        dialog.show(getChildFragmentManager(), "diamondInsufficientDialog");
    }
}
