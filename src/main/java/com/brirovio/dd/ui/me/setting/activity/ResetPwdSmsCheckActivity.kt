/*
 * Verifies an SMS code for a bound phone number and, once the code is accepted, opens the
 * password-setting screen with that code. The start helper packs the BoundPhone into the intent
 * under "data", and initData reads it back, then builds the view model and a 60-second resend
 * countdown. initView shows the number and wires the buttons. Send requests a code and starts the
 * countdown only on success. Next checks the trimmed code and passes it on. onDestroy cancels the
 * countdown.
 */
package com.brirovio.dd.ui.me.setting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brirovio.dd.R
import com.brirovio.dd.data.model.BoundPhone
import com.brirovio.dd.data.repository.CountryRepo
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.login.activity.SetPwdActivity
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.LoginViewModel

/**
 * 通过验证码验证设置登录密码
 */
class ResetPwdSmsCheckActivity : BaseActivity() {
    private val mIvBack by bindView<AppCompatImageView>(R.id.iv_back)
    private val mStatusBar by bindView<View>(R.id.statusbarview)
    private val mTvCountryCode by bindView<AppCompatTextView>(R.id.tv_country_code)
    private val mTvPhone by bindView<AppCompatTextView>(R.id.tv_phone)
    private val mEdtVerifyCode by bindView<AppCompatEditText>(R.id.edt_verify_code)
    private val mTvSend by bindView<AppCompatTextView>(R.id.tv_send)
    private val mTvNext by bindView<AppCompatTextView>(R.id.tv_next)
    /**
     * Set only in initData; initView reads it, so it relies on initData having run first.
     */
    private lateinit var mData: BoundPhone
    private lateinit var mLoginViewModel: LoginViewModel
    private lateinit var mTimer: CountDownTimer

    companion object {
        /**
         * The "data" key must match the one initData reads, or the non-null assertion there
         * throws.
         */
        fun start(context: Context, phone: BoundPhone) {
            context.startActivity(
                Intent(context, ResetPwdSmsCheckActivity::class.java)
                    .apply {
                        putExtra("data", phone)
                    })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dd_activity_reset_pwd_sms_check
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws if the extra is missing, so this screen must be opened with a BoundPhone under
        // "data", as start does.
        mData = intent.getParcelableExtra("data")!!
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Runs 60000 ms in 1000 ms ticks. Each tick keeps the send button disabled and shows the
        // seconds left, and onFinish restores the label and re-enables it.
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                mTvSend.setText(R.string.dd_get_verify_code)
                mTvSend.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                val format = resources.getString(R.string.sms_countdown)
                mTvSend.text =
                    String.format(format, millisUntilFinished / 1000)
                mTvSend.isEnabled = false
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.setStatusBarView(
            this,
            mStatusBar
        )

        // A country code of 86 displays as "+86".
        mTvCountryCode.text = "+${mData.countryCode}"
        mTvPhone.text = NumberFormatUtil.formatPhone(mData.phone)

        mIvBack.setOnClickListener { finish() }

        mTvSend.setOnClickListener {
            sendSmsCode()
        }

        mTvNext.setOnClickListener {
            verifyCode()
        }

        mEdtVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled by the raw text, so whitespace-only input enables it. verifyCode
                // then rejects that input after trimming.
                mTvNext.isEnabled = s!!.isNotEmpty()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    override fun loadData() {
    }

    /**
     * 重新发送验证码
     */
    private fun sendSmsCode() {
        showLoading()
        mLoginViewModel.requestSmsCode(mData.countryCode, mData.phone)
            .observe(this@ResetPwdSmsCheckActivity, Observer {
                if (it.isSuccess()) {
                    showToast(
                        R.string.dd_verify_code_has_sent,
                        true
                    )
                    // The countdown starts only after a successful request, so a failed send
                    // leaves the button enabled for an immediate retry.
                    mTimer.start()
                } else {
                    showToast(it.getMessage(), false)
                }
            })
    }

    private fun verifyCode() {
        val verifyCode = mEdtVerifyCode.text.toString().trim()
        // Returns before any loading indicator or network call when the trimmed code is empty.
        if (TextUtils.isEmpty(verifyCode)) return

        showLoading()
        mLoginViewModel.checkSmsCode(mData.countryCode, mData.phone, verifyCode)
            .observe(this@ResetPwdSmsCheckActivity,
                Observer {
                    if (it.isSuccess()) {
                        hideLoading()
                        // The country is looked up from the stored country code and passed with
                        // the phone and the verified code. This activity is not finished, so it
                        // stays on the back stack.
                        CountryRepo().getCountryForCode(mData.countryCode).let { country ->
                            startActivity(
                                SetPwdActivity.newIntent(
                                    this@ResetPwdSmsCheckActivity,
                                    mData.phone,
                                    country,
                                    verifyCode,
                                    null,
                                    false
                                )
                            )
                        }
                    } else {
                        showToast(it.getMessage(), false)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from updating views of a destroyed activity.
        mTimer.cancel()
    }
}
