/*
 * Keeps a single selection over a list of wish-pool gifts and draws each gift row.
 * selectedPosition caches the selected index, and each gift's own isSelected flag is what each row
 * is drawn from. selectGift and selectPosition first clear the old row with a full rebind, then
 * flag the new row and notify it with the "setBg" payload. That payload takes convertPayloads,
 * which only toggles the background. convert re-reads selectedPosition from the flags, and
 * getSelectedGift scans the flags rather than the cached index.
 */
package com.brirovio.dd.ui.live.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.loader.ImageLoader

class WishPoolChooseGiftAdapter : BaseQuickAdapter<WishPoolGift, BaseViewHolder>(
    R.layout.wish_pool_choose_gift_item_receiver){

    // 选中的position
    private var selectedPosition = -1

    /**
     * 1、让旧的position选中状态为false，并刷新
     * 2、找到新的gift的坐标，并选中为true 3、缓存选中的postion，并刷新
     */
    fun selectGift(gid: Long, count: Int): Int {
        if (selectedPosition != -1) {
            data[selectedPosition].isSelected = false
            notifyItemChanged(selectedPosition)
        }

        var tmpPosition = -1
        data.forEachIndexed { index, wishPoolGift ->
            if (wishPoolGift.gid == gid) {
                wishPoolGift.isSelected = true
                // 使用设置的数量
                wishPoolGift.receiveCount = count
                tmpPosition = index
            }
        }

        if (tmpPosition != -1) {
            selectedPosition = tmpPosition
            // The string payload sends this rebind through convertPayloads, so only the background
            // state changes and the images are not reloaded.
            notifyItemChanged(tmpPosition, "setBg")
            return tmpPosition
        }
        selectedPosition = -1
        return -1
    }

    /**
     * 1、让旧的position选中状态为false，并刷新
     * 2、让新的position选中状态为true
     * 3、缓存选中的postion，并刷新
     */
    fun selectPosition(position: Int) {
        // Positions past the end are ignored, and re-selecting the current row does nothing, so a
        // second tap never deselects it.
        if (position >= data.size) {
            return
        }
        if (position == selectedPosition) {
            return
        }
        // 移除选中
        if (selectedPosition != -1) {
            data[selectedPosition].isSelected = false
            notifyItemChanged(selectedPosition)
        }

        // 设置选中
        selectedPosition = position
        data[selectedPosition].isSelected = true
        notifyItemChanged(selectedPosition, "setBg")
    }

    override fun convert(helper: BaseViewHolder, item: WishPoolGift?) {
        val view = helper.getView<LinearLayoutCompat>(R.id.ll_bg)
        val ivTag = helper.getView<AppCompatImageView>(R.id.iv_tag)
        val ivIcon = helper.getView<AppCompatImageView>(R.id.iv_icon)
        val tvPrice = helper.getView<AppCompatTextView>(R.id.tv_price)

        // Re-deriving the cached index from the flags picks up a gift that came in already
        // selected through newly set data.
        val index = data.indexOf(item)
        if (item!!.isSelected) {
            selectedPosition = index
        }

        view.isSelected = item.isSelected

        helper.setText(R.id.tv_name, item.name)
        tvPrice.text = item.price.toString()

        // INVISIBLE rather than GONE keeps the tag's space, so rows with and without a tag line
        // up.
        if (TextUtils.isEmpty(item.tag)) {
            ivTag.visibility = View.INVISIBLE
        } else {
            ivTag.visibility = View.VISIBLE
            ImageLoader.load(mContext, item.tag, ivTag)
        }

        // The default gift icon serves as both the placeholder and the error image.
        ImageLoader.load(mContext, item.iconUrl, R.mipmap.icon_gift_default, R.mipmap.icon_gift_default, ivIcon)
    }

    override fun convertPayloads(helper: BaseViewHolder, item: WishPoolGift?, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        // Any String payload is treated as a background-only refresh, whatever its text.
        if (payloads[0] is String) {
            if (item == null) {
                return
            }
            val view = helper.getView<LinearLayoutCompat>(R.id.ll_bg)
            view.isSelected = item.isSelected
        }
    }

    // 选中的礼物
    fun getSelectedGift(): WishPoolGift? {
        // Returns the first flagged gift, or null when none is flagged, including on an empty
        // list.
        data.forEach {
            if (it.isSelected) {
                return it
            }
        }
        return null
    }
}
