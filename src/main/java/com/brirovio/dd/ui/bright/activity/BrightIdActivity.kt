/*
 * Shows three bright-number slots on one screen (the noble, advanced and normal numbers from a
 * BrightNumber), and lets the user switch which one is in use, edit or open a slot, or read the
 * rules. initData registers with EventBus and creates the view model. loadData then observes
 * brightNumbers, and each successful result flows through bindNumbers into the per-slot binders,
 * which set visibility, text and click handlers. Opening an advanced slot observes openIdResult,
 * and a balance failure raises one reused diamond dialog. A BrightSetEvent dismisses all dialogs
 * and reloads, and onDestroy unregisters from the bus.
 */
package com.brirovio.dd.ui.bright.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.event.BrightSetEvent
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.data.model.BrightNumber
import com.brirovio.dd.data.model.BrightNumberData
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.bright.dialog.OpenIdDialog
import com.brirovio.dd.ui.bright.dialog.SetSuperIdDialog
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.ui.widget.BrightNumberView
import com.brirovio.dd.ui.widget.ConfirmDialog2
import com.brirovio.dd.util.DateUtil
import com.brirovio.dd.util.DialogUtil
import com.brirovio.dd.util.SpanUtils
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.BrightViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrightIdActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_bright_id
    }

    /**
     * Created on first need by showDiamondInsufficientDialog and kept afterwards, so repeated
     * balance failures reuse one instance.
     */
    private var diamondDialog: DiamondInsufficientDialog? = null

    private val statusBarView: View by bindView(R.id.status_bar_view)

    /**
     * Shows BrightNumber.nobleId, while superIdView below shows BrightNumber.superId, which is
     * bound as the advanced slot.
     */
    private val nobleIdView: BrightNumberView by bindView(R.id.noble_id_view)
    private val tvSuperIdTips: AppCompatTextView by bindView(R.id.tv_super_id_tips)
    private val tvSuperIdTime: AppCompatTextView by bindView(R.id.tv_super_id_time)
    private val tvSuperIdLock: AppCompatTextView by bindView(R.id.tv_super_id_lock)
    private val ivSuperIdArrow: AppCompatImageView by bindView(R.id.iv_super_id_arrow)
    private val switchSuperIdBtn: Switch by bindView(R.id.switch_super_id_btn)

    private val superIdView: BrightNumberView by bindView(R.id.super_id_view)
    private val tvAdvancedIdTips: AppCompatTextView by bindView(R.id.tv_advanced_id_tips)
    private val tvAdvancedIdTime: AppCompatTextView by bindView(R.id.tv_advanced_id_time)
    private val tvAdvancedIdBtn: AppCompatTextView by bindView(R.id.tv_advanced_id_btn)
    private val tvAdvancedIdLock: AppCompatTextView by bindView(R.id.tv_advanced_id_lock)
    private val ivAdvancedIdArrow: AppCompatImageView by bindView(R.id.iv_advanced_id_arrow)
    private val switchAdvancedIdBtn: Switch by bindView(R.id.switch_advanced_id_btn)

    private val normalIdView: BrightNumberView by bindView(R.id.normal_id_view)
    private val switchOrdinaryIdBtn: Switch by bindView(R.id.switch_ordinary_id_btn)
    private val tvNormalTime: AppCompatTextView by bindView(R.id.tv_normal_time)
    /**
     * Assigned in initData; loadData and every observe helper read it, so they must run after
     * initData or the lateinit access throws.
     */
    private lateinit var viewModel: BrightViewModel

    /**
     * Joins the consume_time label, a full-width colon and the time, then passes the whole text,
     * the time substring and a fixed color to SpanUtils.highlight so only the time is marked.
     */
    private fun buildHighlightedText(time: String): CharSequence {
        val text = String.format(getString(R.string.consume_time) + "： %s", time)
        return SpanUtils.highlight(text, time, Color.parseColor("#FF4E83"))
    }

    /**
     * A null slot leaves the views as they were. The modifiable flag shows either the tips and
     * lock views or the time view. The arrow appears only when the slot is modifiable and id is
     * -1, and the switch is hidden when id is -1. Example: modifiable=true and id=-1 hide the
     * tips, lock and switch and show the time and arrow.
     */
    private fun bindNobleId(nobleId: BrightNumberData?) {
        nobleId?.also { data ->
            tvSuperIdTips.visibility = if (data.modifiable) View.GONE else View.VISIBLE
            tvSuperIdTime.visibility = if (data.modifiable) View.VISIBLE else View.GONE
            tvSuperIdLock.visibility = if (data.modifiable) View.GONE else View.VISIBLE
            ivSuperIdArrow.visibility =
                if (data.modifiable && data.id == -1L) View.VISIBLE else View.GONE
            switchSuperIdBtn.visibility = if (data.id == -1L) View.GONE else View.VISIBLE

            // Remaining lifetime in milliseconds; a validTime already in the past gives a negative
            // value, which is passed to DateUtil.getHourDuration unchanged.
            val time = DateUtil.getHourDuration(data.validTime - System.currentTimeMillis())
            tvSuperIdTime.text = buildHighlightedText(time)
            nobleIdView.setId(data.id.toString())
            switchSuperIdBtn.isChecked = data.useState

            // The listener is replaced on every bind, so the closure always sees the latest data.
            // A modifiable slot opens the editor with the first argument true; otherwise a confirm
            // dialog is shown.
            findViewById<View?>(R.id.super_id_box_layout)?.setOnClickListener {
                if (data.modifiable) {
                    SetSuperIdDialog.newInstance(
                        true, data.id, data.firstEdit, data.editPrice
                    ).showDialog(supportFragmentManager)
                } else {
                    ConfirmDialog2.newInstance(true).also {
                        title = resolveStringById(R.string.app_tip)
                        it.setMessage(resolveStringById(R.string.super_id_change_tip))
                        it.setCancelText(resolveStringById(R.string.cancel))
                        it.setOkText(resolveStringById(R.string.ok))
                        // Both buttons dismiss the confirm dialog; OK also opens WalletActivity
                        // with the flag false.
                        it.setCancelListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                it.dismiss()
                            }
                        })
                        it.setOkListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                it.dismiss()
                                startActivity(WalletActivity.createIntent(this@BrightIdActivity, false))
                            }
                        })
                    }.show(supportFragmentManager, "noble_id_dialog")
                }
            }
        }
    }

    /**
     * Same visibility rules as the noble slot, plus tvAdvancedIdBtn, which is shown only when the
     * slot is modifiable.
     */
    private fun bindAdvancedId(advancedId: BrightNumberData?) {
        advancedId?.also { data ->
            tvAdvancedIdTips.visibility = if (data.modifiable) View.GONE else View.VISIBLE
            tvAdvancedIdTime.visibility = if (data.modifiable) View.VISIBLE else View.GONE
            tvAdvancedIdLock.visibility = if (data.modifiable) View.GONE else View.VISIBLE
            tvAdvancedIdBtn.visibility = if (data.modifiable) View.VISIBLE else View.GONE
            ivAdvancedIdArrow.visibility =
                if (data.modifiable && data.id == -1L) View.VISIBLE else View.GONE
            switchAdvancedIdBtn.visibility = if (data.id == -1L) View.GONE else View.VISIBLE

            val time = DateUtil.getHourDuration(data.validTime - System.currentTimeMillis())
            tvAdvancedIdTime.text = buildHighlightedText(time)
            superIdView.setId(data.id.toString())
            switchAdvancedIdBtn.isChecked = data.useState
            // Example: a price of 500 gives the label "500 / 30Day", with a leading and a trailing
            // drawable.
            tvAdvancedIdLock.text = "${data.price} / 30Day"
            tvAdvancedIdLock.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.id_consumed,
                0,
                R.mipmap.ic_arrow_right_white,
                0
            )

            // A modifiable slot opens the editor with the first argument false; otherwise
            // OpenIdDialog gets price and keepPrice, and its submit starts observing the open
            // result.
            findViewById<View?>(R.id.advanced_id_box_layout)?.setOnClickListener {
                if (data.modifiable) {
                    SetSuperIdDialog.newInstance(
                        false, data.id, data.firstEdit, data.editPrice
                    ).showDialog(supportFragmentManager)
                } else {
                    OpenIdDialog.newInstance(data.price, data.keepPrice).also {
                        it.setOnSubmitListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                observeOpenIdResult(it)
                            }
                        })
                    }.showDialog(supportFragmentManager)
                }
            }

            // Visible only when the slot is modifiable; it opens the same OpenIdDialog with an
            // extra true argument and the same submit handling.
            findViewById<View?>(R.id.tv_advanced_id_btn)?.setOnClickListener {
                OpenIdDialog.newInstance(data.price, data.keepPrice, true).also {
                    it.setOnSubmitListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            observeOpenIdResult(it)
                        }
                    })
                }.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * A null BrightNumber binds nothing; otherwise the slots are bound noble, advanced (from
     * superId), then normal.
     */
    private fun bindNumbers(data: BrightNumber?) {
        data?.also {
            bindNobleId(it.nobleId)
            bindAdvancedId(it.superId)
            bindNormalId(it.normalId)
        }
    }

    /**
     * The normal slot has no modifiable branch and no box listener; only its label, number and
     * switch state are refreshed.
     */
    private fun bindNormalId(normalId: BrightNumberData?) {
        normalId?.also { data ->
            tvNormalTime.text = getString(R.string.consume_time) + ":"
            normalIdView.setId(data.id.toString())
            switchOrdinaryIdBtn.isChecked = data.useState
        }
    }

    /**
     * The payload is cast to BrightNumber? only on success, so a failed load keeps whatever was
     * bound before. hideLoading runs for every emission, including null, and balances the
     * showLoading in loadData.
     */
    private fun handleBrightNumbers(it: ApiResult<*>?) {
        it?.run {
            if (isSuccess) {
                bindNumbers(data() as BrightNumber?)
            }
        }
        hideLoading()
    }

    /**
     * Registering here is what lets onBrightSetEvent receive events; onDestroy undoes it.
     * ViewModelProviders.of(this) scopes the view model to this activity.
     */
    override fun initData(savedState: Bundle?) {
        EventBus.getDefault().register(this)
        viewModel =
            ViewModelProviders.of(this).get(BrightViewModel::class.java)
    }

    /**
     * The switches use click listeners rather than checked-change listeners, so the isChecked
     * assignments in the binders do not send use-state requests.
     */
    override fun initView() {
        StatusBarUtil.setStatusBarView(this, statusBarView)
        findViewById<View?>(R.id.iv_back)?.setOnClickListener { finish() }

        findViewById<View?>(R.id.bright_number_btn)?.setOnClickListener {
            WebViewDialog.newInstance(
                UrlUtils.buildUrl(
                    UrlManager.getInstance().brightRuleUrl, ""
                )
            ).show(supportFragmentManager, "bright_rule_dialog")
        }

        findViewById<View?>(R.id.switch_super_id_btn)?.setOnClickListener {
            observeUseState("super")
        }

        findViewById<View?>(R.id.switch_advanced_id_btn)?.setOnClickListener {
            observeUseState("premium")
        }

        findViewById<View?>(R.id.switch_ordinary_id_btn)?.setOnClickListener {
            observeUseState("normal")
        }

        // These type strings must match the ones sent by the switch listeners above and compared
        // in applyUseState.
        nobleIdView.setIdType("super")
        superIdView.setIdType("premium")
        normalIdView.setIdType("normal")
    }

    /**
     * The isAdded check keeps a second balance failure from showing the same fragment again while
     * it is still attached.
     */
    private fun showDiamondInsufficientDialog() {
        if (diamondDialog == null) {
            diamondDialog = DiamondInsufficientDialog().also {
                it.setCancelListener(DiamondCancelListener(it))
                it.setRechargeListener(DiamondRechargeListener(it))
            }
        }
        diamondDialog?.run {
            if (!isAdded) {
                show(supportFragmentManager, "diamondInsufficientDialog")
            }
        }
    }

    /**
     * Each call attaches another Observer to brightNumbers for this lifecycle; the matching
     * hideLoading comes from handleBrightNumbers.
     */
    override fun loadData() {
        showLoading()
        viewModel.brightNumbers.observe(this, Observer {
            handleBrightNumbers(it)
        })
    }

    /**
     * Runs on the main thread, so it can dismiss every dialog in supportFragmentManager and reload
     * the slots directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBrightSetEvent(event: BrightSetEvent) {
        DialogUtil.dismissAll(supportFragmentManager)
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The observer captures the dialog, so the result handler can close the dialog that was
     * submitted.
     */
    private fun observeOpenIdResult(dialog: OpenIdDialog) {
        showLoading()
        viewModel.openIdResult.observe(this, bindOpenIdResult(dialog))
    }

    /**
     * Success reloads the slots and closes the dialog, allowing state loss. F_BALANCE keeps the
     * dialog open and shows the diamond dialog, while other failures only toast. For any non-null
     * result, loading is hidden and the server message is toasted.
     */
    private fun handleOpenIdResult(dialog: OpenIdDialog, data: ApiResult<*>?) {
        data?.run {
            if (isSuccess) {
                loadData()
                dialog.dismissAllowingStateLoss()
            } else if (code() == ResultCode.F_BALANCE) {
                showDiamondInsufficientDialog()
            }
            hideLoading()

            ToastUtil.show(message())
        }
    }

    private fun bindOpenIdResult(dialog: OpenIdDialog): Observer<ApiResult<*>> {
        return Observer {
            handleOpenIdResult(dialog, it)
        }
    }

    //  对话框
    private inner class DiamondCancelListener(val dialog: DiamondInsufficientDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Dismisses the dialog, then starts WalletActivity through the dialog fragment, building the
     * intent from the dialog's context.
     */
    private inner class DiamondRechargeListener(val dialog: DiamondInsufficientDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismissAllowingStateLoss()
            val intent = WalletActivity.createIntent(dialog.context, false)
            dialog.startActivity(intent)
        }
    }
    /**
     * Asks the view model to make this type the one in use and observes that call's result.
     */
    private fun observeUseState(type: String) {
        viewModel.getUseState(type).observe(this, bindUseState(type))
    }

    /**
     * Null emissions are ignored, so they leave the switches as they are.
     */
    private fun bindUseState(type: String): Observer<ApiResult<*>?> {
        return Observer { result ->
            result?.let {
                applyUseState(type, it)
            }
        }
    }

    /**
     * Success leaves exactly one switch checked, the one matching type. Example: "premium" checks
     * only the advanced switch. Failure changes nothing, so a switch the user toggled keeps its
     * new state.
     */
    private fun applyUseState(type: String, data: ApiResult<*>) {
        data.let {
            if (it.isSuccess) {
                switchSuperIdBtn.isChecked = "super" == type
                switchAdvancedIdBtn.isChecked = "premium" == type
                switchOrdinaryIdBtn.isChecked = "normal" == type
            }
        }
    }

    private fun resolveStringById(id: Int): String {
        return getString(id)
    }

    companion object {
        /**
         * Starts this screen with no extras, since it loads everything itself from the view model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BrightIdActivity::class.java))
        }
    }
}
