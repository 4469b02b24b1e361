/*
 * Binds country tags to list cells with a name and an icon, and tracks a single selection through
 * each item's isSelected flag.
 */
package com.brirovio.dd.ui.home.adapter

import com.brirovio.dd.R
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.data.model.CountryTag
import com.brirovio.dd.loader.ImageLoader

class CountryAdapter :
    BaseQuickAdapter<CountryTag, BaseViewHolder>(R.layout.item_country_tag) {
    override fun convert(helper: BaseViewHolder, item: CountryTag?) {
        val layout_root = helper.getView<LinearLayoutCompat>(R.id.mRootView)
        val img_cover = helper.getView<AppCompatImageView>(R.id.img_cover)
        val tv_name = helper.getView<AppCompatTextView>(R.id.tv_name)
        if (item != null) {
            tv_name.isSelected = item.isSelected
            // The root copies the text's selected state so both views render the same selection.
            layout_root.isSelected = tv_name.isSelected
            tv_name.text = item.name
            ImageLoader.load(mContext, item.icon, 0, 0, img_cover)
        }
    }

    /**
     * Sets isSelected true only at position and false everywhere else; position 2 in four items
     * gives false, false, true, false, and an out-of-range position clears all. It changes the
     * data only and triggers no redraw by itself.
     */
    fun selectItem(position: Int) {
        data.forEachIndexed { index, item ->
            item.isSelected = position == index
        }
    }
}
