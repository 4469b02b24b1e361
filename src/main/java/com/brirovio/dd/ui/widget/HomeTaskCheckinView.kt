/*
 * Slides a check-in badge sideways off its parent's end edge and back, and plays an SVGA animation
 * inside it that is loaded from an asset once the view is inflated. show and hide flip the visible
 * flag and start a 150 ms translationX animator. Their listeners stop the SVGA as a hide begins
 * and restart it when a show ends. playSvga and pauseSvga only act while the view counts as
 * visible, and detaching cancels any running slide and releases the SVGA.
 */
package com.brirovio.dd.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.opensource.svgaplayer.SVGAImageView
import com.brirovio.dd.R
import com.brirovio.dd.loader.ImageLoader

class HomeTaskCheckinView : FrameLayout {

    private var svgaView: SVGAImageView? = null
    /**
     * Holds the target state and is set before the animator starts, so repeated show or hide calls
     * during a slide are ignored.
     */
    private var visible = true



    /**
     * Built on first use, so layoutParams must be MarginLayoutParams by then, and the distance is
     * fixed at that moment. With marginEnd 16 px and width 80 px, the slide starts at 16 + 40 = 56
     * px and ends at 0.
     */
    private val showAnimator: ObjectAnimator by lazy {
        val width = (layoutParams as ViewGroup.MarginLayoutParams).marginEnd.toFloat()
        ObjectAnimator.ofFloat(this, "translationX", width + this@HomeTaskCheckinView.width / 2f, 0f).apply {
            duration = 150
            addListener(ShowAnimatorListener(this@HomeTaskCheckinView))
        }
    }

    private val hideAnimator: ObjectAnimator by lazy {
        val width = (layoutParams as ViewGroup.MarginLayoutParams).marginEnd.toFloat()
        ObjectAnimator.ofFloat(this, "translationX", 0f, width + this@HomeTaskCheckinView.width / 2f).apply {
            duration = 150
            addListener(HideAnimatorListener(this@HomeTaskCheckinView))
        }
    }

    fun playSvga() {
        // Skipped during the slide-in, because ShowAnimatorListener starts the SVGA when that
        // slide ends.
        if (visible && !showAnimator.isRunning) {
            svgaView?.startAnimation()
        }
    }

    fun show() {
        if (!visible && !showAnimator.isRunning) {
            visible = true
            showAnimator.start()
        }
    }

    fun hide() {
        if (visible && !hideAnimator.isRunning) {
            visible = false
            hideAnimator.start()
        }
    }

    fun pauseSvga() {
        if (visible && !hideAnimator.isRunning) {
            svgaView?.stopAnimation()
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling an animator still fires onAnimationEnd, so a cancelled slide-in restarts the
        // SVGA. The stop and clear below come afterwards to undo that.
        if (showAnimator.isRunning) {
            showAnimator.cancel()
        }
        if (hideAnimator.isRunning) {
            hideAnimator.cancel()
        }
        svgaView?.stopAnimation()
        svgaView?.clear()
        clearAnimation()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflates into this view itself, so the SVGA and title views become its children.
        val view = View.inflate(context, R.layout.layout_home_task_checkin_view, this)
        svgaView = view.findViewById(R.id.home_task_checkin_view_svga)
        val textView = view.findViewById<AppCompatTextView>(R.id.home_task_checkin_view_tv_title)
        ImageLoader.loadSvga("svga/task_checkin.svga", svgaView, null)
    }

    // Resumes the SVGA animation once the view has slid back in.
    private class ShowAnimatorListener(private val view: HomeTaskCheckinView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.svgaView?.startAnimation()
        }
    }

    // Pauses the SVGA animation while the view slides out.
    private class HideAnimatorListener(private val view: HomeTaskCheckinView) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.svgaView?.stopAnimation()
        }
    }
}
