/*
 * Lists emoji for bullet-screen input and keeps a parallel list of selection flags, one per item,
 * so at most one emoji is highlighted. Data must be loaded through setNewData so the flags stay
 * the same length as the items, because convert and isSelectedAt index the flags by position.
 */
package com.brirovio.dd.ui.live.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Emoji

class BulletScreenEmojiAdapter : BaseQuickAdapter<Emoji, BaseViewHolder>(R.layout.item_live_bullet_screen_emoji) {
    private val selectedStates = ArrayList<Boolean>()
    fun clearSelection() {
        for (index in selectedStates.indices) {
            selectedStates[index] = false
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Emoji?) {
        helper.getView<AppCompatTextView>(R.id.tv_emoji).run {
            text = item?.unicode
            isSelected = selectedStates[helper.adapterPosition]
        }
    }

    fun isSelectedAt(index: Int): Boolean {
        return selectedStates[index]
    }

    fun selectOnly(index: Int) {
        for (i in selectedStates.indices) {
            if (index == i) {
                // The chosen index is toggled rather than set, so tapping the selected emoji again
                // clears it. For example, flags [false, true] with index 1 become [false, false].
                selectedStates[i] = !selectedStates[i]
            } else {
                selectedStates[i] = false
            }
        }
        notifyDataSetChanged()
    }

    override fun setNewData(data: MutableList<Emoji>?) {
        super.setNewData(data)
        selectedStates.clear()
        for (i in data!!) {
            selectedStates.add(false)
        }
    }
}
