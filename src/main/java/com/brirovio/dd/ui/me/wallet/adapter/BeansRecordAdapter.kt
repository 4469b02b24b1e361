/*
 * Binds each beans record into a list row: the title, its time formatted as year-month-day
 * hour:minute in the device locale, and a signed count whose color tells gains from spending.
 */
package com.brirovio.dd.ui.me.wallet.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.BeansRecord
import java.text.SimpleDateFormat
import java.util.Date

class BeansRecordAdapter : BaseQuickAdapter<BeansRecord, BaseViewHolder>(R.layout.item_beans_record) {

    override fun convert(helper: BaseViewHolder, item: BeansRecord?) {
        item?.let {
            val typeTv = helper.getView<TextView>(R.id.tv_title)
            val timeTv = helper.getView<TextView>(R.id.tv_time)
            val countTv = helper.getView<TextView>(R.id.tv_bill_count)
            typeTv.text = it.title
            val locale = mContext.resources.configuration.locale
            timeTv.text = SimpleDateFormat("yyyy-MM-dd HH:mm", locale).format(Date(it.time))
            // Positive counts get an explicit plus sign and one color, so 5 shows as +5; zero and
            // negative counts use another color and show as-is, so -3 stays -3.
            if (it.count > 0) {
                countTv.setTextColor(Color.parseColor("#FF4EBD7A"))
                countTv.text = "+${it.count.toString()}"
            } else {
                countTv.setTextColor(Color.parseColor("#FFFFA800"))
                countTv.text = it.count.toString()
            }
        }
    }
}
