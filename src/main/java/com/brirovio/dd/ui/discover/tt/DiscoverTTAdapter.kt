/*
 * Binds anchor entries to discover cells, showing the live title, the anchor name, the cover image
 * and the room tag labels.
 */
package com.brirovio.dd.ui.discover.tt

import com.brirovio.dd.R
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.data.model.Anchor
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.LabelView
import java.util.LinkedList

class DiscoverTTAdapter :
    BaseQuickAdapter<Anchor, BaseViewHolder>(
        R.layout.item_discover_tt
    ) {
    private val tagImages = LinkedList<Any>()

    override fun convert(helper: BaseViewHolder, anchor: Anchor?) {
        // Rows whose anchor or live info is null are left as they were recycled, with no fields
        // reset.
        if (anchor != null && anchor.live != null) {
            val live = anchor.live
            val tvTitle = helper.getView<AppCompatTextView>(R.id.tv_title)
            val tvName = helper.getView<AppCompatTextView>(R.id.mNameTv)
            val mTvRoomTag = helper.getView<LabelView>(R.id.tv_room_tag)
            if (live != null) {
                tvTitle.text = live.title
            }
            tvName.text = anchor.userBase.name
            ImageLoader.load(
                mContext,
                live!!.cover,
                R.drawable.placeholder_discover_cover,
                R.drawable.placeholder_discover_cover,
                helper.getView<ImageView>(R.id.discover_cover_iv)
            )
            // A single list is reused for every row: it is cleared and refilled from this row's
            // tags, so an anchor without tags passes an empty list rather than the previous row's
            // tags.
            tagImages.clear()
            val it = live.tagImageList
            if (it != null && !it.isEmpty()) {
                tagImages.addAll(it)
            }
            mTvRoomTag.setData(tagImages)
        }
    }
}
