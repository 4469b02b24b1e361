/*
 * Shows purchasable VIP plans as single-choice rows: each bind writes the day count and price and
 * mirrors the item's select flag in the row's selected state, and a tap moves the flag to the
 * tapped item and redraws every row. Callers read the choice back through the two lookup methods,
 * which scan for the first flagged item.
 */
package com.brirovio.dd.ui.me.vip.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.OpenVip;

import java.util.List;

public class BuyVipAdapter extends BaseQuickAdapter<OpenVip, BaseViewHolder> {
    public BuyVipAdapter(@Nullable List<OpenVip> data) {
        super(R.layout.item_buy_vip_new, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final OpenVip item) {
        helper.setText(R.id.tv_days, String.format(mContext.getString(R.string.count_days), item.getDays()));
        helper.setText(R.id.tv_price, String.valueOf(item.getPrice()));
        LinearLayout llContent = helper.getView(R.id.ll_content);
        llContent.setSelected(item.isSelect());
        // A fresh listener is set on each bind so the captured item always matches the row
        // currently shown.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single choice: select this item and clear all the others
                if (!item.isSelect()) {
                    item.setSelect(true);
                    for (int i = 0; i < getData().size(); i++) {
                        // Comparison is by reference, so another object with equal fields is still
                        // cleared.
                        if (item != getItem(i)) {
                            getItem(i).setSelect(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns null when no item is flagged, which is the state after loading unless the data
     * arrives with a flag already set.
     */
    public OpenVip getSelectedItem() {
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).isSelect()) {
                return getItem(i);
            }
        }
        return null;
    }

    /**
     * Returns -1 when no item is flagged.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).isSelect()) {
                return i;
            }
        }
        return -1;
    }
}
