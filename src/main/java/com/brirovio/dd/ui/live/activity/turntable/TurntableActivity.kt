/*
 * Shows a live room's prize wheel, fills it through TurntableViewModel and spins it to a result
 * index that comes either with the launch intent or later through onNewIntent. initData reads the
 * extras and registers with EventBus, and initView wires the bottom button by role: the anchor
 * toggles the wheel and a viewer pays diamonds to play. loadData fills the wheel before any spin.
 * A spin runs a RotateAnimation whose listener holds the shared spin lock, moves the button
 * through updateButtons states 3 and 4, plays the result animations and may start a Handler
 * countdown that closes the screen. While the lock is held, EventBus wheel updates and close
 * events are ignored.
 */
package com.brirovio.dd.ui.live.activity.turntable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveRoulette
import com.brirovio.dd.data.model.Turntable
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.data.model.manager.UserManager
import com.brirovio.dd.event.CloseEvent
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.live.dialog.turntable.TurntableSettingDialog
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.ui.widget.TurnArcView
import com.brirovio.dd.ui.widget.pub.PubTextView
import com.brirovio.dd.util.ScreenUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.TurntableViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Random

/**
 * 轮盘游戏界面
 * 可能会传入 LiveRoulette 数据，请求轮盘数据后转盘转到相应的位置
 */
class TurntableActivity : BaseActivity() {
    private val mIvTurntablePeripheral: AppCompatImageView by bindView(R.id.iv_peripheral)
    private val mTurntableView: TurnArcView by bindView(R.id.turn_arc_view)
    private val mIvClose: AppCompatImageView by bindView(R.id.iv_close)
    private val mTvTitle: AppCompatTextView by bindView(R.id.tv_title)
    private val mLlNotify: LinearLayoutCompat by bindView(R.id.ll_notify)
    private val mIvNotifyAvatar: AppCompatImageView by bindView(R.id.iv_notify_avatar)
    private val mTvNotify: PubTextView by bindView(R.id.tv_notify)
    private val mIvBg: AppCompatImageView by bindView(R.id.iv_bg)

    private val mLlRule: LinearLayoutCompat by bindView(R.id.ll_rule)

    private val mLlDiamond: LinearLayoutCompat by bindView(R.id.ll_diamond)
    private val mTvDiamond: AppCompatTextView by bindView(R.id.tv_diamond)
    private val mTvSetting: AppCompatTextView by bindView(R.id.tv_setting)
    private val mLlOpen: LinearLayoutCompat by bindView(R.id.ll_open)
    private val mTvOpen: AppCompatTextView by bindView(R.id.tv_open)
    private val mTvOpenContent: AppCompatTextView by bindView(R.id.tv_open_content)

    /**
     * Assigned only in initData, so reading it before that throws.
     */
    private lateinit var mTurntableViewModel: TurntableViewModel

    //传入的转盘结果，可能为空
    private var roulette: LiveRoulette? = null
    /**
     * Wheel id from the intent, 0 when the extra is absent; it is passed to both getTurntable and
     * playTurntable.
     */
    private var tid = 0L
    /**
     * Latest wheel data from loadData or an EventBus update; the settings dialog receives it, and
     * updateButtons state 4 reads its option at mSelectIndex.
     */
    private var mTurntable: Turntable? = null

    /**
     * Option index the current spin stops at; spinTo sets it and the end of the spin reads it.
     */
    private var mSelectIndex = 0
    private var isAnchor = false
    /**
     * Time left in milliseconds; MyHandler shows it in whole seconds and lowers it by 1000 on each
     * tick.
     */
    private var countdownMillis = 0

