/*
 * Binds one charge record row: the coin amount, the price with its unit, a formatted time, and a
 * localized status title and color derived from the record's state string.
 */
package com.brirovio.dd.ui.me.wallet.adapter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChargeRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChargeRecordAdapter extends BaseQuickAdapter<ChargeRecord, BaseViewHolder> {


    public ChargeRecordAdapter() {
        super(R.layout.rv_item_charge_record);
    }

    @Override
    protected void convert(@NonNull  BaseViewHolder helper, ChargeRecord item) {

        TextView f_payment_coins = (AppCompatTextView) helper.getView(R.id.f_payment_coins);
        TextView f_payment_cost = (AppCompatTextView) helper.getView(R.id.f_payment_cost);
        TextView f_payment_time = (AppCompatTextView) helper.getView(R.id.f_payment_time);
        TextView f_payment_state = (AppCompatTextView) helper.getView(R.id.f_payment_state);

        f_payment_coins.setText(String.valueOf(item.getAmount()));
        // A unit "USD" with price 9.99 yields "USD 9.99", joined by a single space.
        f_payment_cost.setText(item.getPriceUnit() + " " + item.getPrice());

        // The pattern uses the locale of the current resources configuration; getTime is read as
        // milliseconds since the epoch and formatted in the default time zone.
        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        f_payment_time.setText(formatter.format(new Date(item.getTime())));

        // State matching ignores case, so "FAILED" and "failed" both get the failed title in red;
        // a state that matches no branch sets neither text nor color.
        if ("Failed".equalsIgnoreCase(item.getState())){
            f_payment_state.setText(R.string.wallet_charge_failed_title);
            f_payment_state.setTextColor(mContext.getResources().getColor(R.color.red_1));
        }else if ("Waiting".equalsIgnoreCase(item.getState()) || "Wating".equalsIgnoreCase(item.getState())){
            f_payment_state.setText(R.string.wallet_charge_waiting_title);
            f_payment_state.setTextColor(mContext.getResources().getColor(R.color.yellow_80));
        } else if("Success".equalsIgnoreCase(item.getState())){
            f_payment_state.setText(R.string.wallet_charge_succeed_title);
            f_payment_state.setTextColor(mContext.getResources().getColor(R.color.green_1));
        }
    }
}
