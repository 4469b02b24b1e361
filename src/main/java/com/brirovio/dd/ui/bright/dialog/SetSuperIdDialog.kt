/*
 * Shows a bottom dialog where the user types a super (5 digits) or premium (6 digits) id and
 * previews it before claiming it. The factory stores the arguments, initData reads them and sets
 * idLength, and initView and addListener build the labels, the input limit and the listeners from
 * those values. Each text change updates the counter and the preview, and the button is enabled
 * only at the exact length. The button opens a confirmation. Confirming runs checkId, then
 * registerId only if the id is free; success posts BrightSetEvent, and a balance failure opens the
 * insufficient-diamond dialog.
 */
package com.brirovio.dd.ui.bright.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.event.BrightSetEvent
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.data.model.CheckId
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.widget.BrightNumberView
import com.brirovio.dd.ui.widget.ConfirmDialog2
import com.brirovio.dd.ui.widget.NumKeyBoardView
import com.brirovio.dd.util.SpanUtils
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.BrightViewModel
import org.greenrobot.eventbus.EventBus

class SetSuperIdDialog : BaseDialog() {

    companion object Factory {
        /**
         * The bundle keys here must match the ones read in initData. When isFirst is true, the
         * button shows a free label instead of the price.
         */
        fun newInstance(isSuper: Boolean, id: Long, isFirst: Boolean, price: Long): SetSuperIdDialog {
            val args = Bundle().apply {
                putBoolean("is_super", isSuper)
                putLong("id", id)
                putBoolean("first", isFirst)
                putLong("price", price)
            }
            val dialog = SetSuperIdDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private val rootView: View by bindView(R.id.root_view)
    private val tvTitle: AppCompatTextView by bindView(R.id.tv_title)
    private val tvSubTitle: AppCompatTextView by bindView(R.id.tv_sub_title)
    private val edit: AppCompatEditText by bindView(R.id.et_edit)
    private val tvRule: AppCompatTextView by bindView(R.id.tv_rule)
    private val tvTitleCount: AppCompatTextView by bindView(R.id.tv_titleCount)
    private val brightIdView: BrightNumberView by bindView(R.id.privilegeIdView)
    private val keyboard: NumKeyBoardView by bindView(R.id.keyboard_view)

    private val tvBtn: AppCompatTextView by bindView(R.id.tv_btn)
    private val flBtn: FrameLayout by bindView(R.id.fl_btn)

    private lateinit var viewModel: BrightViewModel

    /**
     * Holds the id shown in the preview while the input is blank. It is replaced by the newly
     * registered id after a successful registration. It stays -1 only when there are no arguments.
     */
    private var dialogId: Long = -1L
    private var isSuper = false
    private var isFirst = false
    private var price = 0L
    /**
     * Sets the required digit count, which drives the input filter, the counter text and the rule
     * that enables the button.
     */
    private var idLength: Int = 0

    private var insufficientDialog: DiamondInsufficientDialog? = null

    override fun getLayoutId(): Int = R.layout.dialog_set_bright_id

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getThemeStyle(): Int = R.style.FirstRechargeDialog

    /**
     * Left empty on purpose; listeners are attached by addListener, which initView calls.
     */
    override fun initListeners() = Unit

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.apply {
            isSuper = getBoolean("is_super")
            dialogId = getLong("id")
            isFirst = getBoolean("first")
            price = getLong("price")
        }
        // Super ids are one digit shorter than premium ids, for example 5 versus 6. Every later
        // length check reads this value.
        idLength = if (isSuper) 5 else 6
        viewModel = ViewModelProviders.of(this).get(BrightViewModel::class.java)
    }

    override fun initView(view: View) {
        addListener()
        keyboard.setEditText(edit)
        // Starts disabled because the input is empty. Only onTextChanged enables it, once the
        // length equals idLength.
        flBtn.isEnabled = false
        if (isSuper) {
            tvTitle.text = getString(R.string.bright_key_super)
            tvSubTitle.text = getString(R.string.bright_key_super_sub_title)
            brightIdView.setIdType("super")
            tvRule.text = getString(R.string.bright_key_super_max_length)
            edit.setHint(R.string.bright_key_super_max_length_hint)
        } else {
            tvTitle.text = getString(R.string.bright_key_premium)
            tvSubTitle.text = getString(R.string.bright_key_premium_sub_title)
            brightIdView.setIdType("premium")
            tvRule.text = getString(R.string.bright_key_premium_max_length)
            edit.setHint(R.string.bright_key_premium_max_length_hint)
        }
        brightIdView.setId(dialogId.toString())
        // Typing or pasting past idLength is cut off. For example, a premium id keeps only its
        // first 6 characters, so the button rule can never see a longer text.
        edit.filters = arrayOf(InputFilter.LengthFilter(idLength))
        // For a paid id, a price of 300 shows as "300" plus the diamonds label with a diamond
        // icon. Passing 0 as the start drawable in the free case shows no icon.
        tvBtn.text =
            if (isFirst) getString(R.string.rp_price_free) else price.toString() + " " + getString(R.string.common_diamonds)
        tvBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isFirst) 0 else R.drawable.icon_diamond_small,
            0,
            0,
            0
        )
        // Starts the counter at zero before any typing, for example "0 /6" for premium.
        tvTitleCount.text = buildHighlightedText("0")

    }

    private fun addListener() {
        // Focus alone drives the custom keyboard: gaining focus slides it in, and losing focus
        // slides it out.
        edit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            animateKeyboard(hasFocus)
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Only an exact length enables the button, so 5 of 6 digits keeps it disabled. A blank
            // input makes the preview fall back to dialogId.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    tvTitleCount.text = buildHighlightedText("${it.length}")
                    flBtn.isEnabled = it.length == idLength
                    brightIdView.setId(if (it.isNotBlank()) "$it" else dialogId.toString())
                }
            }
        })
        edit.setOnClickListener(EditClickListener())
        rootView.setOnClickListener(RootClickListener())
        // The listener is attached only if the dialog exists at this point. Because fl_btn stays
        // disabled until the length matches, the confirmation opens only for a full-length id.
        dialog?.findViewById<View>(R.id.fl_btn)?.setOnClickListener {
            showConfirmDialog()
        }
        keyboard.setOnClickListener(KeyboardClickListener())
    }

    /**
     * Builds text such as "3 /6" and passes the current count as the part to highlight in yellow.
     */
    private fun buildHighlightedText(text: String): SpannableStringBuilder {
        return SpanUtils.highlight(
            "$text /$idLength",
            text,
            Color.parseColor("#FAFF29")
        )
    }

    /**
     * Setting a listener makes the edit field clickable, so its clicks are consumed here. The same
     * holds for the root and keyboard listeners below, so taps on those views do not reach the
     * views behind them.
     */
    private class EditClickListener : View.OnClickListener {
        // Swallows the click.
        override fun onClick(v: View?) {
        }
    }

    private class RootClickListener : View.OnClickListener {
        // Swallows the click.
        override fun onClick(v: View?) {
        }
    }

    private class KeyboardClickListener : View.OnClickListener {
        // Swallows the click.
        override fun onClick(v: View?) {
        }
    }

    /**
     * On show, the keyboard becomes visible when the slide starts. On hide, it becomes invisible
     * only when the slide ends, so it stays visible while it moves out.
     */
    private inner class AnimateKeyboardListener(private val isShowing: Boolean) :
        Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            if (!isShowing) {
                keyboard.visibility = View.INVISIBLE
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            if (isShowing) {
                keyboard.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Moves the keyboard vertically by a fraction of its own height. Showing goes from 1.0 (one
     * full height down) to 0, hiding goes from 0 to 1.0, and both take 200 ms.
     */
    private fun animateKeyboard(isShowing: Boolean) {
        val animation = if (isShowing) {
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
            )
        } else {
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
        }
        animation.duration = 200
        animation.setAnimationListener(AnimateKeyboardListener(isShowing))
        keyboard.startAnimation(animation)
    }

    /**
     * Creates the dialog once and reuses it afterwards. The isAdded check stops a second show
     * while it is already attached. Recharge dismisses it and opens the wallet activity.
     */
    private fun showInsufficientDialog() {
        if (insufficientDialog == null) {
            insufficientDialog =
                DiamondInsufficientDialog().apply {
                    setCancelListener {
                        dismissAllowingStateLoss()
                    }
                    setRechargeListener {
                        dismissAllowingStateLoss()
                        startActivity(WalletActivity.createIntent(context, false))
                    }
                }
        }
        insufficientDialog?.apply {
            if (!isAdded) {
                show(this@SetSuperIdDialog.childFragmentManager, "diamondInsufficientDialog")
            }
        }
    }

    /**
     * Observes the result with this dialog's lifecycle, and a null result is ignored. Success
     * stores the id as dialogId so a blank input previews it, posts BrightSetEvent and shows the
     * server message. A failure with code F_BALANCE opens the insufficient-diamond dialog, and any
     * other failure shows the message.
     */
    private fun registerId(level: String, id: Long) {
        viewModel.register(level, id).observe(this, Observer {
            it?.apply {
                if (isSuccess) {
                    dialogId = id
                    EventBus.getDefault().post(BrightSetEvent())
                    ToastUtil.show(message)
                } else {
                    if (code == ResultCode.F_BALANCE) {
                        showInsufficientDialog()
                    } else {
                        ToastUtil.show(message)
                    }
                }
            }
        })
    }

    /**
     * Fills the modify-tip template with the level name and the typed id, in that order.
     */
    private fun buildModifyTip(id: String): String {
        val tip = getString(R.string.modify_id_tips)
        val level =
            if (isSuper) getString(R.string.bright_key_super) else getString(R.string.bright_key_premium)
        return String.format(tip, level, id)
    }

    /**
     * Sets the confirm button label: the "yes" string for a free first id. Otherwise it is text
     * such as "#300", where "#" is passed as the marker for the diamond tip icon.
     */
    private fun buildRuleText() : CharSequence {
        return if (isFirst) {
            getString(R.string.yes)
        } else {
            SpanUtils.highlightWithIcon(
                context,
                "#$price",
                "#",
                R.drawable.icon_diamond_tip
            )
        }
    }

    /**
     * Reads the id text once, when the dialog opens, and uses it in the message, where it is
     * highlighted in orange, and in the OK action. Later edits do not change what is submitted.
     * Cancel dismisses only the confirmation.
     */
    private fun showConfirmDialog() {
        val idText = edit.text.toString()
        val dialog = ConfirmDialog2.newInstance(true).apply {
            setMessage(
                SpanUtils.highlight(
                    buildModifyTip(idText),
                    idText,
                    Color.parseColor("#FFA800")
                )
            )
            setOkText(buildRuleText())
            setCancelText(this@SetSuperIdDialog.getString(R.string.common_cancel))
            setOkListener {
                submitSetId(this@SetSuperIdDialog.isSuper, idText.toLong())
            }
            setCancelListener {
                dismissAllowingStateLoss()
            }
        }
        dialog.show(childFragmentManager, "set_id_dialog")
    }

    /**
     * Shows loading while the availability check runs. The level string sent to checkId is the
     * same one later passed to registerId.
     */
    private fun submitSetId(isSuper: Boolean, id: Long) {
        showParentLoading()
        val level = if (isSuper) "super" else "premium"
        viewModel.checkId(level, id).observe(this, Observer {
            it?.apply {
                if (isSuccess) {
                    // Registration is sent only after a successful check that reports the id as
                    // unregistered; a registered id is only reported.
                    if (!(data as CheckId).isRegistered) {
                        registerId(level, id)
                    } else {
                        ToastUtil.show(R.string.bright_id_taken)
                    }
                } else {
                    ToastUtil.show(message)
                }
            }
            // Runs for every emitted result, null included, once the check result is handled. The
            // loading therefore does not wait for the registration result.
            hideParentLoading()
        })
    }

}
