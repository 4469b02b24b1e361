/*
 * Shows a "new event" tip that grows in, counts down on its label, then shrinks out and hides
 * itself. showNewEventTip starts the grow-in animation only when the repo's getNewEventTips
 * returns false. InAnimationListener then makes the view visible and, when the grow-in ends,
 * starts CountdownHandler with 5000 ms. The handler updates the label once per second until the
 * time runs out, then starts the shrink-out animation, whose listener calls hide. Clicking the tip
 * passes to recordNewEventTips on the repo.
 */
package com.brirovio.dd.ui.widget.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.brirovio.dd.R
import com.brirovio.dd.data.repository.LiveNewEventRepo

class LiveNewEventView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private lateinit var mTv: AppCompatTextView

    private val mRepo: LiveNewEventRepo by lazy { LiveNewEventRepo() }
    /**
     * It is created on first use; Handler() binds to the looper of the thread that first touches
     * it.
     */
    private val mHandler: CountdownHandler by lazy { CountdownHandler() }
    private var remainingMillis: Long = 0

    private val mInAnimator by lazy {
        val inAnimator = AnimationSet(true)
        // The view scales from zero to full size about its bottom-right corner while fading in;
        // AnimationSet(true) makes both parts share the one-second duration and interpolator.
        val inAnimation = ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 1f)
        val inAlphaAnimation = AlphaAnimation(0.0f, 1.0f)

        inAnimator.addAnimation(inAnimation)
        inAnimator.addAnimation(inAlphaAnimation)
        inAnimator.duration = 1000
        inAnimator.interpolator = AccelerateDecelerateInterpolator()
        inAnimator.setAnimationListener(InAnimationListener(this))
        return@lazy inAnimator
    }

    private val mOutAnimation by lazy {
        val outAnimation = AnimationSet(true)
        // This mirrors the grow-in: the view shrinks toward the same bottom-right pivot while
        // fading out.
        val outAnimator = ScaleAnimation(1f,0f,1f,0f,Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 1f)
        val outAlphaAnimation = AlphaAnimation(1f, 0f)

        outAnimation.addAnimation(outAnimator)
        outAnimation.addAnimation(outAlphaAnimation)
        outAnimation.duration = 1000
        outAnimation.interpolator = AccelerateDecelerateInterpolator()
        outAnimation.setAnimationListener(OutAnimationListener(this))
        return@lazy outAnimation
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val view = inflate(context, R.layout.view_live_new_event, this)
        mTv = view.findViewById(R.id.tv)
        // This label is shown until the first countdown tick rewrites it.
        mTv.text = resources.getString(R.string.live_new_event_go) + " (5s)"
        view.setOnClickListener {
            recordTipDismissed()
        }
    }

    fun hide() {
        // Removing every pending message stops the countdown, so no later tick can rewrite the
        // label or start the shrink-out.
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.INVISIBLE
    }

    fun showNewEventTip() {
        if (!mRepo.getNewEventTips()) {
            startAnimation(mInAnimator)
        }
    }

    fun recordTipDismissed() {
        mRepo.recordNewEventTips()
    }

    fun dismiss() {
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.INVISIBLE
    }

    open inner class EventHandler : Handler()

    @SuppressLint("HandlerLeak")
    inner class CountdownHandler : EventHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Trace: 5000 shows 5s, and after five more ticks 0 shows 0s and becomes -1000. The
            // next tick starts the shrink-out, so six labels appear, about 5 s apart from first to
            // last.
            if (remainingMillis < 0) {
                startAnimation(mOutAnimation)
                return
            }
            mTv.text = "${resources.getString(R.string.live_new_event_go)} (${remainingMillis / 1000}s)"
            remainingMillis -= 1000
            // This reposts to the same handler, so the loop continues until the remaining time is
            // negative or hide or dismiss clears the queue.
            sendEmptyMessageDelayed(0, 1000L)
        }
    }

    /** Shows the tip as it starts growing in, and starts the 5 s countdown once it is fully in. */
    private class InAnimationListener(private val view: LiveNewEventView) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // The view becomes visible when the grow-in begins, so the animation is seen even if
            // the view was invisible before.
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            // Pending ticks are cleared first, so starting the grow-in again never leaves two
            // countdowns running.
            view.mHandler.removeCallbacksAndMessages(null)
            view.remainingMillis = 5000
            view.mHandler.sendEmptyMessage(0)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    /** Hides the tip once it has shrunk out. */
    private class OutAnimationListener(private val view: LiveNewEventView) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            // hide also clears any ticks still queued and leaves the view invisible.
            view.hide()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }
}