    private var insufficientDialog: DiamondInsufficientDialog? = null
    /**
     * Handler() binds to the looper of the thread that first reads this property, and every reader
     * here is a UI callback on the main thread.
     */
    private val handler: Handler by lazy { MyHandler() }
    private val screenWidth: Int by lazy { ScreenUtil.getScreenWidth(this) }
    //外围的动画
    private val peripheralAnimation: AnimationDrawable by lazy { mIvTurntablePeripheral.drawable as AnimationDrawable }
    //滑出来收回去的动画
    private val movableViewSlideInAnimation by lazy {
        // Moves the notice bar from one screen width past the right edge into place over one
        // second; its listener makes the bar visible as the slide starts.
        ObjectAnimator.ofFloat(mLlNotify, "translationX", screenWidth.toFloat(), 0F).apply {
            duration = 1000
            //加速度
            interpolator = AccelerateInterpolator(2F)
            addListener(ShowViewAnimatorListener(this@TurntableActivity))
        }
    }
    private val movableViewSlideOutAnimation by lazy {
        // Moves the bar from its place to one screen width past the left edge; its listener hides
        // the bar when the slide ends.
        ObjectAnimator.ofFloat(mLlNotify, "translationX", 0F, -screenWidth.toFloat()).apply {
            duration = 1000
            interpolator = AccelerateInterpolator(2F)
            addListener(HideViewAnimatorListener(this@TurntableActivity))
        }
    }
    /**
     * Starts the slide-out; onDestroy removes it from mTvNotify's queue.
     */
    private val delayedAnimation: Runnable by lazy {
        Runnable { movableViewSlideOutAnimation.start() }
    }


    override fun getLayoutId(): Int = R.layout.activity_turntable

    override fun initData(bundle: Bundle?) {
        StatusBarUtil.setLightMode(this, false)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        EventBus.getDefault().register(this)
        mTurntableViewModel = ViewModelProviders.of(this).get(TurntableViewModel::class.java)
        isAnchor = intent.getBooleanExtra(EXTRA_IS_ANCHOR, false)
        tid = intent.getLongExtra(EXTRA_TID, 0)
        // roulette stays null when the screen is opened through start2.
        roulette = intent.getParcelableExtra(EXTRA_DATA)
    }

    override fun initView() {
        mTvSetting.setOnClickListener {
            // Passes whatever mTurntable holds, which is null until loadData or an EventBus update
            // has set it.
            TurntableSettingDialog.newInstance(mTurntable)
                    .show(supportFragmentManager, "Turntable_setting_dialog")
        }
        mIvClose.setOnClickListener { finish() }
        mLlRule.setOnClickListener {
            WebViewDialog.newInstance(
                    UrlUtils.buildUrl(UrlManager.getInstance().turntableRuleUrl, "")
            ).show(supportFragmentManager, "turntableRuleDialog")
        }
        mLlOpen.setOnClickListener {
            // Both branches show loading, and their observers hide it whatever the reply is.
            showLoading()
            //主播切换转盘开关
            if (isAnchor) {
                mTurntableViewModel.toggleTurntable()
                        .observe(this, TurntableToggleObserver(this))
            } else {
                //用户支付钻石参与转盘
                val result = mTurntableViewModel.playTurntable(tid)
                result.observe(this, TurntableLoadObserver(this))
            }
        }

        // The anchor sees settings and rules, while a viewer sees the diamond price instead.
        if (isAnchor) {
            mTvSetting.visibility = View.VISIBLE
            mLlDiamond.visibility = View.GONE
            mLlRule.visibility = View.VISIBLE
        } else {
            mTvSetting.visibility = View.GONE
            mLlDiamond.visibility = View.VISIBLE
            mLlRule.visibility = View.GONE
        }
    }

