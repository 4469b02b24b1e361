/*
 * Collects a phone number and an SMS code, then acts on the purpose given by the type extra. Each
 * type constant equals a LoginViewModel SMS constant, so type is passed straight to requestSmsCode
 * and checkSmsCode. For the login type, submit calls loginWithSmsCode, whose outcome comes through
 * the getLoginState observer to LoginStates.handle. For the other types the code is checked first,
 * and onCodeChecked then opens SetPwdActivity. The country comes from the intent or
 * SelectCountryViewModel, and a picker result is pushed back into that view model. The counting
 * flag and the timer together gate the send button.
 */
package com.brirovio.dd.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.dd.vm.SelectCountryViewModel;

/**
 * A phone number and an SMS code, for one of four purposes (the type): 1 log in with the code,
 * 2 register (then SetPwdActivity), 3 forgotten password (then SetPwdActivity), 4 bind a phone to
 * the signed-in account (then SetPwdActivity). A code can be requested again 60 s after the last.
 */
public class PhoneSMSActivity extends BaseActivity {
    public static final int TYPE_LOGIN = LoginViewModel.SMS_LOGIN;
    public static final int TYPE_REGISTER = LoginViewModel.SMS_REGISTER;
    public static final int TYPE_FORGOT = LoginViewModel.SMS_RESET;
    public static final int TYPE_BIND = LoginViewModel.SMS_BIND;

    /**
     * Resend delay of 60 s; the timer below ticks once per second.
     */
    private static final long COUNTDOWN_MS = 60_000L;
    private static final int REQUEST_COUNTRY = 101;

    private TextView mTitleTv;
    private TextView mCountryTv;
    private EditText mPhoneEdt;
    private EditText mCodeEdt;
    private TextView mSendTv;
    private TextView mNextTv;

    private int type;
    private Country country;
    private String phone;
    private CountDownTimer countDownTimer;
    /**
     * True from a successful send until the timer finishes, and the send button stays disabled
     * while it is true.
     */
    private boolean counting;

    private LoginViewModel loginViewModel;
    private SelectCountryViewModel selectCountryViewModel;

