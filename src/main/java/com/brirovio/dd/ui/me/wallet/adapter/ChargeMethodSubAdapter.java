/*
 * Binds one catalog entry into a grid cell, showing its amount as the count and its currency plus
 * price as the cost.
 */
package com.brirovio.dd.ui.me.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChargeMethod;

public class ChargeMethodSubAdapter extends BaseQuickAdapter<ChargeMethod.ChargeCatalog, BaseViewHolder> {

    public ChargeMethodSubAdapter() {
        super(R.layout.rv_item_charge_method_sub_item);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChargeMethod.ChargeCatalog item) {
        helper.setText(R.id.f_coin_count, item.getAmount());
        // Currency and price are joined by two spaces, so "USD" and 4.99 give "USD  4.99".
        String price = item.getCurrency() + "  " + item.getPrice();
        helper.setText(R.id.f_coin_cost, price);
    }
}
