/*
 * Binds TimeCharge options the same way as TimeChargeAdapter, but with the item_time_charge2
 * layout. The container's selected state follows charge.checked(), and the price is shown as a
 * plain number.
 */
package com.brirovio.dd.ui.live.adapter;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.TimeCharge;

import java.util.List;

public class TimeChargeAdapter2 extends BaseQuickAdapter<TimeCharge, BaseViewHolder> {

    public TimeChargeAdapter2() {
        super(R.layout.item_time_charge2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TimeCharge charge) {
        AppCompatTextView priceTV = helper.getView(R.id.price);
        FrameLayout container = helper.getView(R.id.container);
        container.setSelected(charge.checked());
        priceTV.setText(String.valueOf(charge.getPrice()));
    }

    /**
     * Returns the first checked charge in list order, or null when none is checked or the list is
     * empty.
     */
    public TimeCharge getSelectedCharge() {
        List<TimeCharge> charges = getData();
        for (TimeCharge charge : charges) {
            if (charge.checked()) {
                return charge;
            }
        }
        return null;
    }
}