    override fun loadData() {
        showLoading()
        mTurntableViewModel.getTurntable(tid).observe(this, Observer {
            if (it.isSuccess()) {
                val data = it.data()
                if (data != null) {
                    mTurntable = data
                    // Data counts as unusable when the title is blank, the price is 0 or there are
                    // no options. In that case the wheel shows placeholders in state 0. Otherwise
                    // the wheel is filled and, if a roulette came in, spun to its index.
                    if (data.title.isNullOrBlank() || data.price == 0L) {
                        showDefaultOptions()
                    } else if (data.options.isNullOrEmpty()) {
                        showDefaultOptions()
                    } else {
                        setTurntableData(it.data())
                        roulette?.let { roulette -> spinTo(roulette.index) }
                    }

                    // With a roulette, startResultAnimation shows its winner after the spin, so
                    // the stored last winner is shown only without one.
                    if (roulette == null) {
                        showLastWinner(data.lastUserHead, data.lastUserName, data.lastResult)
                    }
                }
            }
            // Runs on failure too, so a failed load still clears the loading view.
            hideLoading()
        })
    }

    /**
     * 轮盘数据无效时，默认显示 3 个选项
     */
    private fun showDefaultOptions() {
        mTurntableView.setTextData(listOf("Option 01", "Option 02", "Option 03"))
        updateButtons(0)
    }

    private fun showLastWinner(head: String?, name: String?, result: String?) {
        // The bar stays as it is unless all three values are present.
        if (head.isNullOrBlank() || name.isNullOrBlank() || result.isNullOrBlank()) {
            return
        }
        var nameText = name
        // Names longer than five characters are cut, e.g. "Alexander" becomes "Alexa...".
        if (nameText.length > 5) {
            nameText = nameText.substring(0, 5) + "..."
        }

        // The text is built as HTML font tags in one color and handed to the notice view as rich
        // text.
        val sb = StringBuilder()
        sb.append("<font color=")
                .append("'")
                .append("#F6DDA9")
                .append("'")
                .append(">")
                .append(nameText)
                .append("</font>")
                .append("&nbsp;")
                .append("<font color=")
                .append("'")
                .append("#F6DDA9")
                .append("'")
                .append(">")
                .append(resources.getString(R.string.Won))
                .append("</font>")
                .append("&nbsp;")
                .append("<font color=")
                .append("'")
                .append("#F6DDA9")
                .append("'")
                .append(">")
                .append("(")
                .append(result)
                .append(")")
        ImageLoader.load(mIvNotifyAvatar, this, head)
        mTvNotify.setRichText(0L, sb.toString(), 1)
        mLlNotify.visibility = View.VISIBLE
    }

    /**
     * 0：默认选项 1：转盘未开始 2：转盘已开始 3：转动中 4：转动结束
     */
    private fun updateButtons(state: Int) {
        val text1: String
        val text2: String
        // Only states 1 and 2 can enable the button. State 1 enables it for the anchor to open the
        // wheel, and state 2 enables it for a viewer to play. Every other state disables it, and
        // an unknown state clears both texts.
        var enable = false

        when (state) {
            0 -> {
                text1 = resources.getString(R.string.enable_of_wheel)
                text2 = resources.getString(R.string.finish_option_to_enable)
            }
            1 -> {
                enable = isAnchor
                text1 = if (isAnchor) resources.getString(R.string.enable_of_wheel)
                else resources.getString(R.string.wheel_not_enabled)
                text2 = if (isAnchor) resources.getString(R.string.use_wheel_only_enabled)
                else resources.getString(R.string.wait_for_wheel_open)
            }
            2 -> {
                enable = !isAnchor
                text1 = if (isAnchor) resources.getString(R.string.wheel_enabled)
                else resources.getString(R.string.tap_to_start)
                text2 = if (isAnchor) resources.getString(R.string.remind_users_spinning_wheel)
                else resources.getString(R.string.click_use_diamonds)
            }
            3 -> {
                text1 = resources.getString(R.string.spinning)
                text2 = resources.getString(R.string.click_use_diamonds)
            }
            4 -> {
                // Shows the won option; needs mTurntable set and mSelectIndex within its options.
                text1 = mTurntable!!.options[mSelectIndex]
                text2 = if (isAnchor) resources.getString(R.string.pls_complete_challenge)
                else resources.getString(R.string.wait_complete_challenge)
            }
            else -> {
                text1 = ""
                text2 = ""
            }
        }
        mLlOpen.isEnabled = enable
        mTvOpen.text = text1
        mTvOpenContent.text = text2
    }

