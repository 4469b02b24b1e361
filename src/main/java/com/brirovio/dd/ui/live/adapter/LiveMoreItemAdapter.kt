/*
 * Binds one entry of the live-room "more" dialog: an icon with its selected state, a name given
 * either as a string resource id or as text, and a reminder badge. The badge shows only for a
 * positive count and caps its label above 99.
 */
package com.brirovio.dd.ui.live.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog

/**
 * 直播间更多项
 */
class LiveMoreItemAdapter : BaseQuickAdapter<LiveMoreDialog.Item, BaseViewHolder>(R.layout.item_live_more) {
    override fun convert(helper: BaseViewHolder, item: LiveMoreDialog.Item?) {
        if (item != null) {
            val iconView: AppCompatImageView = helper.getView(R.id.iv_more_icon)
            iconView.setImageResource(item.icon)
            iconView.isSelected = item.selected
            val titleView: TextView = helper.getView(R.id.tv_name)
            val nameValue = item.name
            // A name that is neither an Int resource id nor a CharSequence fails the cast below.
            if (nameValue is Int) {
                titleView.setText(nameValue)
            } else {
                titleView.text = nameValue as CharSequence
            }
            val countView: AppCompatTextView = helper.getView(R.id.tv_remind)
            // 提醒数
            if (item.remind > 0) {
                countView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the icon and name do not
                // shift when it hides.
                countView.visibility = View.INVISIBLE
            }
            // For example, a remind of 150 shows "99+" and 42 shows "42". The text is set even
            // while the badge is invisible.
            if (item.remind > 99) {
                countView.text = "99+"
            } else {
                countView.text = item.remind.toString()
            }
        }
    }
}
