/*
 * Renders one row per custom-title record: the title appears twice, once in a badge view at text
 * size 10 and once inside a copy line, with the record time formatted beside it.
 */
package com.brirovio.dd.ui.me.noble.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.NobleTitleRecord
import com.brirovio.dd.ui.widget.CustomerTitleView
import com.brirovio.dd.ui.widget.GradientTextView
import com.brirovio.dd.util.formatTime

class CustomTitleRecordAdapter :
    BaseQuickAdapter<NobleTitleRecord, BaseViewHolder>(R.layout.view_noble_custom_record) {

    override fun convert(helper: BaseViewHolder, item: NobleTitleRecord?) {
        val customTitleView = helper.getView<CustomerTitleView>(R.id.view_customizetile)
        val customTitleTv = helper.getView<GradientTextView>(R.id.tv_custom_title)
        val timeTv = helper.getView<AppCompatTextView>(R.id.tv_time)
        // A null item leaves all three views showing whatever they held from their last binding.
        item?.apply {
            customTitleView.setText(title)
            customTitleView.setTextSize(10f)
            customTitleTv.text = "Title copy [${title}]"
            timeTv.text = time.formatTime()
        }
    }
}
