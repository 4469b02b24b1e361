/*
 * A dialog fragment that shows a price with cancel and confirm buttons, plus an optional
 * renewal-discount row. newInstance packs price, edit price and the renewal flag into the fragment
 * arguments. initData copies them into fields, and initView fills the views from those fields, so
 * the views only show the passed values if initData has run first. Confirm clicks are forwarded to
 * the listener set through setOnSubmitListener. Cancel dismisses the dialog, allowing state loss.
 */
package com.brirovio.dd.ui.bright.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.brirovio.dd.R
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.util.SpanUtils
import com.brirovio.dd.viewutil.bindView

class OpenIdDialog : BaseDialog() {

    /**
     * Defaults of 0, 0 and false stay in place when the dialog has no arguments.
     */
    private var price: Long = 0
    private var editPrice: Long = 0
    private var renewal = false
    /**
     * Optional; when it is null, confirm does nothing. The dialog never dismisses itself on
     * confirm.
     */
    private var submitListener: View.OnClickListener? = null

    private val tvTitle: AppCompatTextView by bindView(R.id.dialog_updateid_tv_title)
    private val tvMsg: AppCompatTextView by bindView(R.id.dialog_updateid_tv_face)
    private val llRenew: LinearLayoutCompat by bindView(R.id.dialog_updateid_ll_renew)
    private val tvRenew: AppCompatTextView by bindView(R.id.dialog_updateid_tv_renew)
    private val tvRenewPrice: AppCompatTextView by bindView(R.id.dialog_updateid_tv_renew_price)
    private val tvCancel: AppCompatTextView by bindView(R.id.dialog_updateid_tvCancel)
    private val tvConfirm: AppCompatTextView by bindView(R.id.dialog_updateid_tvConfirm)

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_update_id
    }

    override fun getLayoutWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView(view: View) {
        // For example, a price of 300 shows "300/30Day" on the confirm button.
        tvConfirm.text = "$price/30Day"
        tvCancel.setOnClickListener { view ->
            dismissAllowingStateLoss()
        }
        tvConfirm.setOnClickListener { view ->
            if (submitListener != null) {
                // tvConfirm is passed as the clicked view, whatever view the click lambda
                // received.
                submitListener!!.onClick(tvConfirm)
            }
        }
        // The renew row is hidden when renewal is true and shown otherwise.
        llRenew.visibility = if (renewal) View.GONE else View.VISIBLE
        tvRenew.text = resources.getString(R.string.string_dialog_renew_discount_title) + ":"
        // Passes the full text, the digits of editPrice as the part to mark, and a colour. With
        // editPrice 0 the text is "0/30Day" and "0" is the marked part.
        tvRenewPrice.text = SpanUtils.highlight("$editPrice/30Day", editPrice.toString(), Color.parseColor("#FF4E83"))

        // The renewal flag picks which of the two message strings is shown.
        tvMsg.text = resources.getString(if (renewal) R.string.string_dialog_renew_discount_content else R.string.bright_screen_open_id_msg)
    }

    override fun initListeners() {}

    /**
     * Reads from the fragment arguments, not the bundle parameter. A missing key yields 0 or false
     * through the Bundle defaults.
     */
    override fun initData(bundle: Bundle?) {
        val parentBundle = arguments
        if (parentBundle != null) {
            price = parentBundle.getLong("price")
            editPrice = parentBundle.getLong("edit_price")
            renewal = parentBundle.getBoolean("renewal")
        }
    }

    fun setOnSubmitListener(submitListener: View.OnClickListener) {
        this.submitListener = submitListener
    }

    companion object {

        /**
         * renewal is nullable, and null is stored as false. editPrice defaults to 0 when omitted.
         */
        fun newInstance(price: Long, editPrice: Long = 0, renewal: Boolean? = false): OpenIdDialog {
            val args = Bundle()
            args.putLong("price", price)
            args.putLong("edit_price", editPrice)
            args.putBoolean("renewal", renewal ?: false)
            val fragment = OpenIdDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
