/*
 * Binds PkGrade rows into item_pk_grade. The avatar, name, labels and country come from the
 * grade's user, while the audience count comes from the grade itself. Taps on the close button are
 * reported through the adapter's child click listener. The highlighted flag is fixed at
 * construction, so either every row gets the alternate background or none does.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;

public class PkAdapter extends BaseQuickAdapter<PkGrade, BaseViewHolder> {

    /**
     * These hold the views of the most recently bound row. Each convert call overwrites them, so
     * they refer to one row at a time.
     */
    private View backgroundView;
    private AppCompatImageView avatarView;
    private AppCompatTextView nameView;
    private LabelView labelView;
    private AppCompatTextView audienceCountView;
    private AppCompatTextView countryView;
    private boolean highlighted;

    public PkAdapter(boolean highlighted) {
        super(R.layout.item_pk_grade);
        this.highlighted = highlighted;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PkGrade grade) {
        backgroundView = helper.getView(R.id.userInfoContainer);
        avatarView = helper.getView(R.id.avatar_view);
        nameView = helper.getView(R.id.nickname);
        labelView = helper.getView(R.id.labels);
        audienceCountView = helper.getView(R.id.audienceCountText);
        countryView = helper.getView(R.id.country);
        AppCompatImageView closeBtn = helper.getView(R.id.close_btn);
        helper.addOnClickListener(R.id.close_btn);

        // The background is only changed when highlighted; otherwise rows keep the background
        // defined in the layout.
        if (highlighted) {
            backgroundView.setBackgroundResource(R.drawable.sel_f1f1f1_b_c18dp);
        }

        UserBase user = grade.getUser();

        ImageLoader.loadAvatar(mContext, user.getAvatar(), R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, avatarView);
        nameView.setText(user.getName());
        labelView.setData(user.getLabelList());
        audienceCountView.setText(String.valueOf(grade.getAudienceCount()));
        countryView.setText(user.getCountry());
    }

}