    /**
     * Handles the anchor's toggle reply. On success the button is redrawn as state 2, whose enable
     * value is recomputed from the role.
     */
    private class TurntableToggleObserver(val activity: TurntableActivity) : Observer<ApiResult<Any>?> {
        override fun onChanged(t: ApiResult<Any>?) {
            if (t != null && t.isSuccess()) {
                activity.mLlOpen.isEnabled = !activity.mLlOpen.isEnabled
                activity.updateButtons(2)
            }
            activity.hideLoading()
        }
    }

    private class TurntableLoadObserver(val activity: TurntableActivity) : Observer<ApiResult<Turntable>?> {
        override fun onChanged(t: ApiResult<Turntable>?) {
            // Acts only on failures: a balance error opens the recharge dialog, and any other
            // error shows the server message. A successful play triggers nothing in this observer.
            if (t != null && !t.isSuccess()) {
                if (t.code() == ResultCode.F_BALANCE) {
                    activity.showDiamondDialog()
                } else {
                    ToastUtil.show(t.message())
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Starts the frame animation around the wheel, puts the passed-in roulette's winner and won
     * option into the notice bar, and slides the bar in.
     */
    private fun startResultAnimation() {
        peripheralAnimation.start()

        roulette?.let {
            showLastWinner(it.user.avatar, it.user.name, it.options[it.index])
        }
        movableViewSlideInAnimation.start()
    }

    private fun showDiamondDialog() {
        // The dialog is built once and reused; the isAdded check stops a second show while it is
        // on screen.
        if (insufficientDialog == null) {
            insufficientDialog = DiamondInsufficientDialog().apply {
                setCancelListener {
                    dismissAllowingStateLoss()
                }
                setRechargeListener {
                    dismissAllowingStateLoss()
                    startActivity(WalletActivity.createIntent(this@TurntableActivity, false))
                }
            }
        }
        insufficientDialog?.run {
            if (!isAdded) {
                show(supportFragmentManager, "diamondInsufficientDialog")
            }
        }
    }

    private fun spinTo(index: Int) {
        // An index of -1 means no result, so the wheel does not move.
        if (index == -1) {
            return
        }
        val size = mTurntableView.getTextData().size
        //没有result, 则在 0 - size 内随机
        val target = if (index == -1) Random().nextInt(size) else index
        mSelectIndex = target
        // Drops a pending countdown tick so an earlier spin's timer cannot close the page during
        // this spin.
        handler.removeMessages(0)

        // With six options and target 2, toDegrees is 120, so the wheel turns 1800 - 120 = 1680
        // degrees, five turns less 120. fillAfter holds it there. Each spin starts again from 0,
        // so results do not add up.
        val toDegrees = (360f / size * target).toFloat()
        val animation = RotateAnimation(0f, 360f * 5 - toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 3000
        animation.repeatCount = 0
        //保持旋转后的角度
        animation.fillAfter = true
        animation.startOffset = 0
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // Unlocks before the result work, so EventBus updates and close events are handled
                // again.
                setSpinLocked(false)
                startResultAnimation()
                mTurntableView.setResultIndex(mSelectIndex)
                updateButtons(4)
                startCountdown()
            }

            override fun onAnimationStart(animation: Animation?) {
                // Sets the shared lock so setTurntableData and finishActivity ignore events while
                // the wheel turns.
                setSpinLocked(true)
                updateButtons(3)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        mTurntableView.startAnimation(animation)
    }

    /**
     * 转盘不是当前用户转动的，倒计时结束后关闭页面
     */
    private fun startCountdown() {
        // Counts down only for a passed-in roulette spun by another user: 10 seconds for the
        // anchor, 3 for a viewer. Sending message 0 makes MyHandler tick at once.
        roulette?.let {
            if (UserManager.getInstance().user.uid != it.user.uid) {
                countdownMillis = if (isAnchor) 10000 else 3000
                handler.removeMessages(0)
                handler.sendEmptyMessage(0)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setTurntableData(turntable: Turntable?) {
        // Called by loadData and by EventBus posts on the main thread. It is skipped during a spin
        // so the options under the turning wheel do not change.
        if (isSpinning) {
            return
        }

        turntable?.run {
            mTurntable = this
            mTvTitle.text = title
            mTurntableView.setTextData((options))
            mTvDiamond.text = price.toString()
            // A started wheel maps to state 2, otherwise state 1.
            this@TurntableActivity.updateButtons(if (started) 2 else 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: CloseEvent) {
        // A CloseEvent closes only a viewer's screen, and never during a spin.
        if (isAnchor) {
            return
        }
        if (isSpinning) {
            return
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isFinishing || isDestroyed) {
            return
        }
        // A new roulette spins the existing wheel to its index; without the extra, roulette
        // becomes null and the wheel stays as it is.
        roulette = intent!!.getParcelableExtra(EXTRA_DATA)
        roulette?.run {
            spinTo(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and clearing the handler, the animations and the runnable stops callbacks
        // from reaching views after destroy.
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        mTurntableView.clearAnimation()
        movableViewSlideInAnimation.cancel()
        movableViewSlideOutAnimation.cancel()
        mTvNotify.removeCallbacks(delayedAnimation)
    }

    private inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick shows the seconds left, then either schedules the next tick one second
            // later or finishes when no time is left. Starting from 3000, it shows 3, 2, 1 and
            // then 0, and closes.
            mTvOpenContent.text = String.format(resources.getString(R.string.wheel_stop_in), countdownMillis / 1000)

            if (countdownMillis > 0) {
                handler.sendEmptyMessageDelayed(0, 1000)
            } else {
                finish()
            }
            countdownMillis -= 1000
        }
    }

    /**
     * 滑入开始时显示通知栏
     */
    private class ShowViewAnimatorListener(val activity: TurntableActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            // Showing the bar at the start keeps it visible for the whole slide-in.
            activity.mLlNotify.visibility = View.VISIBLE
        }

    }

    /**
     * 滑出结束后隐藏通知栏
     */
    private class HideViewAnimatorListener(val activity: TurntableActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Hiding only at the end lets the slide-out play before the bar disappears.
            activity.mLlNotify.visibility = View.GONE
        }
    }

    companion object {
        private const val EXTRA_DATA = "data"
        private const val EXTRA_TID = "tid"
        private const val EXTRA_IS_ANCHOR = "is_anchor"

        // 是否正在转动
        private var isSpinning = false

        /**
         * Opens without a roulette, so the wheel only loads and does not spin.
         */
        fun start2(context: Context, tid: Long, isAnchor: Boolean) {
            startWithRoulette(context, tid, isAnchor, null)
        }

        /**
         * 启动转盘页面
         */
        fun startWithRoulette(context: Context, tid: Long, isAnchor: Boolean, roulette: LiveRoulette?) {
            // The id, the role and the optional result go in as extras that initData reads back.
            val intent = Intent(context, TurntableActivity::class.java)
            intent.putExtra(EXTRA_TID, tid)
            intent.putExtra(EXTRA_IS_ANCHOR, isAnchor)
            intent.putExtra(EXTRA_DATA, roulette)
            context.startActivity(intent)
        }


        fun setSpinLocked(locked: Boolean) {
            isSpinning = locked
        }

        /**
         * Lets other code check whether a spin is running before acting on the wheel.
         */
        fun isSpinLocked(): Boolean = isSpinning
    }
}
