/*
 * Binds popular country tags to cells with a name and an optional flag, and keeps one selected
 * item whose state drives the selected look of both the text and its root layout.
 */
package com.brirovio.dd.ui.home.adapter

import com.brirovio.dd.R
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.data.model.CountryTag
import com.brirovio.dd.loader.ImageLoader

class HotCountryAdapter :
    BaseQuickAdapter<CountryTag, BaseViewHolder>(R.layout.item_hot_country, null) {
    override fun convert(helper: BaseViewHolder, entity: CountryTag?) {
        val tv_name = helper.getView<AppCompatTextView>(R.id.tv_name_hot_country_adapter)
        val iv_flag = helper.getView<AppCompatImageView>(R.id.iv_flag)
        val layout_root = helper.getView<LinearLayoutCompat>(R.id.layout_root)
        if (entity != null) {
            tv_name.isSelected = entity.isSelected
            layout_root.isSelected = tv_name.isSelected
            tv_name.text = entity.name
            // An empty or null icon hides the flag so the cell shows the name alone; otherwise the
            // flag is made visible again, since a recycled cell may have hidden it.
            if (TextUtils.isEmpty(entity.icon)) {
                iv_flag.visibility = View.GONE
            } else {
                iv_flag.visibility = View.VISIBLE
                ImageLoader.load(mContext, entity.icon, iv_flag)
            }
        }
    }

    /**
     * Clears every flag except the one at position, so position 0 selects only the first item and
     * an out-of-range position leaves nothing selected; notifyDataSetChanged then rebinds every
     * row so both the old and new selection redraw.
     */
    fun selectItem(position: Int) {
        data.forEachIndexed { index, item ->
            item.isSelected = position == index
        }
        notifyDataSetChanged()
    }
}
