/*
 * Binds a short preview of dress-up items, with each card styled by quality and showing an icon, a
 * type label and a name. getItemCount limits how many rows the RecyclerView requests, so convert
 * only ever receives the first entries of the data list.
 */
package com.brirovio.dd.ui.me.dressup.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUpList
import com.brirovio.dd.data.repository.I18nRepo
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.SquareCardView
import com.brirovio.dd.util.BadgeResources

class MeDressUpAdapter : BaseQuickAdapter<DressUpList, BaseViewHolder>(R.layout.item_dress_up_me) {

    // Shows at most four items
    override fun getItemCount(): Int {
        val data = mData
        // A null or empty list yields zero rows before size is read.
        if (data.isNullOrEmpty()) return 0
        // For example, six items give a count of 4, and three items give 3.
        return if (data.size > 4) 4 else mData.size
    }

    override fun convert(helper: BaseViewHolder, item: DressUpList?) {
        val cardView = helper.getView<SquareCardView>(R.id.card_container)
        val ivBg = helper.getView<AppCompatImageView>(R.id.iv_bg)
        val ivDecor = helper.getView<AppCompatImageView>(R.id.iv_decor)
        val tvType = helper.getView<TextView>(R.id.tv_type)
        val tvName = helper.getView<TextView>(R.id.tv_name)

        // A null item leaves the recycled views showing whatever the previous binding set.
        item?.let {
            cardView.setBackgroundResource(BadgeResources.getDressUpQualityFrameRes(it.quality))
            ivBg.setImageResource(BadgeResources.getDressUpQualityBgRes(it.quality))
            ImageLoader.load(mContext, item.iconUrl, ivDecor)
            tvType.text = getTypeLabel(item)
            tvName.text = item.name
        }
    }

    /**
     * Prefers I18nRepo text for the type, falls back to bundled strings only for CAR, BUBBLE and
     * HEAD_BOX, and otherwise returns the empty lookup result.
     */
    private fun getTypeLabel(item: DressUpList): String {
        var label = I18nRepo.getInstance().getResource(item.type)
        if (label.isEmpty()) {
            label = when (item.type) {
                "CAR" -> mContext.resources.getString(R.string.dress_up_type_vehicle)
                "BUBBLE" -> mContext.resources.getString(R.string.dress_up_type_bubble)
                "HEAD_BOX" -> mContext.resources.getString(R.string.dress_up_type_head_box)
                else -> label
            }
        }
        return label
    }
}
