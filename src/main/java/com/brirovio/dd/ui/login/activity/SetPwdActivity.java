/*
 * Takes a new password, typed twice, after the SMS code has been verified, and sends it for one of
 * three modes. Callers pass phone, country, code and mode through newIntent, and the titled
 * overload adds a title. submit checks the length bounds and the match, then either calls
 * register, whose result goes through the getLoginState observer to LoginStates.handle, or
 * observes the LiveData of bindPhone or resetPassword. onReset and onBound show a toast and
 * finish, and onBound also posts a BindPhoneEvent.
 */
package com.brirovio.dd.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.event.BindPhoneEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.vm.LoginViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * The password step after a verified SMS code: a new account (MODE_REGISTER, then signed in), a
 * new password for an existing one (MODE_RESET: forgotten, or changed from the settings), or a
 * password for a phone bound to the signed-in account (MODE_BIND). 6 to 16 characters, typed twice.
 */
public class SetPwdActivity extends BaseActivity {
    /**
     * Mode values stored in the "mode" extra; PhoneSMSActivity picks one of them from its type.
     */
    public static final int MODE_REGISTER = 1;
    public static final int MODE_RESET = 2;
    public static final int MODE_BIND = 3;

    /**
     * Both bounds are inclusive: 6 and 16 characters pass, while 5 or 17 are rejected in submit.
     */
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;

    private EditText mPwdEdt;
    private EditText mConfirmEdt;
    private TextView mDoneTv;

    private String phone;
    private Country country;
    private String code;
    private String title;
    private int mode;
    private LoginViewModel loginViewModel;

    /**
     * @param title    the screen's title, null for the default
     * @param register true for a new account, false for a new password of an existing one
     */
    public static Intent newIntent(Context context, String phone, Country country, String code,
                                   @Nullable String title, boolean register) {
        // Maps register to MODE_REGISTER and false to MODE_RESET; this overload never gives
        // MODE_BIND.
        Intent intent = newIntent(context, phone, country, code, register ? MODE_REGISTER : MODE_RESET);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent newIntent(Context context, String phone, Country country, String code, int mode) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("country", country);
        intent.putExtra("code", code);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        country = intent.getParcelableExtra("country");
        code = intent.getStringExtra("code");
        title = intent.getStringExtra("title");
        // Without a mode extra the screen resets the password.
        mode = intent.getIntExtra("mode", MODE_RESET);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLoginState().observe(this, state -> LoginStates.handle(this, state));
    }

    @Override
    protected void initView() {
        mPwdEdt = findViewById(R.id.set_pwd_pwd_edt);
        mConfirmEdt = findViewById(R.id.set_pwd_confirm_edt);
        mDoneTv = findViewById(R.id.set_pwd_done_tv);
        CheckBox showCb = findViewById(R.id.set_pwd_show_cb);
        TextView titleTv = findViewById(R.id.set_pwd_title_tv);
        TextView phoneTv = findViewById(R.id.set_pwd_phone_tv);

        // A null or empty title keeps the title from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // A null country or phone just drops that part; otherwise the code and number are joined
        // by a space.
        phoneTv.setText((country == null ? "" : country.getCode() + " ") + (phone == null ? "" : phone));
        findViewById(R.id.set_pwd_back_tv).setOnClickListener(v -> finish());
        showCb.setOnCheckedChangeListener((button, checked) -> {
            // The checkbox shows or hides both fields together.
            for (EditText edt : new EditText[]{mPwdEdt, mConfirmEdt}) {
                edt.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of each field after the transformation changes.
                edt.setSelection(edt.length());
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checks that both fields are filled; length and match are checked in submit.
                mDoneTv.setEnabled(mPwdEdt.length() > 0 && mConfirmEdt.length() > 0);
            }
        };
        mPwdEdt.addTextChangedListener(watcher);
        mConfirmEdt.addTextChangedListener(watcher);
        mDoneTv.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Not trimmed, so spaces count toward the 6 to 16 characters.
        String pwd = mPwdEdt.getText().toString();
        String confirm = mConfirmEdt.getText().toString();
        if (pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
            showToast(R.string.login_pwd_length, false);
            return;
        }
        if (!pwd.equals(confirm)) {
            showToast(R.string.login_pwd_mismatch, false);
            return;
        }
        // A null country is sent as an empty code.
        String countryCode = country == null ? "" : country.getCode();
        showLoading();
        switch (mode) {
            case MODE_REGISTER:
                // No observer is attached here; the outcome arrives through getLoginState.
                loginViewModel.register(countryCode, phone, code, pwd);
                break;
            case MODE_BIND:
                loginViewModel.bindPhone(countryCode, phone, code, pwd).observe(this, this::onBound);
                break;
            default:
                loginViewModel.resetPassword(countryCode, phone, code, pwd).observe(this, this::onReset);
                break;
        }
    }

    private void onReset(ApiResult<Object> result) {
        if (!result.isSuccess()) {
            showError(result.getMessage(), false);
            return;
        }
        hideLoading();
        // A signed-in user changed the password from the settings; a signed-out user reset a
        // forgotten one.
        if (UserManager.getInstance().isLoggedIn()) {
            // Changed from the settings: back to them.
            showToast(R.string.login_pwd_changed, false);
        } else {
            // Forgotten password: log in with the new one.
            showToast(R.string.login_pwd_reset_ok, false);
            Intent intent = PhonePwdLoginActivity.createIntent(this, country, phone);
            // If a phone login screen is already in the task, the screens above it, including this
            // one, are removed and that instance gets the intent; otherwise a new one starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs on both branches, so the password screen closes after any successful reset.
        finish();
    }

    private void onBound(ApiResult<Object> result) {
        if (!result.isSuccess()) {
            showError(result.getMessage(), false);
            return;
        }
        hideLoading();
        showToast(R.string.login_phone_bound_ok, false);
        // Tells other parts of the app through the default EventBus that a phone is now bound.
        EventBus.getDefault().post(new BindPhoneEvent());
        finish();
    }
}
