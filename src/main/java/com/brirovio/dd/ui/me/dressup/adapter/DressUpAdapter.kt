/*
 * Binds one mixed list into a RecyclerView: rows with itemType 1 show a category title, and every
 * other row shows a priced dress-up card. A single selectedPosition index links binding and
 * updateSelectedPosition. convert reads it each time a card is bound, and updateSelectedPosition
 * flips the highlight on cards already on screen. Header rows sit in the same data list, so every
 * position counts them too.
 */
package com.brirovio.dd.ui.me.dressup.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.DressUpList
import com.brirovio.dd.data.repository.I18nRepo
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.SquareFrameLayout
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.NumberFormatUtil

class DressUpAdapter(private val showSelection: Boolean) : BaseMultiItemQuickAdapter<DressUpList, BaseViewHolder>(null) {
    /**
     * Starts at 0, so the first row is treated as selected before updateSelectedPosition is ever
     * called.
     */
    private var selectedPosition = 0

    init {
        addItemType(1, R.layout.item_dress_up_filer)
        addItemType(0, R.layout.item_dress_up)
    }

    /**
     * Moves the highlight without a full rebind. The old card's view_selected is hidden directly,
     * or, if that row is not currently bound, notifyItemChanged makes it rebind against the new
     * index. The new card is shown directly only when bound; otherwise convert highlights it when
     * it scrolls in. With showSelection false, only the index is stored.
     */
    fun updateSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        if (selectedPosition != -1) {
            if (showSelection) {
                val holder = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
                if (holder != null) {
                    (holder as BaseViewHolder).getView<View>(R.id.view_selected).visibility = View.GONE
                } else {
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = position
                val holder2 = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
                if (holder2 != null) {
                    (holder2 as BaseViewHolder).getView<View>(R.id.view_selected).visibility = View.VISIBLE
                }
            } else {
                selectedPosition = position
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: DressUpList?) {
        if (item?.itemType == 1) {
            // Category header row
            helper.getView<AppCompatTextView>(R.id.tv_title).text = item.category.title
        } else {
            val cardView = helper.getView<SquareFrameLayout>(R.id.fl_container)
            val ivDecor = helper.getView<AppCompatImageView>(R.id.iv_decor)
            val ivBg = helper.getView<AppCompatImageView>(R.id.iv_bg)
            val tvDays = helper.getView<AppCompatTextView>(R.id.tv_days)
            val tvType = helper.getView<AppCompatTextView>(R.id.card_type)
            val tvName = helper.getView<AppCompatTextView>(R.id.tv_name)
            val tvBean = helper.getView<AppCompatTextView>(R.id.tv_bean)
            val tvJewel = helper.getView<AppCompatTextView>(R.id.tv_jewel)
            val view = helper.getView<View>(R.id.view_selected)

            applyQualityStyle(item!!.quality, cardView, ivBg)
            // Comparing adapterPosition with selectedPosition on every bind keeps recycled holders
            // from carrying a stale highlight.
            view.visibility = if (helper.adapterPosition == selectedPosition && showSelection) View.VISIBLE else View.GONE
            ImageLoader.load(mContext, item.iconUrl, ivDecor)
            tvType.text = getTypeLabel(item)
            // For example, days = 7 shows "7*D".
            tvDays.text = "${item.days}*D"
            tvName.text = item.name
            tvBean.text = NumberFormatUtil.format(item.bean)
            tvJewel.text = NumberFormatUtil.format(item.jewel)
            // A price of zero or less hides that text, so a card can show one currency, both or
            // neither.
            tvBean.visibility = if (item.bean > 0) View.VISIBLE else View.GONE
            tvJewel.visibility = if (item.jewel > 0) View.VISIBLE else View.GONE
        }
    }

    private fun applyQualityStyle(quality: String, frame: View, bg: AppCompatImageView) {
        frame.setBackgroundResource(BadgeResources.getDressUpQualityFrameRes(quality))
        bg.setImageResource(BadgeResources.getDressUpQualityBgRes(quality))
    }

    /**
     * Looks the type up in I18nRepo first. Only an empty result falls back to bundled strings for
     * CAR, BUBBLE and HEAD_BOX, and any other type keeps the empty label.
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

    /**
     * Indexes the data list with selectedPosition as it stands, so the result can be a header row
     * as well as a card.
     */
    fun getSelectedItem(): DressUpList {
        return getData()[selectedPosition]
    }
}
