/*
 * Shows a small dialog with three text options, share, not interested and report, and forwards
 * each tap to one caller-supplied click listener. newInstance creates the fragment with an empty
 * argument bundle. The caller tells the options apart by the clicked view's id. Setting up
 * listeners also triggers a short vibration through VibratorManager.
 */
package com.brirovio.dd.ui.live.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.manager.VibratorManager
import com.brirovio.dd.ui.dialogfix.BaseDialog

/**
 * 直播间分享/不在感兴趣等操作弹窗
 */
class LiveMoreOperateDialog : BaseDialog() {

    private var clickListener: View.OnClickListener? = null

    companion object {

        fun newInstance(): LiveMoreOperateDialog {
            val args = Bundle()
            val fragment = LiveMoreOperateDialog()
            fragment.arguments = args
            return fragment
        }

    }

    private fun onClick(view: View) {
        // With no listener set, taps do nothing and the dialog stays open.
        if (clickListener != null) clickListener!!.onClick(view)
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_layout_live_more_op
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(view: View) {
        val tvShare = view.findViewById<AppCompatTextView>(R.id.tvShare)
        val tvNoInterested = view.findViewById<AppCompatTextView>(R.id.tvNoInterested)
        val tvReport = view.findViewById<AppCompatTextView>(R.id.tvReport)

        tvShare.setOnClickListener { onClick(it) }
        tvNoInterested.setOnClickListener { onClick(it) }
        tvReport.setOnClickListener { onClick(it) }
    }

    override fun initListeners() {
        // The vibration fires each time the base dialog sets up listeners, not on a tap.
        VibratorManager.getInstance().vibrate(50)
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }
}
