/*
 * Lets the user preview, price-check and submit a custom noble title. Text typed into the edit
 * field is mirrored into the preview view, and the character counter and submit button follow it.
 * The observer in initListeners fills in the current title, the price and isTitleEmpty from
 * nobleViewModel.titleResult, and these decide the button label and the confirmation message.
 * Confirming calls submitTitle, which posts through setTitle. A balance failure opens the
 * insufficient-diamond dialog, which can lead to the wallet. The keyboard helper is registered in
 * initData and unregistered in onDestroyView.
 */
package com.brirovio.dd.ui.me.noble.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.widget.ConfirmDialog2
import com.brirovio.dd.ui.widget.CustomerTitleView
import com.brirovio.dd.util.InputMethodUtil
import com.brirovio.dd.util.KeyboardHelper
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.util.highlight
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.NobleViewModel

class NobleCustomerTitleDialog : BaseDialog() {

    private val rootView by bindView<View>(R.id.root_view_setting_customer_title)
    private val tvCustomTitle by bindView<CustomerTitleView>(R.id.tv_custom_title)
    private val edtTitle by bindView<AppCompatEditText>(R.id.edt_title)
    private val tvTitleCount by bindView<AppCompatTextView>(R.id.tv_title_count)
    private val tvBtn by bindView<AppCompatTextView>(R.id.tv_btn)
    private val flBtn by bindView<FrameLayout>(R.id.fl_btn)
    /**
     * Shown in the preview whenever the input is blank. It is replaced by the server title on load
     * and by the submitted title on success.
     */
    private var currentTitle = "??????"
    /**
     * Diamond cost of changing the title, taken from titleResult. It stays 0 until a successful
     * result arrives.
     */
    private var price = 0L
    /**
     * Used for the title and price in the confirmation message. The counter uses its own colour.
     */
    private val highlightColor = Color.parseColor("#FFA800")

    private lateinit var nobleViewModel: NobleViewModel
    /**
     * Created on the first balance failure and reused afterwards, so its listeners are bound only
     * once.
     */
    private var diamondDialog: DiamondInsufficientDialog? = null
    private val helper by lazy { KeyboardHelper() }

    override fun getLayoutId() = R.layout.fragment_noble_modify_title

    override fun getThemeStyle() = R.style.frag_dialog

    override fun getGravity() = Gravity.BOTTOM

    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to this dialog, so titleResult and setTitle share one ViewModel instance.
        nobleViewModel = ViewModelProviders.of(this).get(NobleViewModel::class.java)

