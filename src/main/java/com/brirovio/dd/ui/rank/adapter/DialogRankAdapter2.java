/*
 * Binds item_rv_rank_dialog2 rows with the same numbering from 4 as DialogRankAdapter. Mystery
 * users instead get a fixed local avatar, a bold gradient placeholder name and hidden labels.
 */
package com.brirovio.dd.ui.rank.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;

public class DialogRankAdapter2 extends BaseQuickAdapter<GiftRank, BaseViewHolder> {

  public DialogRankAdapter2() {
    super(R.layout.item_rv_rank_dialog2);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder baseViewHolder, GiftRank rank) {
    LabelView labelView = baseViewHolder.getView(R.id.lv_rank_item);
    AppCompatImageView avatar = baseViewHolder.getView(R.id.aciv_rank_item);
    TextView counts = baseViewHolder.getView(R.id.actv_rank_counts);
    GradientTextView name = baseViewHolder.getView(R.id.actv_rank_name);
    baseViewHolder.addOnClickListener(R.id.ll_rank_dialog_item);
    // Same numbering as DialogRankAdapter: list position, found by indexOf, plus 4, so position 1
    // shows "5".
    int position = mData.indexOf(rank);
    int index = position + 4;
    ((AppCompatTextView)baseViewHolder.getView(R.id.actv_rank_number)).setText(String.valueOf(index));
    counts.setText(NumberFormatUtil.format(rank.getCount()));
    UserBase user = rank.getUser();

    // Both branches below overwrite this; the mystery branch replaces it with the string resource.
    baseViewHolder.setText(R.id.actv_rank_name, user.getName());

    // Each branch sets bold, gradient, text and label visibility, because a recycled holder keeps
    // whatever the previous row left.
    if (user.isMystery()){
      avatar.setImageResource(R.drawable.ic_default_roulette_3);
      name.setBold(true);
      name.enableGradient();
      name.setText(R.string.text_mystery_man);
      labelView.setVisibility(View.GONE);
    }else {
      // Only non-mystery rows load a remote avatar; mystery rows use the local drawable set above.
      ImageLoader.load(
              mContext, user.getAvatar(), R.drawable.img_default_avatar, R.drawable.img_default_avatar,
              avatar);
      name.setBold(false);
      name.disableGradient();
      name.setText(user.getName());
      labelView.setVisibility(View.VISIBLE);
      labelView.setData(user.getLabelList());
    }
  }
}
