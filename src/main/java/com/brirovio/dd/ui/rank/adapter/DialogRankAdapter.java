/*
 * Binds gift-rank rows in the item_rv_rank_dialog layout: the rank number, the formatted count,
 * the user's name, labels and avatar, with a click listener on the whole row.
 */
package com.brirovio.dd.ui.rank.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;

import java.util.LinkedList;

public class DialogRankAdapter extends BaseQuickAdapter<GiftRank, BaseViewHolder> {

  public DialogRankAdapter() {
    super(R.layout.item_rv_rank_dialog);
    new LinkedList<>();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder baseViewHolder, GiftRank rank) {
    LabelView labelView = baseViewHolder.getView(R.id.lv_rank_item);
    AppCompatImageView avatar = baseViewHolder.getView(R.id.aciv_rank_item);
    TextView counts = baseViewHolder.getView(R.id.actv_rank_counts);
    // Row clicks go to the adapter's child-click listener under the ll_rank_dialog_item id.
    baseViewHolder.addOnClickListener(R.id.ll_rank_dialog_item);
    // indexOf returns the first element equal to rank. The number shown is that position plus 4,
    // so position 0 shows "4" and position 2 shows "6".
    int position = mData.indexOf(rank);
    int index = position + 4;
    baseViewHolder.setText(R.id.actv_rank_number, String.valueOf(index));
    counts.setText(NumberFormatUtil.format(rank.getCount()));
    UserBase user = rank.getUser();

    baseViewHolder.setText(R.id.actv_rank_name, user.getName());
    labelView.setData(user.getLabelList());
    ImageLoader.load(
        mContext, user.getAvatar(), R.drawable.img_default_avatar, R.drawable.img_default_avatar,
        avatar);
  }
}
