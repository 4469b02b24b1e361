/*
 * Backs an editable list of at most maxCount wish gifts plus a null placeholder that is drawn as
 * the "add" cell. setGifts, updateGift and removeGiftAt keep the placeholder only at the end, and
 * only while the list has fewer than maxCount rows. The delete button on a row removes it through
 * removeGiftAt and then runs delAction if one was set. updateGift handles adding, refreshing and
 * replacing, depending on the gid it is given and on whether the incoming gift is already listed.
 */
package com.brirovio.dd.ui.live.adapter

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.util.ListUtil
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.SpanUtils

class WishPoolEditGiftAdapter : BaseQuickAdapter<WishPoolGift?, BaseViewHolder>(
    R.layout.wish_pool_edit_gift_item) {

    /**
     * Caps the total row count, placeholder included. With three real gifts there is no add cell.
     */
    private val maxCount = 3

    /**
     * Optional callback; it is checked with isInitialized before each call, so it never has to be
     * set.
     */
    private lateinit var delAction: () -> Unit

    fun setDeleteAction(action: () -> Unit) {
        delAction = action
    }

    /**
     * Mutates the caller's list before handing it over. For example, [a, b] becomes [a, b, null],
     * while [a, b, c] stays as it is.
     */
    fun setGifts(gifts: ArrayList<WishPoolGift?>) {
        if (gifts.size < maxCount) {
            gifts.add(null)
        }
        setNewData(gifts)
    }

    override fun convert(helper: BaseViewHolder, item: WishPoolGift?) {
        LogUtil.d("convert", "position = ${helper.adapterPosition}")
        val llAdd = helper.getView<LinearLayoutCompat>(R.id.ll_add)
        val tvShowAdd = helper.getView<TextView>(R.id.tv_show_add)
        val tvProgress = helper.getView<TextView>(R.id.tv_progress)
        val ivDelete = helper.getView<AppCompatImageView>(R.id.iv_delete)
        val pb = helper.getView<ProgressBar>(R.id.pb)
        // A null item is the add cell: it shows only the add prompt and hides the gift and delete
        // views.
        if (item == null) {
            tvShowAdd.visibility = View.VISIBLE
            llAdd.visibility = View.INVISIBLE
            ivDelete.visibility = View.INVISIBLE
            return
        }
        llAdd.visibility = View.VISIBLE
        ivDelete.visibility = View.VISIBLE
        tvShowAdd.visibility = View.INVISIBLE
        val ivIcon = helper.getView<AppCompatImageView>(R.id.iv_icon)
        val tvPrice = helper.getView<AppCompatTextView>(R.id.tv_price)
        helper.setText(R.id.tv_name, item.name)
        tvPrice.text = item.price.toString()
        ImageLoader.load(mContext, item.iconUrl, R.mipmap.icon_gift_default, R.mipmap.icon_gift_default, ivIcon)

        // The index is looked up at click time, because earlier removals shift positions after
        // this row was bound.
        ivDelete.setOnClickListener {
            val index = data.indexOf(item)
            removeGiftAt(index)
            // 通知删除礼物
            if (::delAction.isInitialized) {
                delAction.invoke()
            }
        }

        // The progress text reads "received/wish", with the received part highlighted.
        val wishCount = NumberFormatUtil.format(item.receiveCount)
        val spanString = SpanUtils.highlight("$wishCount/${item.wishCount}", wishCount, Color.parseColor("#FFFFA800"))
        tvProgress.text = spanString

        pb.progress = ListUtil.calcProgress(pb, item.receiveCount, item.wishCount)
    }

    /**
     * 更新或者添加礼物
     * gid为被替换礼物的gid，-1表示添加
     */
    fun updateGift(gid: Long, gift: WishPoolGift?) {
        if (null == gift) {
            data.add(null)
            notifyItemInserted(data.size - 1)
            return
        }
        // Finds where the incoming gift already sits, if it is listed at all.
        var updateGiftIndex = -1
        data.forEachIndexed { index, wishPoolGift ->
            wishPoolGift?.let {
                if (it.gid == gift.gid) {
                    updateGiftIndex = index
                }
            }
        }
        // 替换
        if (-1 != updateGiftIndex && gid == gift.gid) {  // 礼物数量只刷新该 item
            data[updateGiftIndex] = gift
            notifyItemChanged(updateGiftIndex)
            return
        }
        // 礼物不在列表中
        if (-1 == updateGiftIndex){
            // Add mode fills the trailing placeholder slot and then re-adds a placeholder if there
            // is room. For example, [a, null] plus c gives [a, c] and then [a, c, null], while [a,
            // b, null] plus c gives [a, b, c].
            if (gid == -1L) {
                // 以添加的方式
                // 1、替换礼物
                // 2、刷新界面
                if (data.filterNotNull().size < maxCount) {
                    data[data.size - 1] = gift
                }
                if (data.size < maxCount) {
                    data.add(null)
                }
                notifyDataSetChanged()
                return
            }
            // 用新礼物替换gid对应的礼物
            var giftIndex = -1
            data.forEachIndexed { index, wishPoolGift ->
                if (wishPoolGift != null && wishPoolGift.gid == gid) {
                    giftIndex = index
                }
            }
            if (giftIndex == -1) {
                return
            }
            data[giftIndex] = gift
            notifyItemChanged(giftIndex)
            return
        }
        // The incoming gift is already listed elsewhere: that slot gets the new data, and the slot
        // holding gid is then dropped. For example, [a, b, null] with updateGift(a.gid, b') gives
        // [a, b', null] and then [b', null].
        data[updateGiftIndex] = gift
        // 移除原数据 更新所有数据
        var tempDeleteGiftIndex = -1
        data.forEachIndexed { index, wishPoolGift ->
            if (wishPoolGift != null && wishPoolGift.gid == gid) {
                tempDeleteGiftIndex = index
            }
        }
        if (tempDeleteGiftIndex != -1) {
            data.removeAt(tempDeleteGiftIndex)
        }
        // 代表需要添加null对象
        if (data[data.size-1] != null && data.size < maxCount) {
            data.add(null)
        }
        notifyDataSetChanged()
    }

    /**
     * For example, removing index 1 from [a, b, c] gives [a, c]; the last item is not null and the
     * size is below 3, so a placeholder is appended, giving [a, c, null].
     */
    fun removeGiftAt(index: Int) {
        // 以delete的方式，根据position删除数据
        // 数量未满且最后一位不为null时，添加null对象
        remove(index)
        if (data[data.size-1] != null && data.size < maxCount) {
            data.add(null)
            notifyItemInserted(data.size - 1)
        }
    }

    /**
     * Adding is updateGift with -1 as the replaced gid.
     */
    fun addGift(gift: WishPoolGift?) {
        updateGift(-1L, gift)
    }

}
