/*
 * Runs one combo round per activation, driven by incrementCombo. The first hit scales the view in
 * from 0 to 1, and then the ring starts turning. Each later hit starts the ring turn again,
 * bounces the view and reports the running count. When a turn ends, ProgressAnimListener calls
 * hideCombo, which scales the view out and reports onComboEnd. comboActive, comboCount and the
 * latest scale set in touchAnimSet are shared by these paths.
 */
package com.brirovio.dd.ui.widget.comboview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.brirovio.dd.R
import com.brirovio.dd.viewutil.bindView

/**
 * 连击View
 *
 * 1、有个圆环动画
 * 2、连击回调，回调这一轮的combo数
 */
class ComboView2 : FrameLayout {

    //<editor-fold desc="Views">
    private val rotationIvDelegate = bindView<ImageView>(R.id.rotationIv)
    private val rotationProgressIv: ImageView by rotationIvDelegate
    //</editor-fold>

    /** 当前连击总数 */
    private var comboCount: Int = 0
    /** 当前是否正在连击 */
    private var comboActive = false
    /** 连击开始/结束监听器 */
    private var comboListener: OnComboListener? = null
    private var comboCountListener: OnComboCountListener? = null
    private var touchAnimSet: AnimatorSet? = null

    //旋转动画
    private val progressAnim: ObjectAnimator by lazy {
        // A single 0 to 359 degree turn lasting 3000 ms, with no repeat, so each hit gives the
        // round a 3-second window before the end callback fires.
        ObjectAnimator.ofFloat(rotationProgressIv, "rotation", 0f, 359f).apply {
            duration = 3000
            repeatCount = 0
        }
    }

    private val progressListenerLazy = lazy { ProgressAnimListener(this) }
    private val progressAnimListener: ProgressAnimListener  by progressListenerLazy

    /** 按下到抬起动画 */
    private val rootTouchAnimLazy = lazy {
        // Press bounce: the scale goes 1 to 0.9 and back to 1 within 200 ms.
        val x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f, 1f)
        val y = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f, 1f)
        AnimatorSet().apply {
            playTogether(x, y)
            duration = 200
        }
    }

    private val rootTouchAnim: AnimatorSet by rootTouchAnimLazy

    //<editor-fold desc="Constructors">
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
            super(context, attrs, defStyle)
    //</editor-fold>

    //<editor-fold desc="Overriden Methods">
    override fun onFinishInflate() {
        super.onFinishInflate()
        // rotationProgressIv, the target of progressAnim, lives in this inflated layout.
        View.inflate(context, R.layout.combo_view_2, this)
    }
    //</editor-fold>

    /**
     * Increment combo count
     */
    fun incrementCombo() {
        if (comboActive) {
            //正在连击，连击数加1，旋转圆环重转
            comboCount += 1
            progressAnim.start()

            //Bounce this view to animate the interaction effect.
            rootTouchAnim.start()

            // The count listener only hears hits after the first; the activating hit sets the
            // count to 1 without a callback.
            comboCountListener?.onComboCount(comboCount)
        } else { //激活此连击
            // Cancelling a running hide still fires its end callback, which reports onComboEnd and
            // hides the view. The callback runs before the VISIBLE assignment below, so the view
            // ends up shown.
            touchAnimSet?.cancel()
            comboCount = 1
            //将旋转圆环弄出来
            comboActive = true
            visibility = View.VISIBLE
            showCombo()
        }
    }

    fun resetCombo() {
        // Listeners are dropped before cancel because cancel would otherwise fire onAnimationEnd,
        // which would run startRotation for a show or onComboEnd for a hide.
        touchAnimSet?.removeAllListeners()
        touchAnimSet?.cancel()
        // Removing ProgressAnimListener stops this cancel from calling hideCombo. startRotation
        // adds the listener back when the next round starts.
        progressAnim.removeAllListeners()
        progressAnim.cancel()
        comboActive = false
        visibility = View.INVISIBLE
    }

    /**
     * Listeners stay attached here, so a running ring turn still ends the round through hideCombo,
     * and a running show still starts the rotation.
     */
    fun cancelAnimations() {
        touchAnimSet?.cancel()
        progressAnim.cancel()
    }

    /**
     * 依据x，y，轴缩放
     */
    private fun animateScale(
        view: View,
        duration: Long,
        repeatCount: Int,
        vararg values: Float
    ): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", *values).apply {
            this.repeatCount = repeatCount
        }
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", *values).apply {
            this.repeatCount = repeatCount
        }
        return AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            this.duration = duration
            start()
        }.also {
            // Only the most recent scale set is kept; an earlier one is no longer reachable from
            // reset or cancel.
            touchAnimSet = it
        }
    }

    private fun hideCombo() {
        comboActive = false
        animateScale(this, 300, 0, 1f, 0f).addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                comboListener?.onComboEnd()
                comboActive = false
                visibility = View.INVISIBLE
            }
        })
    }

    //<editor-fold desc="对外提供设置接听器的方法">
    fun setOnComboCountListener(listener: OnComboCountListener) {
        comboCountListener = listener
    }

    fun setOnComboListener(listener: OnComboListener) {
        comboListener = listener
    }
    //</editor-fold>

    private fun startRotation() {
        // getListeners returns null when none were ever added, so both checks keep
        // ProgressAnimListener from being attached twice.
        if (progressAnim.listeners == null || progressAnim.listeners.isEmpty()) {
            progressAnim.addListener(progressAnimListener)
        }
        progressAnim.start()
        comboListener?.onComboStart()
    }

    private fun showCombo() {
        animateScale(this, 300, 0, 0f, 1f).addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                startRotation()
            }
        })
    }

    /** Ends the combo round once the ring has made its turn without a new hit (or was cancelled). */
    private class ProgressAnimListener(private val view: ComboView2) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Fires on natural end and on cancel, so either one closes the round.
            view.hideCombo()
        }
    }

    //<editor-fold desc="Types">
    interface OnComboCountListener {

        /**
         * @param count Combo count of the current combo round.
         */
        fun onComboCount(count: Int)
    }

    interface OnComboListener {
        fun onComboStart()

        fun onComboEnd()
    }
    //</editor-fold>

}
