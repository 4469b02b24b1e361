/*
 * Lists gift-rank entries that follow the top three. Each row shows a rank number, name, avatar
 * and labels, a live animation when the entry has a live, and the count gap to the entry just
 * above. For the first row, the entry above is topRank from setTopRank, which must be called
 * before the first bind. Whole-row clicks go to the host through the child-click listener.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;

import java.util.LinkedList;

public class HourRankAdapter extends BaseQuickAdapter<GiftRank, BaseViewHolder> {

  private GiftRank topRank;

  public HourRankAdapter() {
    super(R.layout.rv_item_hour_rank);
    new LinkedList<>();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, GiftRank item) {
    AppCompatTextView txvRankNum = helper.getView(R.id.txvRankNum);
    AppCompatTextView txvRankName = helper.getView(R.id.txvRankName);
    AppCompatTextView txvRankDiamond = helper.getView(R.id.txvRankDiamond);
    AppCompatImageView imgRankAvatarHead = helper.getView(R.id.imgRankAvatarHead);
    LabelView labelView = helper.getView(R.id.layoutRankLabel);
    SVGAImageView svgAnimation = helper.getView(R.id.svga_animation);

    helper.addOnClickListener(R.id.layoutRankItem);

    int position = getData().indexOf(item);
    // Ranks 1 to 3 are not in this list, so position 0 shows 4 and position 5 shows 9.
    txvRankNum.setText(String.valueOf(position + 4));
    // If topRank has 1000 and the first row 800, the row shows 200; a second row with 650 shows
    // 150. A list sorted by descending count keeps these gaps non-negative.
    if (position == 0) {
      txvRankDiamond.setText(NumberFormatUtil.format(topRank.getCount() - item.getCount()));
    } else {
      txvRankDiamond.setText(NumberFormatUtil.format(mData.get(position - 1).getCount() - item.getCount()));
    }

    // A null live hides the animation and stops it so a recycled row does not keep playing; a
    // non-null live reloads the SVGA on every bind.
    if (item.getLive() == null) {
      svgAnimation.setVisibility(View.GONE);
      svgAnimation.stopAnimation();
    } else {
      svgAnimation.setVisibility(View.VISIBLE);
      ImageLoader.loadSvga("svga/living_avatar.svga", svgAnimation, null);
    }

    UserBase user = item.getUser();
    txvRankName.setText(user.getName());
    ImageLoader.load(mContext, user.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar,
                                    imgRankAvatarHead);
    labelView.setData(user.getLabelList());
  }

  public void setTopRank(GiftRank topRank) {
    this.topRank = topRank;
  }
}
