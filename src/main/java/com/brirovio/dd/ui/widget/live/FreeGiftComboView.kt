/*
 * Shows the free-gift entry of a live room: the gift image, the bag count, a combo counter that
 * pulses on each bind, and a progress bar. Taps on the gift area open FreeGiftDialog when the bag
 * is empty and otherwise go to GiftComboListener.onComboTap. bindGift and updateGift set the
 * counts and decide whether the bar shows, and checkProgress restarts the bar. When the bar
 * reports progress of 1 or more, the main-thread handler calls onComboFinished. ComboView2
 * callbacks show the combo counter when a combo starts; when it ends, they hide the counter and
 * report the last combo. Detaching from the window releases the bar, resets the combo and drops
 * pending handler posts.
 */
package com.brirovio.dd.ui.widget.live

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.brirovio.dd.R
import com.brirovio.dd.data.model.FreeGift
import com.brirovio.dd.ui.live.dialog.FreeGiftDialog
import com.brirovio.dd.ui.widget.PkInviteProgressView
import com.brirovio.dd.ui.widget.StrokeTextView
import com.brirovio.dd.ui.widget.comboview.ComboView2
import com.brirovio.dd.ui.widget.comboview.ComboView2.OnComboCountListener
import com.brirovio.dd.ui.widget.comboview.ComboView2.OnComboListener
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.ClickUtil

@SuppressLint("SetTextI18n")
class FreeGiftComboView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs), OnClickListener, OnComboListener, OnComboCountListener {

    private lateinit var comboCountView: StrokeTextView
    /**
     * Main-thread handler for the image load and combo-finished posts; stopCombo and release clear
     * every pending post on it, including a queued onComboFinished.
     */
    private val handle: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private lateinit var progressView: PkInviteProgressView
    private lateinit var comboView: ComboView2
    private lateinit var giftImage: ImageView
    private var giftId = 0L
    private var roomId = 0L
    private lateinit var countView: AppCompatTextView
    /**
     * Bag count shown as "X<n>"; at 0 or less, taps open the dialog instead of reaching the
     * listener.
     */
    private var giftCount = 0
    private lateinit var containerView: FrameLayout
    /**
     * Last combo number from bindGift, shown as " X<n> " and reported by onComboEnd.
     */
    private var combo = 0

