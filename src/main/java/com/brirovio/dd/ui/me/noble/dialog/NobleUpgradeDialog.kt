/*
 * Shows a congratulation for a noble level upgrade. newInstance stores the NobleUpgrade under
 * "data", and initData reads it back. initView binds the icon, the gradient text and the close
 * button. initListeners maps the level to an icon and a level id for the congratulation text, so
 * it relies on initView having assigned the lateinit views first.
 */
package com.brirovio.dd.ui.me.noble.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.brirovio.dd.R
import com.brirovio.dd.data.im.payload.noble.NobleUpgrade
import com.brirovio.dd.data.model.Noble.Level
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.widget.GradientTextView

class NobleUpgradeDialog : BaseDialog() {

    companion object {
        /**
         * The "data" key must match the one read in initData.
         */
        fun newInstance(noble: NobleUpgrade) = NobleUpgradeDialog().apply {
            arguments = Bundle().apply {
                putParcelable("data", noble)
            }
        }
    }

    private lateinit var mIv: AppCompatImageView
    private lateinit var mTv: GradientTextView
    override fun getLayoutId() = R.layout.fragment_noble_update

    /**
     * Null when no parcelable was stored, in which case initListeners sets nothing.
     */
    private var upgrade: NobleUpgrade? = null

    /**
     * Returns the base width as the height, so the dialog's height matches its width.
     */
    override fun getLayoutHeight() = super.getLayoutWidth()

    override fun initData(savedInstanceState: Bundle?) {
        upgrade = arguments?.getParcelable("data")
    }

    override fun initView(v: View) {
        mIv = v.findViewById(R.id.iv)
        mTv = v.findViewById(R.id.tv)
        // Enabled before initListeners sets the text.
        mTv.enableGradient()
        v.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun initListeners() {
        upgrade?.let {
            // These defaults stay for any level outside 1–8. Level 9, for example, calls
            // setImageResource(0) and formats the congratulation with an empty name.
            var res = 0
            var levelName = ""
            when (it.level) {
                1 -> {
                    res = R.mipmap.noble_1_icon
                    levelName = Level.noble1.id
                }
                2 -> {
                    res = R.mipmap.noble_2_icon
                    levelName = Level.noble2.id
                }
                3 -> {
                    res = R.mipmap.noble_3_icon
                    levelName = Level.noble3.id
                }
                4 -> {
                    res = R.mipmap.noble_4_icon
                    levelName = Level.noble4.id
                }
                5 -> {
                    res = R.mipmap.noble_5_icon
                    levelName = Level.noble5.id
                }
                6 -> {
                    res = R.mipmap.noble_6_icon
                    levelName = Level.noble6.id
                }
                7 -> {
                    res = R.mipmap.noble_7_icon
                    levelName = Level.noble7.id
                }
                8 -> {
                    res = R.mipmap.noble_8_icon
                    levelName = Level.noble8.id
                }
            }
            mIv.setImageResource(res)
            // The level id fills the placeholder in the congratulation_on_upgrading_to string.
            mTv.text = String.format(getString(R.string.congratulation_on_upgrading_to), levelName)
        }

    }
}
