/*
 * Binds privilege rows with a bold name and an icon, and dims each row by comparing its position
 * with a selected index kept in the adapter. Calling setSelectedPosition stores the index and
 * rebinds every row.
 */
package com.brirovio.dd.ui.me.noble.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.NobleEquity
import com.brirovio.dd.ui.widget.GradientTextView
import com.brirovio.dd.util.DensityUtil

class NobleAdapter : BaseQuickAdapter<NobleEquity, BaseViewHolder>(R.layout.view_noble_equity) {

    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: NobleEquity?) {
        val ivIcon = helper.getView<AppCompatImageView>(R.id.iv)
        val tvEquityName = helper.getView<GradientTextView>(R.id.tv_equity_name)
        tvEquityName.setBold(true)

        item?.apply {
            tvEquityName.text = name
            ivIcon.setImageResource(icon)
        }
        // Rows before the selected index are opaque and the rest are at 0.4. With index 3, rows 0
        // to 2 are opaque and rows 3 onward are dimmed. The starting value of -1 dims every row.
        val alpha = if (helper.adapterPosition < selectedPosition) 1f else 0.4f
        helper.itemView.alpha = alpha
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams
        // The last row gets a 50dp bottom margin so the list ends with extra space; every other
        // row gets 5dp.
        if (helper.adapterPosition == itemCount - 1) {
            lp.bottomMargin = DensityUtil.dp2px(50)
        } else {
            lp.bottomMargin = DensityUtil.dp2px(5)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
