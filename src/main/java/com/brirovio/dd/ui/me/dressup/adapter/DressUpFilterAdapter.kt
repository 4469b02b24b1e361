/*
 * Shows selectable filter chips and keeps two parallel lists that toggleSelection updates
 * together: chip positions, used for redrawing, and filter ids, used by the caller.
 */
package com.brirovio.dd.ui.me.dressup.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUp

class DressUpFilterAdapter : BaseQuickAdapter<DressUp.Filter, BaseViewHolder>(R.layout.item_dress_up_filter) {

    private val selectedPositions = mutableListOf<Int>()
    private val selectedIds = ArrayList<String>()

    override fun convert(helper: BaseViewHolder, item: DressUp.Filter?) {
        val tv = helper.getView<TextView>(R.id.tv_filter_name)
        tv.text = item?.name()
        // Restores the highlight from selectedPositions, so chips keep their state after scrolling
        // or recycling.
        tv.isSelected = selectedPositions.contains(helper.adapterPosition)
    }

    /**
     * Returns the live list, so later toggles change what a caller already holds.
     */
    fun getSelectedIds(): ArrayList<String> = selectedIds

    /**
     * Updates both lists and the chip's selected state in place, and toggling one position twice
     * restores both lists.
     */
    fun toggleSelection(position: Int) {
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder
        val tv = holder.getView<TextView>(R.id.tv_filter_name)
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            selectedIds.remove(data[position].id)
            tv.isSelected = false
        } else {
            selectedPositions.add(position)
            selectedIds.add(data[position].id)
            tv.isSelected = true
        }
    }
}
