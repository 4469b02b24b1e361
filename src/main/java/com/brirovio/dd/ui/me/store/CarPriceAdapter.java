/*
 * Fills each row of the item_car_price layout from a Price: the selected state, the jewel amount,
 * the day count through day_short, and a discount label that appears only for a positive discount.
 */
package com.brirovio.dd.ui.me.store;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Price;

public class CarPriceAdapter extends BaseQuickAdapter<Price, BaseViewHolder> {
    public CarPriceAdapter() {
        super(R.layout.item_car_price);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Price item) {
        RelativeLayout rootLayout = helper.getView(R.id.root_layout);
        TextView timeTv = helper.getView(R.id.time_tv);
        TextView priceTv = helper.getView(R.id.price_tv);
        TextView discountTv = helper.getView(R.id.discount_tv);
        // The row root's selected state follows the item, so a selector in the layout can mark the
        // chosen price.
        rootLayout.setSelected(item.selected());
        priceTv.setText(String.valueOf(item.getJewel()));
        timeTv.setText(mContext.getString(R.string.day_short,item.getDays()));


        // Example: discount 20 shows the label with discount_percent; 0 or less hides it. Both
        // branches set visibility because rows are recycled.
        int discount = item.getDiscount();
        if (discount > 0) {
            discountTv.setVisibility(View.VISIBLE);
            discountTv.setText(mContext.getString(R.string.discount_percent, discount));
        } else {
            discountTv.setVisibility(View.GONE);
        }
    }
}
