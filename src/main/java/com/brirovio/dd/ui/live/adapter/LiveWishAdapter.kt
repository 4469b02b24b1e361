/*
 * Shows wish-pool gifts with a name, an icon and a progress bar, and plays a one-time scale pulse
 * on a gift once its received count reaches its wished count. The pulses already played are
 * tracked as keys built from room id, gift id and wish count in a companion set shared by all
 * instances. Rebinding therefore does not replay a pulse, while a new room id from setRoomId makes
 * the same gifts eligible again. Partial updates with a WishPoolGift payload redraw only the
 * progress, and findFirstPendingPulse finds a completed gift whose pulse has not yet played.
 */
package com.brirovio.dd.ui.live.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.R
import com.brirovio.dd.data.model.WishPoolGift
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.SpanUtils

class LiveWishAdapter(private var roomId: Long) : BaseQuickAdapter<WishPoolGift, BaseViewHolder>(R.layout.item_live_wish) {

  companion object {
    /**
     * Lives in the companion, so it outlives any single adapter and is shared by all of them;
     * entries are only ever added.
     */
    private val animatedKeys = HashSet<String>()
  }

  private fun getPulseAnimator(): AnimatorSet {
    return animatorLazy.value
  }

  /**
   * Built on first use and reused for every pulse of this adapter, so starting a new pulse cancels
   * one that is still running.
   */
  private val animatorLazy = lazy {
    AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(null, View.SCALE_X, 1f, 1.2f, 1f),
        ObjectAnimator.ofFloat(null, View.SCALE_Y, 1f, 1.2f, 1f)
      )
    }
  }

  private fun buildKey(gid: Long, wishCount: Int): String {
    // Joins room id, gift id and wish count, e.g. room 12, gift 3, count 50 gives "12_3_50".
    return "${roomId}_${gid}_$wishCount"
  }

  private fun playCompletedPulse(helper: BaseViewHolder, item: WishPoolGift) {
    val key = buildKey(item.gid, item.wishCount)
    // The key is recorded before the animation starts, so a completed gift pulses once per key
    // even if its animation is later cancelled.
    if (animatedKeys.contains(key)) {
      return
    }
    animatedKeys.add(key)
    val pulseView: ImageView = helper.getView(R.id.iv_pulse)
    if (getPulseAnimator().isRunning) {
      getPulseAnimator().cancel()
    }
    getPulseAnimator().setTarget(pulseView)
    // The listener removes itself when the animation ends, so listeners do not pile up on the
    // reused animator.
    getPulseAnimator().addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationStart(animation: Animator) {
        pulseView.visibility = View.VISIBLE
      }

      override fun onAnimationEnd(animation: Animator) {
        pulseView.visibility = View.GONE
        getPulseAnimator().removeListener(this)
      }
    })
    getPulseAnimator().start()
  }

  override fun convert(helper: BaseViewHolder, item: WishPoolGift?) {
    val nameView: TextView = helper.getView(R.id.tv_gift_name)
    val iconView: ImageView = helper.getView(R.id.iv_icon)
    val pulseView: ImageView = helper.getView(R.id.iv_pulse)
    // Resetting the pulse view first keeps a recycled holder from showing a pulse that belonged to
    // another gift.
    pulseView.clearAnimation()
    pulseView.visibility = View.GONE
    if (item != null) {
      nameView.text = item.name
      ImageLoader.load(mContext, item.iconUrl, iconView)
    }
    bindProgress(helper, item)
  }

  private fun bindProgress(helper: BaseViewHolder, item: WishPoolGift?) {
    val countView: TextView = helper.getView(R.id.tv_count)
    val countDoneView: TextView = helper.getView(R.id.tv_count_done)
    val pbView: ProgressBar = helper.getView(R.id.pb)
    item?.run {
      // Integer percentage; for example, 30 received of 120 wished gives 3000 / 120 = 25.
      pbView.progress = receiveCount * 100 / wishCount
      if (receiveCount >= wishCount) {
        countView.visibility = View.GONE
        countDoneView.visibility = View.VISIBLE
        playCompletedPulse(helper, this)
      } else {
        countView.visibility = View.VISIBLE
        countDoneView.visibility = View.GONE
        val current = NumberFormatUtil.format(receiveCount)
        // Highlights the formatted received count inside "received/wished", for example "30"
        // within "30/120".
        countView.text = SpanUtils.highlight("$current/$wishCount", current, Color.parseColor("#FFFFA800"))
      }
    }
  }

  override fun convertPayloads(helper: BaseViewHolder, item: WishPoolGift?, payloads: MutableList<Any>) {
    super.convertPayloads(helper, item, payloads)
    // Only the first payload is read; payloads of any other type leave the row unchanged.
    val payload = payloads[0]
    if (payload is WishPoolGift) {
      bindProgress(helper, payload)
    }
  }

  fun setRoomId(roomId: Long) {
    this.roomId = roomId
  }

  fun findFirstPendingPulse(): Int {
    // Returns the index of the first completed gift without a recorded key, or -1 if there is
    // none.
    for ((index, item) in data.withIndex()) {
      if (item.receiveCount >= item.wishCount) {
        val key = buildKey(item.gid, item.wishCount)
        if (!animatedKeys.contains(key)) {
          return index
        }
      }
    }
    return -1
  }
}
