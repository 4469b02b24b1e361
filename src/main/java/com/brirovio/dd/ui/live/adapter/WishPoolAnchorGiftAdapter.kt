/*
 * Shows the anchor's wish-pool gifts with a name, price, icon, a received/wished counter and a
 * progress bar, and marks a gift done once its received count reaches its wished count. A full
 * bind resets visibilities and static fields, then calls bindGift. Partial updates with a
 * WishPoolGift payload call only bindGift, so counts and progress change without reloading the
 * icon.
 */
package com.brirovio.dd.ui.live.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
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
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.SpanUtils
import com.brirovio.dd.util.ListUtil

class WishPoolAnchorGiftAdapter : BaseQuickAdapter<WishPoolGift, BaseViewHolder>(R.layout.item_wish_pool_anchor_gift) {
  override fun convert(helper: BaseViewHolder, item: WishPoolGift) {
    val containerView: LinearLayoutCompat = helper.getView(R.id.container)
    val countDoneView: TextView = helper.getView(R.id.tv_wish_done)
    val pulseView: AppCompatImageView = helper.getView(R.id.iv_wish_pulse)
    // Restores a fixed visibility state on recycled holders before the gift data is applied.
    containerView.visibility = View.VISIBLE
    pulseView.visibility = View.INVISIBLE
    countDoneView.visibility = View.INVISIBLE
    val iconView: AppCompatImageView = helper.getView(R.id.iv_icon)
    val priceView: AppCompatTextView = helper.getView(R.id.tv_price)
    helper.setText(R.id.tv_gift_name, item.name)
    priceView.text = item.price.toString()
    ImageLoader.load(mContext, item.iconUrl, R.drawable.ic_gift_placeholder, R.drawable.ic_gift_placeholder, iconView)
    bindGift(helper, item)
  }

  private fun bindGift(helper: BaseViewHolder, gift: WishPoolGift?) {
    val countView: TextView = helper.getView(R.id.tv_wish_count)
    val pbView: ProgressBar = helper.getView(R.id.pb)
    val countDoneView: ImageView = helper.getView(R.id.iv_count_done)
    gift?.run {
      // A gift counts as done when the target is met or exceeded; for example, 120 of 100 shows
      // the done icon.
      if (receiveCount >= wishCount) {
        countDoneView.visibility = View.VISIBLE
      } else {
        countDoneView.visibility = View.GONE
      }
      val current = NumberFormatUtil.format(receiveCount)
      // Highlights the formatted received count inside "received/wished" with the given color.
      countView.text = SpanUtils.highlight("$current/$wishCount", current, Color.parseColor("#FFFFA800"))
      // The progress value comes from ListUtil.calcProgress with the bar and both counts, not from
      // a percentage computed here.
      pbView.progress = ListUtil.calcProgress(pbView, receiveCount, wishCount)
    }
  }

  override fun convertPayloads(helper: BaseViewHolder, item: WishPoolGift?, payloads: MutableList<Any>) {
    super.convertPayloads(helper, item, payloads)
    // Only the first payload is read; payloads of any other type leave the row unchanged.
    val payload = payloads[0]
    if (payload is WishPoolGift) {
      bindGift(helper, payload)
    }
  }
}
