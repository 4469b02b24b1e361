/*
 * Binds each LiveTimeRecord into the same row layout used for income: date, duration followed by
 * its time unit, and the valid date count. It registers clicks on root_ll and iv_more.
 */
package com.brirovio.dd.ui.me.account.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveTimeRecord;

public class LiveTimeAdapter extends BaseQuickAdapter<LiveTimeRecord, BaseViewHolder> {

    public LiveTimeAdapter() {
        super(R.layout.item_account_live_data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveTimeRecord item) {

        helper.addOnClickListener(R.id.root_ll, R.id.iv_more);

        helper.setText(R.id.date_tv, item.getDate() == null ? "" : item.getDate());
        // A null time unit is left out, so a duration of 5 shows as just "5".
        helper.setText(R.id.minute_tv, item.getDuration() + (item.getTimeUnit() != null ? item.getTimeUnit() : ""));
        // Zero or negative values show as "0"; a positive value gets a plus sign, so 3 shows as
        // "+3".
        helper.setText(R.id.type_tv, item.getValidDate() <= 0 ? "0" : ("+" + item.getValidDate()));
    }
}
