/*
 * Runs the signed-out entry screen. The screen is opened through newIntent, with or without a
 * LogoutInfo extra. initData reads that extra, clears the stored user when it is present, and
 * routes every LoginState from LoginViewModel to LoginStates.handle. initView then binds the views
 * and shows or hides the notice, so it depends on initData having run first. Facebook and Google
 * taps go through ThirdPartySignIn and then the view model. The other taps open the phone login or
 * a web page, and onNewIntent repeats the logout handling when a running instance receives a new
 * intent.
 */
package com.brirovio.dd.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LogoutInfo;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.stub.signin.ThirdPartySignIn;

/**
 * The first screen of a signed-out user: sign in with Facebook, Google or a phone number, or open
 * the user agreement / help page. Opened with a LogoutInfo (kicked, logged out) it forgets the
 * stored user and shows the info's text.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Extra key that newIntent writes and that initData and onNewIntent read back.
     */
    private static final String EXTRA_LOGOUT = "logout_info";

    @BindView(R.id.facebook_fl)
    FrameLayout mFacebookFl;
    @BindView(R.id.google_fl)
    FrameLayout mGoogleFl;
    @BindView(R.id.phone_fl)
    FrameLayout mPhoneFl;

    /**
     * Not bound by ButterKnife; initView looks it up with findViewById.
     */
    private TextView mNoticeTv;
    /**
     * Null when the screen was opened with the plain newIntent. It is replaced in onNewIntent only
     * when a new intent carries an info.
     */
    private LogoutInfo logoutInfo;
    private LoginViewModel loginViewModel;
    private Unbinder unbinder;

    /** Login on a cleared task, as sign-in opens main: no screen of the signed-out user stays under it. */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Keeps the cleared-task flags of the one-argument overload and adds the logout info as a
     * Parcelable extra.
     */
    public static Intent newIntent(Context context, LogoutInfo logoutInfo) {
        Intent intent = newIntent(context);
        intent.putExtra(EXTRA_LOGOUT, logoutInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Null for an intent built by the one-argument newIntent, which leaves the stored user
        // untouched.
        logoutInfo = getIntent().getParcelableExtra(EXTRA_LOGOUT);
        if (logoutInfo != null) {
            // Kicked or logged out: the stored session is no longer valid.
            UserManager.getInstance().clear();
        }
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Success and failure of the third-party login both arrive here rather than at the sign-in
        // callback, so this observer must be registered before any tap.
        loginViewModel.getLoginState().observe(this, state -> LoginStates.handle(this, state));
    }

    @Override
    protected void initView() {
        // Keeps the Unbinder so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this);
        mNoticeTv = findViewById(R.id.login_notice_tv);
        showLogoutInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that started
        // the activity.
        setIntent(intent);
        LogoutInfo info = intent.getParcelableExtra(EXTRA_LOGOUT);
        // An intent without an info keeps the earlier logoutInfo and its notice on screen.
        if (info != null) {
            logoutInfo = info;
            UserManager.getInstance().clear();
            showLogoutInfo();
        }
    }

    private void showLogoutInfo() {
        // Content that is null or empty hides the notice, just as a missing info does.
        if (logoutInfo != null && !TextUtils.isEmpty(logoutInfo.getContent())) {
            mNoticeTv.setText(logoutInfo.getContent());
            mNoticeTv.setVisibility(View.VISIBLE);
        } else {
            mNoticeTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.facebook_fl, R.id.google_fl, R.id.phone_fl, R.id.login_action_one,
            R.id.login_action_two})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.facebook_fl) {
            signInWith(ThirdPartySignIn.FACEBOOK);
        } else if (id == R.id.google_fl) {
            signInWith(ThirdPartySignIn.GOOGLE);
        } else if (id == R.id.phone_fl) {
            // Opens the phone-and-password login with no country and an empty number.
            startActivity(PhonePwdLoginActivity.createIntent(this, null, ""));
        } else if (id == R.id.login_action_one) {
            startActivity(WebViewActivity.createIntent(this, UrlManager.getInstance().getUserAgreementUrl()));
        } else if (id == R.id.login_action_two) {
            startActivity(WebViewActivity.createIntent(this, UrlManager.getInstance().getContactUsUrl()));
        }
    }

    private void signInWith(String platform) {
        // The loading state stays up until a LoginState reaches LoginStates.handle, or until the
        // user cancels the sign-in.
        showLoading();
        ThirdPartySignIn.signIn(this, platform, new ThirdPartySignIn.Callback() {
            @Override
            public void onSignedIn(ThirdPartySignIn.Account account) {
                // Only the account's fields go to the view model, which reports back through
                // getLoginState.
                loginViewModel.loginWithThirdParty(account.platform, account.openId, account.name,
                        account.avatar);
            }

            @Override
            public void onCancelled(String reason) {
                // The cancel reason is not shown; the user always sees the same fixed message.
                showError(R.string.login_signin_cancelled, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if initView never ran, so no views were bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
