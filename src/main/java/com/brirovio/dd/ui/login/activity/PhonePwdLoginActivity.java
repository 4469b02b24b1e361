/*
 * Phone-and-password login screen: it shows a country code, enables the login button only when the
 * phone field is non-empty, the password is 6 to 16 characters long and a country is known, and
 * submits credentials through LoginViewModel. The country comes from the launching intent or, when
 * absent, from an IP-based lookup whose returned code is passed to SelectCountryViewModel; each
 * country published by that view model's selected-country data updates the field and label.
 * loadData reads the view models created in initData and the views bound in initView, so both must
 * have run before it. Login results arrive as LoginState values that either open MainActivity or
 * show a toast.
 */
package com.brirovio.dd.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.LoginState;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.data.model.IpToCountry;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.dd.vm.MiscViewModel;
import com.brirovio.dd.vm.SelectCountryViewModel;

public class PhonePwdLoginActivity extends BaseActivity {

    @BindView(R.id.tv_country_code_phone_pwd_login)
    AppCompatTextView mCountryCodeTv;
    @BindView(R.id.edt_phone_pwd_login)
    AppCompatEditText mPhoneEdt;
    @BindView(R.id.edt_pwd_phone_pwd_login)
    AppCompatEditText mPwdEdt;
    @BindView(R.id.cb_show_pwd_phone_pwd_login)
    AppCompatCheckBox mShowPwdCb;
    @BindView(R.id.tv_login_phone_pwd_login)
    AppCompatTextView mLoginTv;
    @BindView(R.id.view_state_bar)
    View viewStateBar;

    /**
     * Last phone text read from the intent or the phone field; initData and onNewIntent turn a
     * missing extra into an empty string so loadData can call length() on it.
     */
    private String phone;
    /**
     * Null until set from the intent, SelectCountryViewModel or a selection; while null the login
     * button stays disabled and attemptLogin does nothing.
     */
    private Country country;
    private LoginViewModel loginViewModel;
    private MiscViewModel miscViewModel;
    private SelectCountryViewModel selectCountryViewModel;

    private Unbinder unbinder;

