/*
 * Shows the account and security screen. It loads the bound phone through UserViewModel and
 * switches the views between three states: a bound phone (formatted number plus the
 * change-password entry), no bound phone (bind prompt), or a permission failure (a disabled bind
 * button with guest tips). Any other failure only shows a toast. The activity registers with
 * EventBus in initData and unregisters in onDestroy, and each BindPhoneEvent it receives reloads
 * the data.
 */
package com.brirovio.dd.ui.me.setting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.event.BindPhoneEvent
import com.brirovio.dd.network.api.result.ResultCode
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.data.model.BoundPhone
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.login.activity.PhoneSMSActivity
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.util.ToastUtil
import com.brirovio.dd.vm.UserViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * activity-账户与安全
 */
class AccountSecurityActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountSecurityActivity::class.java))
        }
    }

    /**
     * Assigned only when a load succeeds, so it stays null until then and the change-password
     * click does nothing.
     */
    private var boundPhone: BoundPhone? = null
    private lateinit var mUserViewModel: UserViewModel
    private val mTvPhone: AppCompatTextView by bindView(R.id.tv_phone)
    private val mTvBind: AppCompatTextView by bindView(R.id.tv_bind)
    private val mTvChangePwd: AppCompatTextView by bindView(R.id.tv_change_pwd)
    private val mTvTips: AppCompatTextView by bindView(R.id.tv_tips)

    override fun getLayoutId(): Int {
        return R.layout.activity_accoutn_safety
    }

    override fun initData(bundle: Bundle?) {
        // Must be balanced by the unregister in onDestroy, or EventBus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this)
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.view_title))
        findViewById<View>(R.id.tv_bind)?.setOnClickListener {
            val intent = PhoneSMSActivity.newIntent(this@AccountSecurityActivity, 4)
            startActivity(intent)
        }
        findViewById<View>(R.id.tv_change_pwd)?.setOnClickListener {
            // Silently ignored until boundPhone has been loaded with non-null data.
            boundPhone?.let { ResetPwdSmsCheckActivity.start(this, it) }
        }
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // Matched by the hideLoading at the end of the observer, which runs on every result
        // branch.
        showLoading()
        mUserViewModel.getBoundPhone().observe(this, Observer { result ->
            if (result.isSuccess) {
                boundPhone = result.data
                // Re-enables the bind button in case an earlier permission failure disabled it.
                mTvBind.isEnabled = true
                // Phone and country code must both be non-empty; a partial record is treated as
                // unbound.
                if (boundPhone != null && !TextUtils.isEmpty(boundPhone?.phone) && !TextUtils.isEmpty(
                        boundPhone?.countryCode
                    )
                ) {
                    mTvTips.visibility = View.GONE
                    mTvBind.visibility = View.GONE
                    mTvPhone.visibility = View.VISIBLE
                    // The plus applies to the country code string first, so countryCode "86" gives
                    // "+86 " followed by the formatted phone.
                    mTvPhone.text = "+" + boundPhone?.countryCode.toString()
                        .plus(" ") + NumberFormatUtil.formatPhone(boundPhone?.phone)
                    mTvChangePwd.visibility = View.VISIBLE
                } else {
                    mTvBind.visibility = View.VISIBLE
                    mTvTips.visibility = View.VISIBLE
                    mTvTips.text = resources.getText(R.string.bind_phone_tips)
                    mTvBind.setTextColor(resources.getColor(R.color.color_FF2872))
                    mTvChangePwd.visibility = View.GONE
                }
            } else {
                // Permission failures still show the bind entry, but greyed out and disabled, with
                // guest-specific tips.
                if (result.code == ResultCode.F_PERMISSION) {
                    mTvBind.visibility = View.VISIBLE
                    mTvBind.isEnabled = false
                    mTvBind.setTextColor(resources.getColor(R.color.color_D0ADAD))
                    mTvTips.visibility = View.VISIBLE
                    mTvTips.text = resources.getText(R.string.bind_phone_guest_tips)
                    mTvChangePwd.visibility = View.GONE
                } else {
                    // Other failures only toast, so the views keep whatever state they had before.
                    ToastUtil.show(result.message)
                }
            }
            hideLoading()
        })
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so loadData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun bindPhoneSuccess(event: BindPhoneEvent) {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
