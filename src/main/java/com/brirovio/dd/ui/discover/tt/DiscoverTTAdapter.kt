package com.brirovio.dd.ui.discover.tt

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
        2131493152
    ) {
    /**
     * This buffer is reused for every row and cleared first, so a row never shows another row's
     * tags.
     */
    private val tagImages = LinkedList<Any>()

    override fun convert(helper: BaseViewHolder, anchor: Anchor?) {
        // A null anchor, or one without live, skips binding entirely.
        if (anchor != null && anchor.live != null) {
            val live = anchor.live
            val tvTitle = helper.getView<AppCompatTextView>(2131298310)
            val tvName = helper.getView<AppCompatTextView>(2131298238)
            val mTvRoomTag = helper.getView<LabelView>(2131297168)
            if (live != null) {
                tvTitle.text = live.title
            }
            tvName.text = anchor.userBase.name
            ImageLoader.load(
                mContext,
                live!!.cover,
                2131231781,
                2131231781,
                helper.getView<ImageView>(2131297105)
            )
            tagImages.clear()
            val it = live.tagImageList
            // A null or empty tag list leaves the buffer empty, which clears the label view.
            if (it != null && !it.isEmpty()) {
                tagImages.addAll(it)
            }
            mTvRoomTag.setData(tagImages)
        }
    }
}
