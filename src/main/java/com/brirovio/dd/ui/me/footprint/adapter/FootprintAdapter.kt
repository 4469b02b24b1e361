/*
 * Fills each list row for a footprint entry with the avatar, name, labels, live badge and follow
 * button, plus a date header. convert finds the item's index in data and compares its time with
 * the previous item's to decide on the header, then hands off to bindItemViews. Only neighbours
 * are compared, so same-day entries share one header only when they sit next to each other.
 */
package com.brirovio.dd.ui.me.footprint.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Footprint
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.widget.LabelView
import com.brirovio.dd.util.DateUtil
import java.util.LinkedList

class FootprintAdapter : BaseQuickAdapter<Footprint, BaseViewHolder>(R.layout.rvitem_footprint) {

    private val labels = LinkedList<String>()

    override fun convert(helper: BaseViewHolder, item: Footprint?) {
        item?.let {
            val timeView = helper.getView<AppCompatTextView>(R.id.tv_date)
            // The position comes from searching data by equality. If the item is no longer in the
            // list (-1), the row is left unbound.
            val position = data.indexOf(item)
            if (position == -1) return
            // The date header is shown only on the first item of each day
            if (position == 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = DateUtil.formatDate(item.time)
            } else {
                val preItem = getItem(position - 1)
                // Both branches set visibility because recycled rows keep the last item's state.
                // For example, a previous item at 09:00 and this one at 18:00 the same day hides
                // the header.
                if (DateUtil.isSameDay(preItem!!.time, item.time)) {
                    timeView.visibility = View.GONE
                } else {
                    timeView.visibility = View.VISIBLE
                    timeView.text = DateUtil.formatDate(item.time)
                }
            }
            bindItemViews(helper, item)
        }
    }

    private fun bindItemViews(helper: BaseViewHolder, item: Footprint) {
        val iconView = helper.getView<AppCompatImageView>(R.id.iv_icon)
        val nameText = helper.getView<AppCompatTextView>(R.id.tv_name)
        val labelMine = helper.getView<LabelView>(R.id.label_footprint)
        val followIv = helper.getView<AppCompatImageView>(R.id.iv_follow)
        val liveLayout = helper.getView<SVGAImageView>(R.id.live_layout)
        // Taps on the avatar and follow icon go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_icon, R.id.iv_follow)

        if (item.live == null) {
            liveLayout.visibility = View.GONE
            // The animation is stopped so a recycled row does not keep playing it for a non-live
            // user.
            liveLayout.stopAnimation()
        } else {
            liveLayout.visibility = View.VISIBLE
            ImageLoader.loadSvga("svga/living_avatar.svga", liveLayout, null)
        }
        ImageLoader.load(iconView, mContext, item.user.avatar)
        nameText.text = item.user.name
        labelMine.setData(item.user.labelList)
        // INVISIBLE keeps the icon's space, so rows for users who are already followed keep the
        // same layout.
        followIv.visibility = if (item.relation.follow()) View.INVISIBLE else View.VISIBLE
    }

}
