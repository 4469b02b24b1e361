/*
 * Shows TimeCharge price options, marking a charge as chosen through the selected state of its
 * container, which follows charge.checked(). getSelectedCharge and hasSelectedCharge both scan the
 * current data in list order.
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

public class TimeChargeAdapter extends BaseQuickAdapter<TimeCharge, BaseViewHolder> {

    public TimeChargeAdapter() {
        super(R.layout.item_time_charge);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TimeCharge charge) {
        AppCompatTextView priceTV = helper.getView(R.id.price);
        FrameLayout container = helper.getView(R.id.container);
        container.setSelected(charge.checked());
        priceTV.setText(String.valueOf(charge.getPrice()));
    }

    /**
     * Returns the first checked charge, or null when none is checked or the list is empty. If
     * several charges are checked, only the first one counts.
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

    /**
     * Uses the same scan as getSelectedCharge, but only reports whether any charge is checked.
     */
    public boolean hasSelectedCharge() {
        List<TimeCharge> charges = getData();
        for (TimeCharge charge : charges) {
            if (charge.checked()) {
                return true;
            }
        }
        return false;
    }

}
