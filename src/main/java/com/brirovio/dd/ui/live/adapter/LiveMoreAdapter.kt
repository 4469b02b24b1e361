/*
 * Renders each section of the live-room "more" dialog as a title plus a horizontal row of entries,
 * with its own LiveMoreItemAdapter per row. The outer adapter's item click listener is handed to
 * each inner adapter, so clicks on entries in every row reach the same listener.
 */
package com.brirovio.dd.ui.live.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog

class LiveMoreAdapter : BaseQuickAdapter<LiveMoreDialog.Operate, BaseViewHolder>(R.layout.item_operate) {
    override fun convert(helper: BaseViewHolder, item: LiveMoreDialog.Operate?) {
        val titleView: AppCompatTextView = helper.getView(R.id.tv_title)
        val operatesView: RecyclerView = helper.getView(R.id.rv_operates)
        if (item != null) {
            operatesView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val adapter = LiveMoreItemAdapter()
            operatesView.adapter = adapter
            val titleValue = item.title
            // A title is either a string resource id or text; any other type fails the cast.
            if (titleValue is Int) {
                titleView.setText(titleValue)
            } else {
                titleView.text = titleValue as CharSequence
            }
            adapter.setNewData(item.items)
            // Assigned at bind time, so the listener must be set on this adapter before rows are
            // bound to reach the inner rows.
            adapter.onItemClickListener = onItemClickListener
        }
    }
}
