/*
 * Shows a four-step, tap-through overlay of guide callouts, placing each callout next to an anchor
 * view that the host passes in. showGuide stores the four anchors and makes the overlay visible,
 * but shows no callout yet. Each call to nextStatus, including the one from tapping the overlay,
 * hides every callout and then shows the callout for the current step. Each callout waits for its
 * anchor's next global layout pass before it reads screen coordinates, and it removes its listener
 * after one run. The fifth step resets the view model and hides the overlay, so showGuide must
 * come before the first nextStatus, because every show method dereferences its anchor with !!.
 */
package com.brirovio.dd.ui.widget.live

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.brirovio.dd.R
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.vm.GuideViewModel

class LiveGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var gameGuide: View
    private lateinit var sayGuide: View
    private lateinit var giftGuide: View
    private lateinit var followGuide: View

    private lateinit var ivGift: ImageView

    /**
     * This is the index of the next step to show; nextStatus reads it and then increments it.
     */
    private var mStatus: Int = 0
    private lateinit var mGuideViewModel: GuideViewModel
    private var mGiftLayout: View? = null
    private var mSayLayout: View? = null
    private var mGameLayout: View? = null
    private var mFollowLayout: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating with this as root attaches the layout and returns this, so every lookup below
        // searches the overlay itself.
        val view = inflate(context, R.layout.view_live_guide, this)
        followGuide = view.findViewById(R.id.follow_guide)
        val followImage: AppCompatImageView = view.findViewById(R.id.iv_follow)
        val followArrow: AppCompatImageView = view.findViewById(R.id.follow_arrow)
        sayGuide = view.findViewById(R.id.say_guide)
        val sayImage: AppCompatImageView = view.findViewById(R.id.iv_say)
        gameGuide = view.findViewById(R.id.game_guide)
        val gameImage: AppCompatImageView = view.findViewById(R.id.iv_game)
        giftGuide = view.findViewById(R.id.gift_guide)
        ivGift = view.findViewById(R.id.iv_gift)
        mGuideViewModel = GuideViewModel()
        setBackgroundColor(Color.parseColor("#64000000"))
        // The listener is on the whole overlay, so a tap anywhere advances to the next step.
        setOnClickListener {
            nextStatus()
        }
    }

    private fun showFollowGuide() {
        val followLayout = mFollowLayout!!
        // The listener runs after the next layout pass, so getLocationOnScreen returns measured
        // coordinates rather than zeros from an unlaid-out anchor.
        followLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val location = followLayout.getScreenLocation()
                val x = location[0].toFloat()
                val y = location[1].toFloat()

                // The params are changed in place without a requestLayout call, so the cleared
                // margins only take effect at a later layout.
                if (followLayout.visibility == View.VISIBLE) {
                    val params = followGuide.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginStart = 0
                    params.topMargin = 0
                }

                // Screen coordinates are used directly as positions inside the overlay. For
                // example, at a density of 3, dp2px(24) is 72, so an anchor at screen x 300 puts
                // the callout at x 228, level with the anchor's top.
                val guideViewX = x - DensityUtil.dp2px(24)
                val guideViewY = y

                followGuide.x = guideViewX

                followGuide.y = guideViewY

                followGuide.visibility = View.VISIBLE

                followLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun showSayGuide() {
        val sayLayout = mSayLayout!!
        sayLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sayGuide.adjustXWithView(sayLayout)
                sayLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun showGameGuide() {
        val gameLayout = mGameLayout!!
        gameLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                gameGuide.adjustXWithView(gameLayout)
                gameLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun showGiftGuide() {
        val giftLayout = mGiftLayout!!
        giftLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // If the bitmap has been recycled, ivGift keeps whatever image it had before; the
                // callout is still positioned and shown.
                val bitmap = BadgeResources.getFreeGiftBitmap()
                if (!bitmap.isRecycled) {
                    ivGift.setImageBitmap(bitmap)
                }
                giftGuide.adjustXWithView(giftLayout)
                giftLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Only x is changed; the receiver keeps its laid-out y. For example, at a density of 3, the
     * game and gift callouts sit 174px left of the anchor, so an anchor at x 500 gives 326.
     */
    private fun View.adjustXWithView(view: View) {
        val location = view.getScreenLocation()
        val x = location[0].toFloat()
        // mStatus is already advanced here: 3 and 4 are the game and gift guides
        if (mStatus == 3 || mStatus == 4) {
            this.x = x - DensityUtil.dp2px(58)
        } else {
            this.x = x
        }
        visibility = View.VISIBLE
    }

    private fun View.getScreenLocation(): IntArray {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location
    }

    /**
     * The third argument anchors the game callout and the fourth anchors the gift callout.
     */
    fun showGuide(follow: View, say: View, gift: View, freeGift: View) {
        mFollowLayout = follow
        mSayLayout = say
        mGameLayout = gift
        mGiftLayout = freeGift
        visibility = View.VISIBLE
    }

    fun nextStatus() {
        hideAllGuide()
        // The value before the increment picks the branch, so the layout callbacks later see
        // mStatus one step higher.
        when (mStatus++) {
            0 -> {
                showFollowGuide()
            }
            1 -> {
                showSayGuide()
            }
            2 -> {
                showGameGuide()
            }
            3 -> {
                showGiftGuide()
            }
            else -> {
                // Any value from 4 upward lands here, and mStatus is not reset, so later taps keep
                // taking this branch.
                if (!::mGuideViewModel.isInitialized) {
                    mGuideViewModel = GuideViewModel()
                }
                mGuideViewModel.reset()
                visibility = View.GONE
            }
        }
    }

    private fun hideAllGuide() {
        followGuide.visibility = View.GONE
        sayGuide.visibility = View.GONE
        gameGuide.visibility = View.GONE
        giftGuide.visibility = View.GONE
    }
}