    /**
     * Built on the first bindGift, after init has set comboCountView; it scales the counter to 90%
     * and back over 200 ms.
     */
    private val comboAnim: AnimatorSet by lazy {
        val animX = ObjectAnimator.ofFloat(comboCountView, "scaleX", 1F, 0.9F, 1F)
        val animY = ObjectAnimator.ofFloat(comboCountView, "scaleY", 1F, 0.9F, 1F)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY)
        animatorSet.duration = 200L
        animatorSet
    }
    var mOnListener: GiftComboListener? = null
    fun setListener(listener: GiftComboListener) {
        this.mOnListener = listener
    }

    fun setGiftIds(giftId: Long, roomId: Long) {
        this.giftId = giftId
        this.roomId = roomId
    }

    interface GiftComboListener {
        fun onComboProgress(count: Int)
        fun onComboFinished()
        fun onComboTap()
    }
    init {
        orientation = VERTICAL
        // Inflates into this layout, so view is this and the lookups below search inside it.
        val view = inflate(context, R.layout.view_combo_free_gift, this)
        comboCountView = view.findViewById(R.id.tv_combo_count) as StrokeTextView
        progressView = view.findViewById(R.id.progress) as PkInviteProgressView
        countView = view.findViewById(R.id.tv_count) as AppCompatTextView
        val emptyView = view.findViewById(R.id.tv_empty) as AppCompatTextView
        containerView = view.findViewById(R.id.fl_container) as FrameLayout
        comboView = view.findViewById(R.id.comboview) as ComboView2
        giftImage = view.findViewById(R.id.iv_free_gift) as ImageView
        // The container and the combo view both send taps to onClick, which treats them the same.
        containerView.setOnClickListener(this)
        comboView.setOnClickListener(this)
        comboView.setOnComboListener(this)
        comboView.setOnComboCountListener(this)
        progressView.setInterval(60000L)
        // Completion is posted to the main handler, so onComboFinished runs on the main thread
        // whichever thread reports progress; each report at or above 1 posts again.
        progressView.setProgressListener(object : PkProgressCallback {
            override fun onProgress(progress: Double) {
                if (progress >= 1) {
                    handle.post { dispatchComboEnd() }
                }
            }
        })
        // Deferred to the main looper until after the constructor returns.
        handle.postDelayed(Runnable { refreshGiftImage(this) }, 1)
    }

    private fun refreshGiftImage(view: FreeGiftComboView) {
        val bitmap = BadgeResources.getFreeGiftBitmap()
        // A recycled bitmap cannot be drawn, so the image is left unchanged.
        if (bitmap.isRecycled) {
            return
        }
        view.giftImage.setImageBitmap(bitmap)
    }

    private fun showGiftDialog() {
        // Only a FragmentActivity context can host the dialog; with any other context the tap does
        // nothing.
        if (context is FragmentActivity) {
            val dialog = FreeGiftDialog.newInstance(giftId, roomId)
            val manager = (context as FragmentActivity).supportFragmentManager
            dialog.show(manager, FreeGiftDialog::class.java.name)
        }
    }

    fun setGiftCount(count: Int) {
        giftCount = count
        countView.text = "X$count"
    }

    fun bindGift(data: FreeGift) {
        // Advances ComboView2's combo before the numbers change, then restarts the pulse on the
        // counter on every call.
        comboView.incrementCombo()
        giftCount = data.bagCount.toInt()
        combo = data.combo
        countView.text = "X$giftCount"
        comboCountView.text = " X$combo "
        comboAnim.start()
        updateProgressVisibility(data.incrLimit)
    }



    /**
     * Called with FreeGift.incrLimit. False pauses a running bar and shows it; true hides it with
     * INVISIBLE, which keeps its space and leaves a running bar running.
     */
    private fun updateProgressVisibility(battle: Boolean) {
        if (!battle) {
            if (progressView.isRunning) {
                progressView.pause()
            }
            progressView.visibility = VISIBLE
        } else {
            progressView.visibility = INVISIBLE
        }
    }

    fun updateGift(data: FreeGift) {
        giftCount = data.bagCount.toInt()
        countView.text = "X$giftCount"
        updateProgressVisibility(data.incrLimit)
    }

    /**
     * Adds to the bag count, not to combo.
     */
    fun addCombo(combo: Int) {
        giftCount += combo
        countView.text = "X$giftCount"
    }

    /**
     * Starts the 60 s bar again from empty (a running bar is stopped first and stays visible).
     */
    fun checkProgress() {
        // A bar that is not running is started without a visibility change, so a bar hidden by
        // incrLimit stays hidden.
        if (progressView.isRunning) {
            progressView.stop()
            updateProgressVisibility(false)
        }
        progressView.start()
    }

    fun stopCombo() {
        // Drops every pending post, including a queued onComboFinished and the first image load if
        // it has not run yet.
        handle.removeCallbacksAndMessages(null)
        comboView.resetCombo()
        comboCountView.visibility = INVISIBLE
    }

    /**
     * Takes the free-gift entry off screen (the free gift cannot be loaded), stopping any combo.
     */
    fun hide() {
        stopCombo()
        if (progressView.isRunning) {
            progressView.stop()
        }
        visibility = GONE
    }

    fun release() {
        // Clears the image's reference to the BadgeResources bitmap.
        giftImage.setImageBitmap(null)
        progressView.release()
        comboView.resetCombo()
        handle.removeCallbacksAndMessages(null)
    }

    override fun onComboEnd() {
        // Reports the combo last set by bindGift rather than a count from ComboView2; onComboCount
        // ignores that count.
        comboCountView.visibility = INVISIBLE
        mOnListener?.onComboProgress(combo)
        // The round is over: the bar that bindGift paused runs again once the count is loaded.
        ComboGiftCallback(this).onComplete()
    }

    override fun onComboStart() {
        comboCountView.visibility = VISIBLE
    }

    override fun onComboCount(count: Int) {

    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.comboview, R.id.fl_container -> {
                // An empty bag opens the dialog, throttled by ClickUtil.isFastClick, and the
                // listener is not told of the tap.
                if (giftCount <= 0) {
                    if (!ClickUtil.isFastClick(v)) {
                        showGiftDialog()
                    }
                    return
                }
                mOnListener?.onComboTap()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching always releases, so posts still pending cannot reach the listener after the
        // view leaves the window.
        release()
    }

    private fun dispatchComboEnd() {
        // Does nothing when no listener is set.
        if (mOnListener!=null)mOnListener?.onComboFinished()
    }

    companion object {
        /** Tells the view's listener that the combo round ran out (ComboGiftCallback's onComplete). */
        @JvmStatic
        fun notifyComboEnd(view: FreeGiftComboView) {
            view.dispatchComboEnd()
        }
    }
}
