/*
 * Binds each LiveIncomeRecord into an item_account_live_data row: date, income and remark, with a
 * null date or remark shown as empty text. It registers clicks on root_ll and iv_more for the
 * adapter's child-click listener.
 */
package com.brirovio.dd.ui.me.account.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveIncomeRecord;

public class LiveRevenueAdapter extends BaseQuickAdapter<LiveIncomeRecord, BaseViewHolder> {

    public LiveRevenueAdapter() {
        super(R.layout.item_account_live_data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveIncomeRecord item) {

        helper.addOnClickListener(R.id.root_ll, R.id.iv_more);

        helper.setText(R.id.date_tv, item.getDate() == null ? "" : item.getDate());
        // Appending an empty string turns the income into text.
        helper.setText(R.id.minute_tv, item.getIncome()+ "");
        helper.setText(R.id.type_tv, item.getRemark() != null ? item.getRemark() : "");
    }
}
