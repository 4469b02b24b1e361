package com.brirovio.dd.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;

/**
 * Base of the app's screens. onCreate runs the hooks in this order:
 * initStatusBar → getLayoutId → setContentView → initData(savedInstanceState) → initView() → loadData().
 * Also offers one blocking loading dialog, error/toast helpers and a single permission callback.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentTheme = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initStatusBar(currentTheme, currentTheme == Configuration.UI_MODE_NIGHT_YES);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initData(savedInstanceState);
        initView();
        loadData();
    }

    /** The content layout; 0 sets none. */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Runs before the content view is set. The default is a transparent status bar with dark icons
     * on a light theme and light icons on a dark one.
     */
    protected void initStatusBar(int currentTheme, boolean isDarkTheme) {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this, !isDarkTheme);
    }

    /** Reads the intent/saved state and sets up view models; runs after setContentView. */
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /** Binds and sets up the views; runs after initData. */
    protected void initView() {
    }

    /** Starts the first loads; runs last in onCreate. */
    protected void loadData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode, PermissionUtil.allGranted(grantResults));
    }

    /**
     * Every runtime-permission result, with its request code and whether all asked permissions
     * were granted.
     */
    protected void onPermissionResult(int permission, boolean isOk) {
    }

    public void showLoading() {
        showLoading(0, true);
    }

    public void showLoading(boolean cancelable) {
        showLoading(0, cancelable);
    }

    /** Shows the loading dialog with a message (0 for none); a second call only updates it. */
    public void showLoading(@StringRes int msgResId, boolean cancelable) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msgResId == 0 ? null : getString(msgResId));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Hides the loading dialog and shows the message as a toast (long when isLong). */
    public void showError(@StringRes int msgResId, boolean isLong) {
        showError(getString(msgResId), isLong);
    }

    public void showError(String message, boolean isLong) {
        hideLoading();
        showToast(message, isLong);
    }

    public void showToast(@StringRes int msgResId, boolean isLong) {
        showToast(getString(msgResId), isLong);
    }

    public void showToast(String message, boolean isLong) {
        if (isLong) {
            ToastUtil.showLong(message);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }
}
