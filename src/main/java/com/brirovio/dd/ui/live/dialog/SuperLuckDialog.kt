/*
 * Shows a lucky-draw result dialog with the winner's avatar and name, a counting-up total reward,
 * a spinning background and a one-shot transparent video overlay. newInstance packs the data into
 * arguments, and initData reads them back. initView binds the views and builds the player once the
 * video has been copied from assets into the gift animation cache. initListeners fills the views,
 * picks the button behaviour and starts the rotation and playback. onDestroyView clears pending
 * countdown messages, releases the player and stops the rotation.
 */
package com.brirovio.dd.ui.live.dialog

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck
import com.brirovio.dd.data.model.manager.UserManager
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.paths.CacheDirs
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.widget.risenum.NumberTextView
import com.brirovio.dd.ui.widget.textview.AkrobatBlackTextView
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.TaskRunner
import com.brirovio.dd.util.WeakRefHandler
import com.ss.ugc.android.alpha_player.player.DefaultSystemPlayer
import com.ss.ugc.android.alpha_player.controller.PlayerController
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.model.ScaleType
import com.ss.ugc.android.alpha_player.model.DataSource
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class SuperLuckDialog : BaseDialog(), IPlayerAction, IMonitor {
    companion object {
        /**
         * The caller can set actionClickListener on the returned instance before showing it.
         */
        fun newInstance(data: LiveSuperLuck, isAnchor: Boolean): SuperLuckDialog {
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            bundle.putBoolean("is_anchor", isAnchor)
            val fragment = SuperLuckDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_super_luck

    // Counts down on the button once per second and closes the dialog after zero
    private val handlerLazy = lazy {
        WeakRefHandler(this) {
            // Starting from 5, the labels read (5) down to (0), one per second, and the message
            // after (0) sees -1 and closes the dialog about six seconds after the first tick.
            if (countdown < 0) {
                dismissAllowingStateLoss()
            } else {
                btnView.text = "${getString(R.string.str_accept)}($countdown)"
                countdown--
                scheduleCountdown(1000)
            }
        }
    }

    private val handler: WeakRefHandler
        get() = handlerLazy.value

    private val videoFileName = "fireworks_compress.mp4"

    /**
     * Called only for a viewer who is not the winner, just before the dialog closes.
     */
    var actionClickListener: View.OnClickListener? = null
    private lateinit var avatarView: AppCompatImageView
    private lateinit var bgView: AppCompatImageView
    private lateinit var nameView: AppCompatTextView
    private lateinit var totalRewardView: NumberTextView
    private lateinit var btnView: AppCompatTextView

    private lateinit var titleView: AppCompatTextView
    private lateinit var animView: FrameLayout
    private lateinit var closeView: AppCompatImageView
    private lateinit var playerController: PlayerController

    /**
     * Stays null when arguments are missing; initListeners then leaves the views empty but still
     * starts the rotation and the video.
     */
    private var luckData: LiveSuperLuck? = null
    private var isAnchor = false
    private var countdown = 5

    private val TAG: String = SuperLuckDialog::class.java.name

    private val animatorLazy = lazy {
        // Built on first use, so bgView must already be bound by initView by then.
        ObjectAnimator.ofFloat(bgView, "rotation", 0f, 360f).apply {
            duration = 4000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    private val animator: ObjectAnimator
        get() = animatorLazy.value

    private fun configurePlayer() {
        val loadInfo = DataSource().apply {
            setBaseDir(CacheDirs.getGiftAnimCachePath())
            // The same cached file serves both orientations.
            setPortraitPath(videoFileName, 2)
            setLandscapePath(videoFileName, 2)
            setLooping(false)
        }

        // An invalid source skips playback, and the dialog shows without the overlay.
        if (!loadInfo.isValid()) return
        playerController.start(loadInfo)
    }

    private fun releasePlayer() {
        // Guards against the view being destroyed before initView created the controller.
        if (!::playerController.isInitialized) return
        val controller = playerController
        LogUtil.d(TAG, "releaseAlphaPlayer")
        // Released first, then its view is detached from the container it was attached to in
        // initPlayer.
        controller.release()
        controller.detachAlphaView(animView)
    }

    private fun scheduleCountdown(delay: Long) {
        // Every countdown tick uses message 0, so removeCallbacksAndMessages(null) in
        // onDestroyView cancels all remaining ticks.
        handler.sendEmptyMessageDelayed(0, delay)
    }

    override fun initData(bundle: Bundle?) {
        arguments?.let {
            luckData = it.getParcelable("data")
            isAnchor = it.getBoolean("is_anchor")
        }
    }

    override fun initView(root: View) {
        avatarView = root.findViewById(R.id.iv_avatar)
        bgView = root.findViewById(R.id.iv_bg)
        nameView = root.findViewById(R.id.tv_name)
        totalRewardView = root.findViewById(R.id.tv_total_reward)
        btnView = root.findViewById(R.id.tv_btn)
        titleView = root.findViewById(R.id.tv_title)
        animView = root.findViewById(R.id.anim_view)

        closeView = root.findViewById(R.id.iv_close)
        closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        initPlayer()

        totalRewardView.setAddDots(true)
        totalRewardView.typeface = AkrobatBlackTextView.TYPEFACE
    }

    private fun initPlayer() {
        // The asset copy finishes here before the controller is created, so the video is in place
        // when playback starts.
        copyVideoToCache()
        val controller = PlayerController.get(com.ss.ugc.android.alpha_player.model.Configuration(context!!, this), DefaultSystemPlayer())
        playerController = controller
        controller.setPlayerAction(this)
        controller.setMonitor(this)
        // The player renders into animView, which releasePlayer later detaches.
        controller.attachAlphaView(animView)
    }

    // Copies the bundled video from the assets into the gift animation cache
    private fun copyVideoToCache() {
        val fileName = videoFileName
        // fileName carries a leading slash because copyAssetFile joins it to the directory by
        // plain string concatenation.
        copyAssetFile(fileName, CacheDirs.getGiftAnimCachePath(), "/$fileName")
    }

    private fun copyAssetFile(assetName: String, dirPath: String, fileName: String) {
        try {
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // An existing file is reused as is, so the asset is copied at most once per cache
            // lifetime.
            if (File(dirPath + fileName).exists()) {
                LogUtil.i(TAG, "\u6587\u4ef6\u5df2\u5b58\u5728")
                return
            }
            LogUtil.i(TAG, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u5f00\u59cb\u5199\u5165\u6587\u4ef6")
            val output: OutputStream = FileOutputStream(dirPath + fileName)
            output.use {
                // A missing context throws here after the output file was already created; the
                // catch below deletes that empty file.
                val input: InputStream = context?.assets?.open(assetName)!!
                input.use {
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = input.read(buffer)
                        // Reads 1024-byte chunks until read returns zero or less.
                        if (read <= 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            // Removing a partial file stops the existence check above from treating it as complete
            // next time.
            File(dirPath + fileName).delete()
        }
    }

    override fun initListeners() {
        luckData?.let { data ->
            titleView.text = "${data.pricePool} ${getString(R.string.bean)}"
            ImageLoader.load(context, data.user.avatar, R.drawable.hxbxj_tx_img, R.drawable.hxbxj_tx_img, avatarView)
            nameView.text = data.user.name
            totalRewardView.animateNumber(0, data.totalReward)

            // The current user is read once, so the label and the click handler compare against
            // the same uid.
            val user = UserManager.getInstance().user
            // The anchor only gets an auto-closing countdown on the button, and any tap closes the
            // dialog.
            if (isAnchor) {
                scheduleCountdown(0)
                btnView.setOnClickListener {
                    dismissAllowingStateLoss()
                }
            } else {
                // The winner sees a different label, and their tap only closes the dialog without
                // calling actionClickListener.
                btnView.text = if (user.uid != data.user.uid) {
                    getString(R.string.str_spend_bean_lucky)
                } else {
                    getString(R.string.str_spend_bean_try)
                }
                btnView.setOnClickListener {
                    if (user.uid != data.user.uid) {
                        actionClickListener?.onClick(it)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
        // Runs whether or not data was present, and uses the views bound in initView.
        animator.start()
        configurePlayer()
    }

    /**
     * The player callbacks only log and do not change the dialog's state.
     */
    override fun monitor(result: Boolean, playType: String, what: Int, extra: Int, errorInfo: String) {
        LogUtil.d(TAG, "call monitor(), result: $result, playType = $playType, what = $what, extra = $extra, errorInfo = $errorInfo")
    }

    override fun startAction() {
        LogUtil.d(TAG, "startAction")
    }

    override fun endAction() {
        LogUtil.d(TAG, "endAction")
    }

    override fun onVideoSizeChanged(width: Int, height: Int, scaleType: ScaleType) {
        LogUtil.d(TAG, "onVideoSizeChanged")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping pending ticks first keeps the handler from updating btnView or dismissing after
        // the view is gone.
        handler.removeCallbacksAndMessages(null)
        releasePlayer()
        animator.cancel()
    }
}