    @OnClick({R.id.iv_back_phone_pwd_login, R.id.tv_code_phone_pwd_login, R.id.tv_register_phone_pwd_login, R.id.tv_forget_pwd_phone_pwd_login, R.id.tv_country_code_phone_pwd_login,
            R.id.tv_login_phone_pwd_login, R.id.cb_show_pwd_phone_pwd_login})
    void onClick(View view) {
        // The three text links each pass the trimmed phone text and current country to
        // PhoneSMSActivity, differing only in the integer argument (1, 2 or 3).
        switch (view.getId()) {
            case R.id.iv_back_phone_pwd_login://返回
                finish();
                break;
            case R.id.tv_code_phone_pwd_login://验证码登录
                phone = mPhoneEdt.getText().toString().trim();
                startActivity(PhoneSMSActivity.createIntent(this, country, phone, 1));
                break;
            case R.id.tv_register_phone_pwd_login://注册
                phone = mPhoneEdt.getText().toString().trim();
                startActivity(PhoneSMSActivity.createIntent(this, country, phone, 2));
                break;
            case R.id.tv_forget_pwd_phone_pwd_login://忘记密码
                phone = mPhoneEdt.getText().toString().trim();
                startActivity(PhoneSMSActivity.createIntent(this, country, phone, 3));
                break;
            case R.id.tv_country_code_phone_pwd_login://选择国家
                // Request code 101 must match the check in onActivityResult, where the chosen
                // country comes back.
                SelectCountryActivity.launch(this, true, 101);
                break;
            case R.id.tv_login_phone_pwd_login://登录
                attemptLogin();
                break;
            case R.id.cb_show_pwd_phone_pwd_login://显示隐藏密码
                if (mShowPwdCb.isChecked()) {
                    mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character once the transformation changes, so
                // typing continues at the end.
                mPwdEdt.setSelection(mPwdEdt.length());
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_pwd_login;
    }

    /**
     * Trims both fields and returns silently when either is empty or no country is known; the 6 to
     * 16 length limit is enforced only through the button's enabled state. The outcome arrives
     * later through the LoginState observer registered in initData.
     */
    private void attemptLogin() {
        String pwd = mPwdEdt.getText().toString().trim();
        phone = mPhoneEdt.getText().toString().trim();
        if (pwd.length() == 0 || phone.length() == 0 || country == null) {
            return;
        }

        showLoading();
        loginViewModel.login(this, country.getCode(), phone, pwd);
    }

    /**
     * country must be non-null here. Re-running the password check refreshes the login button,
     * because neither text watcher fires when only the country changes.
     */
    private void showCountryCode() {
        mCountryCodeTv.setText(country.getCode());
        onPwdTextChange(mPwdEdt.getText());
    }

    @OnTextChanged(value = R.id.edt_phone_pwd_login, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPhoneTextChange(Editable editable) {
        int length = editable.length();
        // Example: phone "5", an 8-character password and a known country enable the button; a
        // 17-character password disables it.
        mLoginTv.setEnabled(length > 0 && mPwdEdt.getText().length() >= 6 && mPwdEdt.getText().length() <= 16
                && country != null);
    }

    @OnTextChanged(value = R.id.edt_pwd_phone_pwd_login, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPwdTextChange(Editable editable) {
        int length = editable.length();
        mLoginTv.setEnabled(length >= 6 && length <= 16 && mPhoneEdt.getText().length() > 0 && country != null);
    }

    private void handleLoginState(LoginState loginState) {
        hideLoading();
        // State 1 opens MainActivity with the check-in value from the result and finishes this
        // screen; states 2 and 5 show the server message, 3 and 4 show fixed strings, and any
        // other value only hides the loading indicator.
        switch (loginState.getState()) {
            case 1://success
                hideLoading();
                startActivity(MainActivity.createIntentWithFlags(this, loginState.getCheckin(), true));
                finish();
                break;
            case 2:
                showToast(loginState.getMessage(), false);
                break;
            case 3:
                showToast(R.string.login_account_not_bind_phone, false);
                break;
            case 4:
                showToast(R.string.country_code_alter, false);
                break;
                case 5:
                    showToast(loginState.getMessage(),false);
                    break;
        }
    }

    /**
     * On success the returned country code goes to SelectCountryViewModel, and a null payload
     * leaves the country unchanged; on failure the error is shown and the view model's current
     * country is displayed directly.
     */
    private void handleIpCountry(ApiResult<IpToCountry> result) {
        if (result.isSuccess()) {
            hideLoading();
            IpToCountry ipToCountry = result.getData();
            if (ipToCountry != null) {
                String contryCode = ipToCountry.getCountry();
                selectCountryViewModel.setCountryCode(contryCode);
            }
        } else {
            hideLoading();
            showToast(result.getMessage(), false);
            country = selectCountryViewModel.getCountry();
            showCountryCode();
        }
    }

    /**
     * Observer for the selected country; it also hides the loading indicator that loadData shows
     * during the IP lookup.
     */
    private void onCountrySelected(Country country) {
        hideLoading();
        this.country = country;
        showCountryCode();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing country extra leaves country null, which loadData treats as the cue to look up
        // the country by IP.
        country = intent.getParcelableExtra("country");
        phone = intent.getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Observers are bound to this activity's lifecycle, so results are not delivered after it
        // is destroyed.
        loginViewModel.getLoginState().observe(this, this::handleLoginState);

        miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);

        selectCountryViewModel = ViewModelProviders.of(this).get(SelectCountryViewModel.class);
        selectCountryViewModel.getSelectedCountry().observe(this, this::onCountrySelected);
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields and hooks up the click and text handlers; the returned
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.setStatusBarView(this,viewStateBar);
    }

    @Override
    protected void loadData() {
        if (country == null) {
            showLoading();
            // The loading indicator shown above stays until handleIpCountry or onCountrySelected
            // hides it.
            miscViewModel.getIpCountry().observe(this, this::handleIpCountry);
        } else {
            showCountryCode();
            // Setting the text triggers onPhoneTextChange, so the button state is recomputed with
            // the restored phone.
            mPhoneEdt.setText(phone);
            mPhoneEdt.setSelection(phone.length());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras, replacing the old country even with null, then
        // repeats loadData.
        country = intent.getParcelableExtra("country");
        phone = intent.getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }

        loadData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results return early and also skip the super call.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 101) {
            // select country code
            Country country = data.getParcelableExtra("country");
            // The chosen country is handed to SelectCountryViewModel rather than assigned to the
            // field here.
            selectCountryViewModel.setSelectedCountry(country);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the intent read by initData and onNewIntent; a null country leads loadData to the IP
     * lookup and a null phone becomes an empty string.
     */
    public static Intent createIntent(Context context, Country country, String phone) {
        Intent intent = new Intent(context, PhonePwdLoginActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is assigned in initView, so that must have run before the activity is
        // destroyed.
        unbinder.unbind();
    }
}
