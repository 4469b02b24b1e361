/*
 * Runs the settings screen, where one click handler opens sub-screens, web pages, a language
 * dialog, a version check or a logout confirmation. loadData starts a silent version check and
 * observes the bound phone. checkVersion and showBoundPhone then update the version red dot and
 * the phone row from view-model results. The logout dialog is created on first use and reused;
 * confirming it logs out, opens LoginActivity and finishes this screen.
 */
package com.brirovio.dd.ui.me.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.data.model.BoundPhone;
import com.brirovio.dd.data.model.VersionInfo;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.LanguageDialog;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.dd.vm.MiscViewModel;
import com.brirovio.dd.vm.UserViewModel;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    AppCompatTextView versionTv;
    @BindView(R.id.view_log_tv)
    AppCompatTextView viewLogTv;
    @BindView(R.id.bind_phone_tv)
    AppCompatTextView bindPhoneTv;
    @BindView(R.id.bind_phone_icon_iv)
    AppCompatImageView bindPhoneIconIv;

    private LoginViewModel loginViewModel;
    private MiscViewModel miscViewModel;
    private UserViewModel userViewModel;
    /**
     * Created lazily by showLogoutDialog and kept for the activity's life, so its listeners are
     * attached only once.
     */
    private ConfirmDialog logoutDialog;

    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.common_toolbar));
        // The version label comes from NotificationUtil.getVersionName and does not depend on the
        // server check.
        String version = NotificationUtil.getVersionName(SettingActivity.this);
        versionTv.setText(version);
    }

    @Override
    protected void loadData() {
        // The dot is drawn first from the flag's current value and drawn again when the silent
        // check succeeds.
        refreshVersionIcon();
        checkVersion(false);
        observeBoundPhone();
    }

    // Shows a red dot beside the version when an update is available
    private void refreshVersionIcon() {
        // The left slot holds the dot and the right arrow is kept in both branches; 0 means no
        // drawable in that slot.
        if (VersionUpdateActivity.showNewest) {
            versionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot_sms, 0, R.drawable.arrow_right_small, 0);
        } else {
            versionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_small, 0);
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.back_fl, R.id.language_ll, R.id.notificationLL, R.id.feedbackLL,
              R.id.blacklistLL, R.id.aboutLL, R.id.account_security_ll, R.id.logoutLL,
              R.id.check_version_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_fl:
                finish();
                break;
            case R.id.check_version_ll:
                // Passing true marks a check the user started, which shows loading and opens the
                // update screen on success.
                checkVersion(true);
                break;
            case R.id.logoutLL:
                showLogoutDialog();
                break;
            case R.id.notificationLL:
                Intent notificationIntent = new Intent(this, NotificationSettingActivity.class);
                startActivity(notificationIntent);
                break;
            case R.id.feedbackLL:
                String feedbackUrl = UrlUtils.buildUrl(UrlManager.getInstance().getFeedBackUrl(), "");
                Intent webIntent = WebViewActivity.createIntent(this, feedbackUrl);
                startActivity(webIntent);
                break;
            case R.id.blacklistLL:
                Intent intent = new Intent(this, BlacklistActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutLL:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.language_ll:
                showLanguageDialog();
                break;
            case R.id.account_security_ll:
                // Called through Companion, the shape a Kotlin companion object takes when called
                // from Java.
                AccountSecurityActivity.Companion.start(this);
                break;
        }
    }

    private void showLanguageDialog() {
        LanguageDialog dialog = new LanguageDialog();
        dialog.showDialog(getSupportFragmentManager());
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new ConfirmDialog();
            logoutDialog.setMessage(getString(R.string.exit_account));
            logoutDialog.setCancelListener(v -> onLogoutCancelled(v));
            logoutDialog.setOkListener(v -> onLogoutConfirmed(v));
        }
        // isAdded stops a second show while the dialog is already attached, as on a fast second
        // tap.
        if (!logoutDialog.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            logoutDialog.show(transaction, "confirmDialog");
        }
    }

    private void onLogoutConfirmed(View v) {
        // Uses dismissAllowingStateLoss, so dismissing does not throw after the activity's state
        // has been saved.
        logoutDialog.dismissAllowingStateLoss();
        // Logout is requested before LoginActivity starts, and finish removes this screen so going
        // back from login does not return here.
        loginViewModel.logout();
        startActivity(LoginActivity.newIntent(this));
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void observeBoundPhone() {
        userViewModel.getBoundPhone().observe(this,
                result -> showBoundPhone(result));
    }

    /**
     * Passing false is the background check from loadData: it shows no loading, never opens the
     * update screen and reports a failure only as a toast.
     */
    private void checkVersion(boolean always) {
        if (always) showLoading();
        miscViewModel.checkVersion().observe(this,
                result -> handleVersionResult(always, result));
    }

    private void showBoundPhone(ApiResult<BoundPhone> boundPhoneResult) {
        if (boundPhoneResult.isSuccess()) {
            BoundPhone boundPhone = boundPhoneResult.getData();
            // Null data, an empty phone or an empty country code each count as unbound; the row
            // then hides the icon and shows the un_bound text in the highlight color.
            if (boundPhone == null || TextUtils.isEmpty(boundPhone.getPhone()) || TextUtils.isEmpty(boundPhone.getCountryCode())) {
                bindPhoneIconIv.setVisibility(View.INVISIBLE);
                bindPhoneTv.setText(getString(R.string.un_bound));
                bindPhoneTv.setTextColor(Color.parseColor("#FF7F06"));
            } else {
                bindPhoneIconIv.setVisibility(View.VISIBLE);
                // Country code "1" gives "+1 " followed by NumberFormatUtil.formatPhone's output
                // for the number.
                bindPhoneTv.setText("+" + boundPhone.getCountryCode() + " " + NumberFormatUtil.formatPhone(boundPhone.getPhone()));
                bindPhoneTv.setTextColor(getResources().getColor(R.color.txt_gray_dark));
            }
        } else {
            // Of the failures, only F_PERMISSION is shown as unbound; any other error code leaves
            // the row as it was.
            if (boundPhoneResult.getCode() == ResultCode.F_PERMISSION) {
                bindPhoneIconIv.setVisibility(View.INVISIBLE);
                bindPhoneTv.setText(getString(R.string.un_bound));
                bindPhoneTv.setTextColor(Color.parseColor("#FF7F06"));
            }
        }
    }

    private void handleVersionResult(boolean always, ApiResult<VersionInfo> result) {
        if (result.isSuccess()) {
            // A successful background check skips the update screen but still redraws the dot
            // below.
            if (always) {
                hideLoading();
                VersionUpdateActivity.start(this, result.getData(), true);
            }
            refreshVersionIcon();
        } else {
            if (always) {
                // A failed check that the user started is shown through showError instead of a
                // toast.
                showError(result.getMessage(), false);
            } else {
                ToastUtil.show(result.getMessage());
            }
        }
    }

    /**
     * Cancel only dismisses the dialog, which stays cached for the next tap.
     */
    private void onLogoutCancelled(View v) {
        logoutDialog.dismissAllowingStateLoss();
    }
}
