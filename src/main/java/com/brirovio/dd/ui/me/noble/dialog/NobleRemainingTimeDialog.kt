/*
 * Shows the remaining-time layout as a dialog whose only behaviour is the close icon, which
 * dismisses it. It loads no data and observes nothing.
 */
package com.brirovio.dd.ui.me.noble.dialog

import android.os.Bundle
import android.view.View
import com.brirovio.dd.R
import com.brirovio.dd.ui.dialogfix.BaseDialog

class NobleRemainingTimeDialog : BaseDialog() {

    override fun getLayoutId() = R.layout.fragment_remaining_time

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(v: View) {
        val closeBtn = dialog?.findViewById<View>(R.id.iv_close)
        closeBtn?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initListeners() {
    }


    companion object {
        fun newInstance() = NobleRemainingTimeDialog().apply {
            arguments = Bundle()
        }
    }
}
