/*
 * Binds rows of the hot ranking list: rank number, avatar, name, labels and a formatted count. Row
 * styling follows the holder's adapter position, not the item's rank value. The first three
 * positions get gold, silver and bronze backgrounds and badges, and all later rows share one
 * style. The medal styles therefore match the printed rank only when the list is ordered from rank
 * one.
 */
package com.brirovio.dd.ui.live.adapter

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RankHotList
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.LabelView
import com.brirovio.dd.util.NumberFormatUtil

class RankHotAdapter : BaseQuickAdapter<RankHotList, BaseViewHolder>(R.layout.item_rank_hot) {
    override fun convert(helper: BaseViewHolder, item: RankHotList?) {
        val containerView: RelativeLayout = helper.getView(R.id.rl_container)
        val rankView: AppCompatTextView = helper.getView(R.id.tv_rank)
        val avatarView: AppCompatImageView = helper.getView(R.id.iv_avatar)
        val nameView: AppCompatTextView = helper.getView(R.id.tv_name)
        val labelsView: LabelView = helper.getView(R.id.lv_labels)
        val valueView: AppCompatTextView = helper.getView(R.id.tv_value)
        if (item != null) {
            rankView.text = item.rank.toString()
            // Styled by position, so position 0 gets the gold look whatever item.rank holds.
            applyRankBackground(helper, containerView, rankView)

            ImageLoader.loadAvatar(mContext, item.user.avatar, R.drawable.default_user_avatar, R.drawable.default_user_avatar, avatarView)
            nameView.text = item.user.name
            labelsView.setData(item.user.labelList)
            // The count is passed through NumberFormatUtil rather than printed raw.
            valueView.text = NumberFormatUtil.format(item.count)
        }
    }

    private fun applyRankBackground(helper: BaseViewHolder, containerView: RelativeLayout, rankView: AppCompatTextView) {
        // Every branch sets both the row and badge backgrounds, so a recycled medal row is
        // restyled correctly. For example, position 3, the fourth row, takes the else branch.
        when (helper.adapterPosition) {
            0 -> {
                containerView.setBackgroundResource(R.drawable.bg_list_item_rank_hot_gold)
                rankView.setBackgroundResource(R.drawable.ic_gold_rank)
            }
            1 -> {
                containerView.setBackgroundResource(R.drawable.bg_list_item_rank_hot_silver)
                rankView.setBackgroundResource(R.drawable.ic_silver_rank)
            }
            2 -> {
                containerView.setBackgroundResource(R.drawable.bg_list_item_rank_hot_bronze)
                rankView.setBackgroundResource(R.drawable.ic_bronze_rank)
            }
            else -> {
                containerView.setBackgroundResource(R.drawable.bg_list_item_rank_hot_other)
                rankView.setBackgroundResource(R.drawable.bg_rank_number)
            }
        }
    }
}
