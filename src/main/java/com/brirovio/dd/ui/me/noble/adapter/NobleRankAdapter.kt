/*
 * Fills ranking rows with rank, avatar, name, level badge and the gap in value to the user just
 * ahead. Row 0 needs a reference user set through setSecondRank before the list binds; every later
 * row reads the previous entry of the adapter data.
 */
package com.brirovio.dd.ui.me.noble.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.NobleRankUser
import com.brirovio.dd.util.format
import com.brirovio.dd.loader.ImageLoader

class NobleRankAdapter : BaseQuickAdapter<NobleRankUser, BaseViewHolder>(R.layout.view_noble_rank) {

    private var secondRank: NobleRankUser? = null

    override fun convert(helper: BaseViewHolder, item: NobleRankUser?) {
        val tvRank = helper.getView<AppCompatTextView>(R.id.tv_rank)
        val ivHead = helper.getView<AppCompatImageView>(R.id.iv_head)
        val tvName = helper.getView<AppCompatTextView>(R.id.tv_name)
        val tvGapBean = helper.getView<AppCompatTextView>(R.id.tv_gap_bean)
        val ivLevelIcon = helper.getView<AppCompatImageView>(R.id.iv_level)
        item?.apply {
            tvRank.text = rank
            ImageLoader.load(ivHead, mContext, head)
            tvName.text = name
            // The first row is compared with secondRank, the others with the row above (at least 1)
            if (helper.adapterPosition == 0) {
                // secondRank must already be set when this row binds, since it is read with !!.
                tvGapBean.text = secondRank!!.value.minus(value).format()
            } else {
                // Example: with the row above at 1000 and this row at 1000, the difference is 0,
                // which is raised to 1. With this row at 1200 against 1000, the difference is
                // -200, which is also shown as 1.
                tvGapBean.text = mData[helper.adapterPosition - 1].value
                    .minus(value).coerceAtLeast(1).format()
            }
            tvGapBean.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_board_start_a, 0, R.drawable.ic_board_gold_bean, 0)
            ImageLoader.load(ivLevelIcon, mContext, label)
        }
    }

    fun setSecondRank(secondRank: NobleRankUser) {
        this.secondRank = secondRank
    }
}