    public static Intent createIntent(Context context, Country country, String phone, int type) {
        Intent intent = new Intent(context, PhoneSMSActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent newIntent(Context context, int type) {
        return createIntent(context, null, "", type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_sms;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing type falls back to the SMS login.
        type = intent.getIntExtra("type", TYPE_LOGIN);
        country = intent.getParcelableExtra("country");
        phone = intent.getStringExtra("phone");
        // A null number becomes empty, so later length and setSelection calls have a string to
        // work with.
        if (phone == null) {
            phone = "";
        }
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLoginState().observe(this, state -> LoginStates.handle(this, state));
        selectCountryViewModel = ViewModelProviders.of(this).get(SelectCountryViewModel.class);
        // Every country change, including one made in the picker, reaches the field and its label
        // through this observer.
        selectCountryViewModel.getSelectedCountry().observe(this, this::onCountrySelected);
        if (country == null) {
            // Without a country in the intent, the view model's current country is used instead.
            country = selectCountryViewModel.getCountry();
        }
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.phone_sms_title_tv);
        mCountryTv = findViewById(R.id.phone_sms_country_tv);
        mPhoneEdt = findViewById(R.id.phone_sms_phone_edt);
        mCodeEdt = findViewById(R.id.phone_sms_code_edt);
        mSendTv = findViewById(R.id.phone_sms_send_tv);
        mNextTv = findViewById(R.id.phone_sms_next_tv);

        mTitleTv.setText(titleOf(type));
        // Needs initData to have set country already, from the intent or the view model.
        mCountryTv.setText(country.getCode());
        mPhoneEdt.setText(phone);
        // Puts the cursor after any prefilled number.
        mPhoneEdt.setSelection(phone.length());

        findViewById(R.id.phone_sms_back_tv).setOnClickListener(v -> finish());
        mCountryTv.setOnClickListener(v -> SelectCountryActivity.launch(this, true, REQUEST_COUNTRY));
        mSendTv.setOnClickListener(v -> sendCode());
        mNextTv.setOnClickListener(v -> submit());

        // Both fields share this watcher, so any edit re-checks both buttons.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        };
        mPhoneEdt.addTextChangedListener(watcher);
        mCodeEdt.addTextChangedListener(watcher);
        // Sets the initial button state for the prefilled number and the empty code.
        updateButtons();
    }

    private static int titleOf(int type) {
        // The login type and any unknown value both fall to the default title.
        switch (type) {
            case TYPE_REGISTER:
                return R.string.login_sms_title_register;
            case TYPE_FORGOT:
                return R.string.login_sms_title_forgot;
            case TYPE_BIND:
                return R.string.login_sms_title_bind;
            default:
                return R.string.login_sms_title_code;
        }
    }

    private String phoneText() {
        // Trimmed, so a field of spaces only counts as empty.
        return mPhoneEdt.getText().toString().trim();
    }

    private String codeText() {
        return mCodeEdt.getText().toString().trim();
    }

    private void updateButtons() {
        // Send needs a number and no running countdown; Next needs both a number and a code.
        mSendTv.setEnabled(!counting && phoneText().length() > 0);
        mNextTv.setEnabled(phoneText().length() > 0 && codeText().length() > 0);
    }

    private void onCountrySelected(Country selected) {
        country = selected;
        mCountryTv.setText(selected.getCode());
    }

    private void sendCode() {
        String number = phoneText();
        // Repeats the button's rule, so a tap that slips through before the button updates sends
        // nothing.
        if (number.isEmpty() || counting) {
            return;
        }
        showLoading();
        // Each send observes a new LiveData returned by requestSmsCode.
        loginViewModel.requestSmsCode(country.getCode(), number, type).observe(this, this::onCodeSent);
    }

    private void onCodeSent(ApiResult<Object> result) {
        if (result.isSuccess()) {
            hideLoading();
            showToast(R.string.login_code_sent, false);
            // The countdown starts only after the server confirms the send, so a failed request
            // leaves Send available.
            startCountdown();
        } else {
            showError(result.getMessage(), false);
        }
    }

    private void startCountdown() {
        counting = true;
        updateButtons();
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendTv.setText(getString(R.string.login_resend_countdown,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing counting before updateButtons enables Send again if a number is
                // present.
                counting = false;
                mSendTv.setText(R.string.login_send_code);
                updateButtons();
            }
        };
        countDownTimer.start();
    }

    private void submit() {
        String number = phoneText();
        String code = codeText();
        if (number.isEmpty() || code.isEmpty()) {
            return;
        }
        showLoading();
        // SMS login goes straight to the view model, with no separate code check.
        if (type == TYPE_LOGIN) {
            loginViewModel.loginWithSmsCode(country.getCode(), number, code);
        } else {
            loginViewModel.checkSmsCode(country.getCode(), number, code, type)
                    .observe(this, result -> onCodeChecked(result, number, code));
        }
    }

    private void onCodeChecked(ApiResult<Object> result, String number, String code) {
        if (!result.isSuccess()) {
            showError(result.getMessage(), false);
            return;
        }
        hideLoading();
        int mode;
        // The forgot type and any other value lead to MODE_RESET.
        if (type == TYPE_REGISTER) {
            mode = SetPwdActivity.MODE_REGISTER;
        } else if (type == TYPE_BIND) {
            mode = SetPwdActivity.MODE_BIND;
        } else {
            mode = SetPwdActivity.MODE_RESET;
        }
        startActivity(SetPwdActivity.newIntent(this, number, country, code, mode));
        // Only a bind closes this screen; after a register or reset, Back from the password screen
        // returns here.
        if (type == TYPE_BIND) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK && data != null) {
            Country selected = data.getParcelableExtra("country");
            if (selected != null) {
                // Updates the view model rather than the field; onCountrySelected then changes
                // country and its label.
                selectCountryViewModel.setSelectedCountry(selected);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