        // While the keyboard is shown, tapping the root view hides it
        helper.register(activity, object : KeyboardHelper.KeyboardListener {
            override fun onKeyboardShow(keyboardHeight: Int) {
                rootView.setOnClickListener(clickListener)
            }

            override fun onKeyboardHide() {
                rootView.setOnClickListener(null)
            }
        })
    }

    override fun initView(v: View) {
        // Stays disabled until afterTextChanged sees non-empty text.
        flBtn.isEnabled = false
        edtTitle.addTextChangedListener(createTextWatcher())
        dialog?.findViewById<View>(R.id.tv_custom_title_records)?.setOnClickListener {
            NobleCustomTitleRecordDialog.newInstance().showDialog(childFragmentManager)
        }
        dialog?.findViewById<View>(R.id.fl_btn)?.setOnClickListener {
            showConfirmDialog()
        }
    }

    /**
     * Ignores the clicked view and only hides the keyboard. It is reached only while the keyboard
     * is shown.
     */
    private fun onButtonClick(v: View) {
        InputMethodUtil.hideSoftInput(context, rootView)
    }

    private fun createTextWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Blank input, including spaces only, shows currentTitle so the preview is never
            // empty.
            tvCustomTitle.text = if (s.isBlank()) currentTitle else s
        }

        override fun afterTextChanged(s: Editable) {
            // Typing "abc" gives "3 /4", with the count passed to highlight for colouring.
            // Whitespace counts too, so "  " enables the button while the preview shows
            // currentTitle.
            val count = s.length.toString()
            tvTitleCount.text = "$count /4".highlight(count, highlightColor = Color.parseColor("#FAFF29"))
            flBtn.isEnabled = s.isNotEmpty()
        }
    }

    override fun initListeners() {
        // Loading is hidden in the observer on every emission, including null or failed results.
        showParentLoading()
        nobleViewModel.titleResult.observe(this, Observer { res ->
            if (res != null && res.isSuccess) {
                // A blank server title marks the title as empty, shows the plain set label and
                // uses the default text. Otherwise the label becomes price plus diamond with the
                // buy icon. isTitleEmpty later picks the confirmation message.
                currentTitle = if (res.data.title.isNullOrBlank()) {
                    isTitleEmpty = true
                    tvBtn.text = getString(R.string.set)
                    tvBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    "??????"
                } else {
                    isTitleEmpty = false
                    tvBtn.text = res.data.price.toString() + " " + getString(R.string.diamond)
                    tvBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_buy, 0, 0, 0)
                    res.data.title
                }
                // Stored in both branches, so the price is known even when no title is set yet.
                price = res.data.price
                tvCustomTitle.text = currentTitle
            }
            hideParentLoading()
        })
    }

    private fun submitTitle() {
        showParentLoading()
        // Captured before the request, so typing during it does not change what becomes
        // currentTitle.
        val title = edtTitle.text.toString()
        nobleViewModel.setTitle(title).observe(this, Observer {
            it?.let {
                if (it.isSuccess) {
                    currentTitle = title
                    // A title is set now, so the next change is confirmed at the diamond price.
                    isTitleEmpty = false
                    // Clearing the input makes onTextChanged fall back to the new currentTitle and
                    // afterTextChanged disable the button.
                    edtTitle.setText("")
                    tvBtn.text = price.toString() + " " + getString(R.string.diamond)
                } else if (it.code == ResultCode.F_BALANCE) {
                    showDiamondDialog()
                }
                // Shown for every non-null result, whether it succeeded or failed, using the
                // server's message.
                ToastUtil.show(it.msg)
            }
            hideParentLoading()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        helper.unregister()
    }

    private fun showDiamondDialog() {
        if (diamondDialog == null) {
            diamondDialog = DiamondInsufficientDialog()
            diamondDialog?.setCancelListener {
                diamondDialog?.dismissAllowingStateLoss()
            }
            diamondDialog?.setRechargeListener {
                diamondDialog?.dismissAllowingStateLoss()
                val intent = WalletActivity.createIntent(diamondDialog?.context, false)
                diamondDialog?.startActivity(intent)
            }
        }
        // The isAdded check keeps a repeated balance failure from adding the same dialog twice.
        if (diamondDialog != null && !diamondDialog!!.isAdded) diamondDialog?.show(childFragmentManager, "diamondInsufficientDialog")
    }

    /**
     * Defaults to false, so before titleResult arrives the confirmation uses the diamond-price
     * message with price 0.
     */
    private var isTitleEmpty = false

    private fun showConfirmDialog() {
        val setTitleDialog = ConfirmDialog2.newInstance(true)
        setTitleDialog.setMessage(buildTitleTips())
        setTitleDialog.setCancelText(getString(R.string.think_it))
        setTitleDialog.setOkText(getString(R.string.confirm_sure))
        setTitleDialog.setCancelListener { setTitleDialog.dismissAllowingStateLoss() }
        setTitleDialog.setOkListener {
            // The submit runs before the dismiss, while this dialog's observers are still
            // attached.
            submitTitle()
            setTitleDialog.dismissAllowingStateLoss()
        }
        setTitleDialog.show(childFragmentManager, "set_title_dialog")
    }

    private fun buildTitleTips(): SpannableStringBuilder {
        // Formats the typed title into change_title_tips and highlights that title.
        return if (isTitleEmpty) {
            val title = edtTitle.text.toString()
            getString(R.string.change_title_tips).format(title)
                .highlight(title, highlightColor = highlightColor)
        } else {
            // With price 30, the message is formatted with 30. The first "#" is drawn as the
            // diamond icon through an ImageSpan over that one character, and the first "30" is
            // coloured.
            val message = getString(R.string.change_title_for_diamond_tips).format(price)
            SpannableStringBuilder(message).apply {
                val idx1 = indexOf("#")
                val drawable = ResourcesCompat.getDrawable(requireContext().resources, R.mipmap.icon_diamond, null)!!
                setSpan(ImageSpan(drawable), idx1, idx1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val idx2 = indexOf(price.toString())
                setSpan(ForegroundColorSpan(highlightColor), idx2, idx2 + price.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Lazy, so the same listener instance is attached and detached as the keyboard shows and
     * hides.
     */
    private val clickListener by lazy { View.OnClickListener { view -> onButtonClick(view) } }

    companion object {
        fun newInstance() = NobleCustomerTitleDialog().apply {
            arguments = Bundle()
        }
    }
}
