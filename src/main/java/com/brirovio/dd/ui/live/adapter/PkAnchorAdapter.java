/*
 * Binds PK ranking rows for anchors: the name with a gender icon, short id, country, avatar, total
 * matches, wins and win rate. Taps on the add button go to the adapter's child click listener.
 */
package com.brirovio.dd.ui.live.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Gender;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;

public class PkAnchorAdapter extends BaseQuickAdapter<PkGrade, BaseViewHolder> {

    public PkAnchorAdapter() {
        super(R.layout.item_pk_rank_anchor);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PkGrade grade) {
        AppCompatTextView name = helper.getView(R.id.name);
        AppCompatTextView record = helper.getView(R.id.record);
        AppCompatTextView victory = helper.getView(R.id.victory);
        AppCompatTextView rate = helper.getView(R.id.rate);
        helper.addOnClickListener(R.id.add);

        UserBase base = grade.getUser();
        long times = grade.getTimes();
        long wins = grade.getWins();
        // The win rate is an integer percentage, truncated: 7 wins in 9 matches gives 700 / 9 =
        // 77, shown as 77%. With zero or negative matches there is no division, and the row shows
        // 0 matches, 0 wins and 0%.
        int res = 0;
        if (times <= 0) {
            wins = 0L;
            times = 0L;
        } else {
            res = (int) (wins * 100 / times);
        }
        rate.setText(res + "%");

        name.setText(base.getName());
        record.setText(String.valueOf(times));
        victory.setText(String.valueOf(wins));
        // Any gender string other than the male constant, including unknown values, gets the
        // female icon.
        int genderRes = base.getGender().equals(Gender.male.toString()) ? R.drawable.ic_gender_male : R.drawable.ic_gender_female;
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderRes, 0);
        // show_id_prefix is used as a format pattern, with the short id as its argument.
        helper.setText(R.id.shortId, String.format(mContext.getString(R.string.show_id_prefix), base.getShortId()));
        helper.setText(R.id.pk_anchor_country_tv, base.getCountry());

        ImageLoader.loadAvatar(mContext, base.getAvatar(), R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, (ImageView) helper.getView(R.id.pk_anchor_avatar_iv));
    }

}
