/*
 * Shows a dialog describing one privilege: its name, its description and an icon chosen by
 * privilege type and level. newInstance packs the privilege and level into the arguments under
 * "data" and "name", and initData reads them back. initView looks up the views and wires the close
 * button. initListeners then fills those views, so it needs initView to have run first. The icon
 * is either one fixed drawable or a level-specific one from BadgeResources.
 */
package com.brirovio.dd.ui.me.noble.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.data.model.NobleEquity
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.widget.GradientTextView
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.ScreenUtil

class EquityDialog : BaseDialog() {

    private var equity: NobleEquity? = null
    private var level: Noble.Level? = null

    private lateinit var iconView: AppCompatImageView
    private lateinit var descView: AppCompatTextView
    private lateinit var nameView: GradientTextView

    override fun getLayoutWidth(): Int {
        // The width is the screen width minus 80dp.
        return ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(80)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_equity
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments, equity and level stay null and initListeners fills nothing.
        arguments?.apply {
            equity = getParcelable("data")
            level = getSerializable("name") as Noble.Level
        }
    }

    override fun initView(view: View) {
        nameView = view.findViewById(R.id.tv_name)
        nameView.enableGradient()
        iconView = view.findViewById(R.id.iv)
        descView = view.findViewById(R.id.tv_desc)
        val close = view.findViewById<AppCompatTextView>(R.id.tv_btn)
        // The close listener is set on the view found through the dialog. It dismisses while
        // allowing state loss, so a click after the state has been saved does not throw.
        dialog?.findViewById<View>(R.id.tv_btn)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initListeners() {
        equity?.apply {
            nameView.text = name
            // Without a level, no icon is set and the image view keeps what the layout defines.
            level?.let {
                iconView.setImageResource(iconFor(id, it))
            }
            descView.text = desc
        }
    }

    /**
     * Types tied to level resolve through BadgeResources, so their icon changes with the level;
     * every other listed type maps to one drawable. A null type or any unlisted type yields 0.
     */
    private fun iconFor(type: NobleEquity.Type?, level: Noble.Level): Int {
        return when (type) {
            NobleEquity.Type.LOGO -> BadgeResources.getNobleIconRes(level)
            NobleEquity.Type.BRIGHT -> R.drawable.ic_equity_center_bright
            NobleEquity.Type.KICK -> R.drawable.ic_equity_center_kick
            NobleEquity.Type.FORWARD -> R.drawable.ic_equity_center_forward
            NobleEquity.Type.GIFT -> R.drawable.ic_equity_center_gift
            NobleEquity.Type.BULLET -> R.drawable.ic_equity_center_bullet
            NobleEquity.Type.CUSTOMER_TITLE -> R.drawable.ic_equity_center_customer_title
            NobleEquity.Type.GOLDBEAN -> BadgeResources.getNobleCardRes(level)
            NobleEquity.Type.ENTRY -> BadgeResources.getNobleBadgeBgRes(level)
            NobleEquity.Type.GUEST -> BadgeResources.getNobleLabelRes(level)
            NobleEquity.Type.SL_UP -> BadgeResources.getNobleMedalRes(level)
            NobleEquity.Type.BUBBLE -> BadgeResources.getNobleAvatarRes(level)
            NobleEquity.Type.MYSTERY -> R.drawable.ic_equity_center_mystery
            NobleEquity.Type.HEADWARE -> BadgeResources.getNobleNameplateRes(level)
            NobleEquity.Type.PROFILE_SKIN -> BadgeResources.getNobleHeadFrameRes(level)
            NobleEquity.Type.MAIN_ENTRY -> R.drawable.ic_equity_center_main_entry
            NobleEquity.Type.BULLET_SKIN -> BadgeResources.getNobleBorderRes(level)
            NobleEquity.Type.CAR -> BadgeResources.getNobleTagRes(level)
            NobleEquity.Type.FF_TOP -> R.drawable.ic_equity_center_ff_top
            NobleEquity.Type.SERVICE -> R.drawable.ic_equity_center_service
            else -> 0
        }
    }

    companion object {
        /**
         * These keys must match the ones read in initData.
         */
        fun newInstance(equity: NobleEquity, nobleName: Noble.Level): EquityDialog {
            val args = Bundle().apply {
                putParcelable("data", equity)
                putSerializable("name", nobleName)
            }
            val dialog = EquityDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
