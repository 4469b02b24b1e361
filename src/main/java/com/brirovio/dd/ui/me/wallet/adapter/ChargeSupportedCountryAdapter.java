/*
 * Binds a supported-country row, showing the country name and copying the item's isSelected flag
 * into the view's selected state, which state-based drawables or colors in the layout can react
 * to.
 */
package com.brirovio.dd.ui.me.wallet.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChargeSupportedCountry;

public class ChargeSupportedCountryAdapter extends BaseQuickAdapter<ChargeSupportedCountry, BaseViewHolder> {

    public ChargeSupportedCountryAdapter() {
        super(R.layout.rv_item_charge_country);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChargeSupportedCountry item) {
        TextView mCountryName = helper.getView(R.id.f_country_name);
        mCountryName.setText(item.getCountryName());
        mCountryName.setSelected(item.isSelected());
    }
}
