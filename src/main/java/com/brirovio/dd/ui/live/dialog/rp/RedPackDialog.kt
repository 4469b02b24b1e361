/*
 * Shows one RedPackList read from the arguments as a parcelable: the sender's avatar and name,
 * plus an open button. While openTime is still ahead, the button is disabled and counts down once
 * per second. Each tap on open sends one RedPackViewModel.openRedPack request. Success shows the
 * amount or a miss and then notifies the Callback, while failure enables the button again. The
 * timer is kept in a field so onDestroyView can cancel it.
 */
package com.brirovio.dd.ui.live.dialog.rp

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.data.model.RedPackList
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.RedPackViewModel

/**
 * A red pack dropped into the room: who sent it and, until its open time, the countdown. Opening
 * it shows the amount won and tells the room (Callback) so the pack leaves the stack.
 */
class RedPackDialog : BaseLiveDialog() {

    interface Callback {
        fun onRedPackOpened()
    }

    /**
     * Set by the room before showing. With no callback set, the pack opens but nobody is told.
     */
    private var callback: Callback? = null
    private var timer: CountDownTimer? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments this is null. Then no sender is shown and taps on open do nothing.
        val redPack: RedPackList? = arguments?.getParcelable(ARG_RED_PACK)
        val view = View.inflate(requireContext(), R.layout.dialog_red_pack_open, null)
        val avatarIv = view.findViewById<ImageView>(R.id.red_pack_avatar_iv)
        val nameTv = view.findViewById<TextView>(R.id.red_pack_name_tv)
        val resultTv = view.findViewById<TextView>(R.id.red_pack_result_tv)
        val openTv = view.findViewById<TextView>(R.id.red_pack_open_tv)
        view.findViewById<View>(R.id.red_pack_close_iv).setOnClickListener { dismissAllowingStateLoss() }
        redPack?.user?.let {
            ImageLoader.loadAvatar(requireContext(), it.avatar, R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv)
            nameTv.text = getString(R.string.red_pack_from, it.name)
        }
        // openTime is compared with the device clock in milliseconds. For example, an openTime
        // 5000 ms ahead gives left = 5000, and a missing pack gives a negative value.
        val left = (redPack?.openTime ?: 0L) - System.currentTimeMillis()
        if (left > 0) {
            openTv.isEnabled = false
            timer = object : CountDownTimer(left, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // The remaining seconds are rounded up. 4200 ms shows 5 and 1 ms shows 1, so
                    // the label never reads 0 while the button is still disabled.
                    openTv.text = getString(R.string.red_pack_open_in, (millisUntilFinished + 999) / 1000)
                }

                override fun onFinish() {
                    openTv.isEnabled = true
                    openTv.setText(R.string.red_pack_open)
                }
            }.start()
        } else {
            // When openTime has already passed, the button is not disabled here and only its label
            // is set.
            openTv.setText(R.string.red_pack_open)
        }
        openTv.setOnClickListener {
            val pack = redPack ?: return@setOnClickListener
            // The button stays disabled while the request runs, so repeated taps cannot start more
            // requests. It is enabled again only on failure.
            openTv.isEnabled = false
            ViewModelProviders.of(this).get(RedPackViewModel::class.java).openRedPack(pack.id)
                    .observe(this, androidx.lifecycle.Observer { result ->
                        if (result.isSuccess) {
                            // Missing result data counts as amount 0, which shows the missed text
                            // instead of a win.
                            val amount = result.data?.amount ?: 0L
                            resultTv.visibility = View.VISIBLE
                            resultTv.text = if (amount > 0) getString(R.string.red_pack_won, amount)
                            else getString(R.string.red_pack_missed)
                            openTv.visibility = View.GONE
                            // The room is told only after the result is on screen, and only on
                            // success.
                            callback?.onRedPackOpened()
                        } else {
                            openTv.isEnabled = true
                            ToastUtil.show(result.message)
                        }
                    })
        }
        // Centered, 300 dp, using customDialogTheme, unlike the bottom sheets that wrap their
        // content.
        return createDialog(view, true, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER)
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view goes, so no later tick or finish touches the
        // destroyed openTv.
        timer?.cancel()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_RED_PACK = "redPack"

        fun newInstance(redPack: RedPackList): RedPackDialog {
            val dialog = RedPackDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_RED_PACK, redPack) }
            return dialog
        }
    }
}
