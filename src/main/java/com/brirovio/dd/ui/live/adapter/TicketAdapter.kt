/*
 * Shows time-charge tickets as selectable price rows; the selection lives in each TimeCharge's
 * checked flag, not in the adapter. selectCharge clears every flag and then sets one, so at most
 * one charge is checked, and getCheckedCharge returns the first checked charge or null.
 */
package com.brirovio.dd.ui.live.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.TimeCharge

class TicketAdapter : BaseQuickAdapter<TimeCharge, BaseViewHolder>(R.layout.item_ticket) {

    override fun convert(helper: BaseViewHolder, item: TimeCharge?) {
        val containerView: ViewGroup = helper.getView(R.id.rl_container)
        if (item != null) {
            helper.setText(R.id.tv_ticket_price, item.price.toString())
            containerView.isSelected = item.checked()
        }
    }

    fun selectCharge(position: Int) {
        for (item in mData) {
            item.setChecked(false)
        }
        // position must be a valid index into the data.
        mData[position].setChecked(true)
        notifyDataSetChanged()
    }

    fun getCheckedCharge(): TimeCharge? {
        for (timeCharge in data) {
            if (timeCharge.checked()) {
                return timeCharge
            }
        }
        return null
    }
}
