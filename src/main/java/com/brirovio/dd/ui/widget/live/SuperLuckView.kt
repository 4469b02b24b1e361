/*
 * Displays a lucky-award panel made of a prize-pool title, a counting number for the total reward,
 * and a Lottie combo animation whose file depends on which value stage the combo count falls in.
 * updateData refreshes the title and animates the number from the previous total. showCombo plays
 * or keeps the combo animation and posts a 3000 ms delayed message to weakHandler, which was built
 * with hideAnimation as its callback. lastValue and prevTotal carry the previous combo value and
 * total between calls.
 */
package com.brirovio.dd.ui.widget.live

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck
import com.brirovio.dd.ui.widget.risenum.NumberTextView
import com.brirovio.dd.ui.widget.textview.AkrobatBlackTextView
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.WeakRefHandler

class SuperLuckView : FrameLayout {


    private lateinit var lottieView: LottieAnimationView
    private lateinit var titleView: AppCompatTextView
    private lateinit var awardView: NumberTextView

    private val logTag: String = SuperLuckView::class.java.name

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = View.inflate(context, R.layout.view_super_luck_award, this)
        lottieView = view.findViewById(R.id.lav)
        titleView = view.findViewById(R.id.tv_prize_pool)
        awardView = view.findViewById(R.id.tv_award)
        awardView.setAddDots(true)
        awardView.setDuration(2000)
        awardView.typeface = AkrobatBlackTextView.TYPEFACE
        // Starts at 0 so the number has a defined value before the first updateData.
        awardView.text = "0"
    }

    private val weakHandler by lazy { WeakRefHandler(this, { hideAnimation() }) }

    private var lastValue: Long = 0
    private var prevTotal: Long = 0
    /**
     * Stages: stage one runs from minValue up to below 99, stage two from 99 up to below 1000, and
     * anything else plays the stage-three file.
     */
    private val stageOneMax = 99
    private var minValue: Int = 0
    private val stageTwoMax = 1000

    // Stops the running combo animation unless both values stay in the same stage
    private fun checkAndHide(originValue: Long, newValue: Long) {
        // For 50 then 80, both values sit in stage one and the running animation is kept; for 50
        // then 150 the stages differ, so it is cancelled and the stage-two file can load. Values
        // above 1000 on both sides also keep it.
        val ifOne = originValue < stageOneMax && minValue <= originValue
        val ifNext = newValue < stageOneMax && minValue <= newValue
        if (ifOne && ifNext) return
        val ifOn = originValue < stageTwoMax && stageOneMax <= originValue
        val ifNx = newValue < stageTwoMax && stageOneMax <= newValue
        if (ifOn && ifNx) return
        if (originValue > stageTwoMax && newValue > stageTwoMax) return
        hideAnimation()
    }

    private fun playComboAnimation(originValue: Long, newValue: Long) {
        checkAndHide(originValue, newValue)

        // An animation still running after the stage check belongs to the same stage, so it is
        // left alone rather than restarted.
        if (lottieView.isAnimating()) return
        val fileName = when {
            newValue < stageOneMax && minValue <= newValue -> {
                LogUtil.d(logTag, "第一阶段")
                "lottie/super_luck_combo_one.json"
            }
            newValue < stageTwoMax && stageOneMax <= newValue -> {
                LogUtil.d(logTag, "第二阶段")
                "lottie/super_luck_combo_two.json"
            }
            else -> {
                LogUtil.d(logTag, "第三阶段")
                "lottie/super_luck_combo_three.json"
            }
        }
        lottieView.setAnimation(fileName)
        lottieView.playAnimation()
        lottieView.visibility = View.VISIBLE
    }

    private fun hideAnimation() {
        lottieView.cancelAnimation()
        lottieView.visibility = View.INVISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun updateData(data: LiveSuperLuck) {
        visibility = View.VISIBLE
        titleView.text = "${data.pricePool} ${context.getString(R.string.text_luck_award_pool)}"
        // A total lower than the last one restarts the count from 0: with prevTotal 500 and
        // totalReward 200, the number animates from 0 to 200.
        if (data.totalReward < prevTotal) prevTotal = 0
        awardView.animateNumber(prevTotal, data.totalReward)
        prevTotal = data.totalReward
    }

    fun cancel() {
        hide()
    }

    fun showCombo(originValue: Long, newValue: Long) {
        visibility = View.VISIBLE
        // Clears the pending hide message, then compares the previous originValue with the current
        // one to choose the stage.
        weakHandler.removeMessages(0)
        playComboAnimation(lastValue, originValue)
        lastValue = originValue
        // Each call pushes the hide back, so it happens 3000 ms after the latest combo.
        weakHandler.sendEmptyMessageDelayed(0, 3000L)
        LogUtil.d(logTag, "$originValue, $lastValue, $newValue")
    }

    fun hide() {
        // Drops any pending hide message before hiding directly.
        weakHandler.removeCallbacksAndMessages(null)
        hideAnimation()
        visibility = View.INVISIBLE
    }

}
