package com.brirovio.dd.ui.live.fragment.rp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brirovio.dd.R
import com.brirovio.dd.ui.base.BaseFragment

/**
 * A red pack of the user's own amount and count. The tip shows the least a pack of the chosen
 * kind takes ("normal": 5 packs, 5000 diamonds; "full": 30 packs, 80000 diamonds).
 */
class CustomRedPackFragment : BaseFragment() {

    private var type = "normal"
    private var etAmount: EditText? = null
    private var etCount: EditText? = null
    private var tvTips: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_custom_red_pack

    override fun initView(view: View) {
        etAmount = view.findViewById(R.id.et_amount)
        etCount = view.findViewById(R.id.et_count)
        tvTips = view.findViewById(R.id.tv_custom_tips)
        showTips()
    }

    fun setType(type: String) {
        this.type = type
        showTips()
    }

    fun getAmount(): Long = etAmount?.text?.toString()?.trim()?.toLongOrNull() ?: 0L

    fun getCount(): Long = etCount?.text?.toString()?.trim()?.toLongOrNull() ?: 0L

    private fun showTips() {
        val full = type == "full"
        tvTips?.text = getString(R.string.red_pack_custom_tips, if (full) 30 else 5, if (full) 80000 else 5000)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CustomRedPackFragment = CustomRedPackFragment()
    }
}
