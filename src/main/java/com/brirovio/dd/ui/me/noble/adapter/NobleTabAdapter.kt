/*
 * Binds tab labels and their selection state for a list of levels, where the selected flag is
 * stored on each data item.
 */
package com.brirovio.dd.ui.me.noble.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.ui.widget.GradientTextView

class NobleTabAdapter : BaseQuickAdapter<Noble, BaseViewHolder>(R.layout.view_noble_tab) {

    override fun convert(helper: BaseViewHolder, item: Noble?) {
        val tv = helper.getView<GradientTextView>(R.id.tv)
        item?.apply {
            tv.setText(nobleName.id)
            tv.isSelected = isSelected
        }
    }

    /**
     * Clears every flag, then marks only the given position, rebinds all rows and returns that
     * item. The position must lie within the data.
     */
    fun selectTab(position: Int): Noble {
        for (noble in mData) {
            noble.isSelected = false
        }
        mData[position].isSelected = true
        notifyDataSetChanged()
        return mData[position]
    }
}
