/*
 * Binds the main ranking list. Each row shows its rank counted from 1, the gap to the row above,
 * the user, and a live animation for users whose rank has a live attached. Rows 0 to 2 get their
 * own backgrounds and badges. isLiveRank only chooses the currency icon beside the gap. Mystery
 * users get a fixed avatar, a bold gradient placeholder name, and no labels or animation.
 */
package com.brirovio.dd.ui.rank.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;

public class RankAdapter extends BaseQuickAdapter<GiftRank, BaseViewHolder> {

  /**
   * Chooses the icon beside the gap: diamond when true, coin when false. It is fixed for the life
   * of the adapter.
   */
  private final boolean isLiveRank;

  public RankAdapter(boolean isLiveRank) {
    super(R.layout.item_rv_rank);
    this.isLiveRank = isLiveRank;
  }

  @Override protected void convert(@NonNull BaseViewHolder baseViewHolder, GiftRank rank) {
    LinearLayoutCompat rootLayout = baseViewHolder.getView(R.id.llc_root_item_rank);
    LabelView labelView = baseViewHolder.getView(R.id.lv_rank_label);
    AppCompatTextView ranking = baseViewHolder.getView(R.id.actv_ranking);
    AppCompatImageView avatar = baseViewHolder.getView(R.id.aciv_rank_avatar);
    SVGAImageView livingSvga = baseViewHolder.getView(R.id.svga_rank_item);
    AppCompatTextView diffCounts = baseViewHolder.getView(R.id.actv_rank_diff_counts);
    GradientTextView userName = baseViewHolder.getView(R.id.actv_rank_item_name);
    baseViewHolder.addOnClickListener(R.id.ll_rank_item);

    // indexOf gives the first element equal to rank; that position drives the number, the gap and
    // the background.
    int position = mData.indexOf(rank);
    baseViewHolder.setText(R.id.actv_ranking, String.valueOf(position + 1));
    // The top row has no row above it, so it shows the "first" label with a king icon instead of a
    // gap.
    if (position == 0) {
      diffCounts.setText(R.string.label_first);
      diffCounts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_king, 0, 0, 0);
    } else {
      // Gap is the previous row's count minus this row's. With 1200 above and 950 here it shows
      // 250, formatted; it comes out negative if this row's count is higher.
      diffCounts.setText(NumberFormatUtil.format(mData.get(position - 1).getCount() - rank.getCount()));
      diffCounts.setCompoundDrawablesWithIntrinsicBounds(
          isLiveRank ? R.drawable.ic_diamond_rank : R.drawable.ic_coin_rank, 0, R.drawable.ic_direction,
          0);
    }

    UserBase user = rank.getUser();
    // Each branch resets every view the other changes, since the holder may be recycled from a row
    // of the other kind.
    if (user.isMystery()) {
      avatar.setImageResource(R.drawable.ic_default_roulette_3);
      userName.setText(R.string.text_mystery_man);
      userName.setBold(true);
      userName.enableGradient();
      labelView.setVisibility(View.GONE);
      livingSvga.setVisibility(View.GONE);
      // Stopped as well as hidden, so a recycled holder does not keep running the previous row's
      // animation.
      livingSvga.stopAnimation();
    } else {
      userName.setText(user.getName());
      userName.setBold(false);
      userName.disableGradient();
      labelView.setVisibility(View.VISIBLE);
      labelView.setData(user.getLabelList());

      ImageLoader.load(mContext, user.getAvatar(),
          R.drawable.img_default_avatar, R.drawable.img_default_avatar, avatar);

      // The live animation is hidden whenever pushStarted is set or the user has no live.
      if (LivePushActivity.pushStarted||rank.getLive() == null){
          livingSvga.setVisibility(View.GONE);
        livingSvga.stopAnimation();
      } else {
        livingSvga.setVisibility(View.VISIBLE);
        ImageLoader.loadSvga("svga/living_avatar.svga", livingSvga,null);
      }
    }

    // Called for every row, so a recycled top-three holder loses its highlight when it shows a
    // lower rank.
    setRankBackground(position, rootLayout, ranking);

  }

  /**
   * Positions 0, 1 and 2 each get their own row background and badge; every other position,
   * including -1 from a failed indexOf, gets the common pair.
   */
  private void setRankBackground(int position, LinearLayoutCompat rootLayout,
      AppCompatTextView ranking) {
    switch (position) {
      case 0: {
        rootLayout.setBackgroundResource(R.drawable.bg_rank_top_1);
        ranking.setBackgroundResource(R.drawable.ic_rank_1);
        break;
      }
      case 1: {
        rootLayout.setBackgroundResource(R.drawable.bg_rank_top_2);
        ranking.setBackgroundResource(R.drawable.ic_rank_2);
        break;
      }
      case 2: {
        rootLayout.setBackgroundResource(R.drawable.bg_rank_top_3);
        ranking.setBackgroundResource(R.drawable.ic_rank_3);
        break;
      }
      default: {
        rootLayout.setBackgroundResource(R.drawable.bg_item_rank);
        ranking.setBackgroundResource(R.drawable.bg_rank_other);
      }
    }
  }
}
