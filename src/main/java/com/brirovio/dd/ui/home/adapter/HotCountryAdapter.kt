package com.brirovio.dd.ui.home.adapter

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
    BaseQuickAdapter<CountryTag, BaseViewHolder>(2131493149, null) {
    override fun convert(helper: BaseViewHolder, entity: CountryTag?) {
        val tv_name = helper.getView<AppCompatTextView>(2131298305)
        val iv_flag = helper.getView<AppCompatImageView>(2131297157)
        val layout_root = helper.getView<LinearLayoutCompat>(2131297409)
        if (entity != null) {
            tv_name.isSelected = entity.isSelected
            layout_root.isSelected = tv_name.isSelected
            tv_name.text = entity.name
            // A null or empty icon hides the flag. VISIBLE is set explicitly because a recycled
            // holder may have been hidden.
            if (TextUtils.isEmpty(entity.icon)) {
                iv_flag.visibility = View.GONE
            } else {
                iv_flag.visibility = View.VISIBLE
                ImageLoader.load(mContext, entity.icon, iv_flag)
            }
        }
    }

    /**
     * Single selection, where an out-of-range position clears every item. The whole list is then
     * redrawn.
     */
    fun selectItem(position: Int) {
        data.forEachIndexed { index, item ->
            item.isSelected = position == index
        }
        notifyDataSetChanged()
    }
}
