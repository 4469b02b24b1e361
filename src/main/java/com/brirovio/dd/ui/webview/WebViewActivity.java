/*
 * Hosts a web page: initData reads the address and an optional title from the Intent, initView
 * binds views and builds the WebView with two JavaScript interfaces and custom clients, and
 * loadData loads the address. The WebViewClient sends each link to the app's scheme handler, the
 * current site or an external viewer, and drives the progress bar and error view through the
 * shared errorOccurred flag. File uploads go through onShowFileChooser, a storage permission check
 * and ImagePicker, with filePathCallback held until a file, null or a cancel answers it.
 * onNewIntent reuses the same WebView for a new address.
 */
package com.brirovio.dd.ui.webview;

import com.brirovio.dd.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.js.JsBridge;
import com.brirovio.dd.ui.js.JsPageBridge;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.FileUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ActivityUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.ImagePicker;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseActivity  {

    /**
     * Replaced by onNewIntent, and also passed to isOpenedSitePage as the reference when links are
     * routed.
     */
    private String url;

    /**
     * When null or empty, the page's own title is shown once it finishes loading.
     */
    private String title;

    @BindView(R.id.container_fl)
    FrameLayout      containerFl;


    @BindView(R.id.title_tv_web_view_activity)
    AppCompatTextView titleTv;

    @BindView(R.id.title_bar_rl)
    RelativeLayout   titleBarRl;

    @BindView(R.id.error_view)
    NetErrorView     errorView;

    @BindView(R.id.loading_pbr)
    ProgressBar      loadingPbr;



    private Unbinder unbinder;

    private WebView webView;


    private ImagePicker               imagePicker;

    /**
     * Set in onShowFileChooser and answered with a Uri array or null by onFileChosen, the
     * permission-denied branch or a cancelled activity result.
     */
    private ValueCallback<Uri[]>      filePathCallback; //H5 Call back native

    /**
     * Set by onReceivedError so that the onPageFinished following a failed load keeps the error
     * view visible; that onPageFinished call then resets it.
     */
    private boolean errorOccurred;

    @BindView(R.id.mStatusBar)
    View statusBarView;

    /**
     * Cleared after the first page finishes, and onResume only calls into the page after that
     * point.
     */
    private boolean firstLoad = true;

    private WebViewClient createWebViewClient() {
        // A one-element array lets the anonymous client update the most recently started address;
        // each created client gets its own array.
        final String[] starturl = { null }; // 最近一次开始加载的地址
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                firstLoad = false;
                //页面Title为空时，使用网页Title为页面标题
                if (TextUtils.isEmpty(title)) {
                    // titleTv is null after unbind; returning here also skips the progress and
                    // error handling below.
                    if (titleTv == null) {
                        return;
                    }
                    titleTv.setText(view.getTitle() == null ? "" : view.getTitle());
                }
                if (loadingPbr != null) {
                    loadingPbr.setVisibility(View.INVISIBLE);
                }
                // Example: a load fails, so onReceivedError sets the flag and shows the view, and
                // this finish keeps the view and clears the flag; a later successful refresh
                // reaches this branch and hides it.
                if (errorView != null && errorView.getVisibility() == View.VISIBLE && !errorOccurred) {
                    errorView.setVisibility(View.INVISIBLE);
                } else {
                    errorOccurred = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                starturl[0] = url;
                if (loadingPbr != null) {
                    loadingPbr.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // ERROR_UNKNOWN leaves the page as it is; any other code is shown in full-width
                // parentheses after the localized message, with the description on the second
                // line.
                if (errorCode != WebViewClient.ERROR_UNKNOWN) {
                    errorOccurred = true;
                    errorView.setTips1(getString(R.string.web_load_error)
                            + "（" + errorCode + "）");
                    errorView.setTips2(description);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                     SslError error) {
                super.onReceivedSslError(view, handler, error);// 证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("WebViewActivity", url);
                // Links with the app's own scheme go to UrlUtils, and the WebView does not
                // navigate.
                if (url.startsWith("dreamcast://")) {
                    UrlUtils.open(WebViewActivity.this, url);
                } else if (UrlUtils.isOpenedSitePage(url, WebViewActivity.this.url)) {
                    // Links on the opened site are loaded directly when they match the address
                    // that just started; otherwise super decides, which by default returns false
                    // and lets the WebView load them itself.
                    if (starturl[0] != null && starturl[0].equals(url)) { // 与最近开始加载的地址相同时直接在当前页面加载
                        view.loadUrl(url);
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    // Any other address is handed to an external ACTION_VIEW handler; if none
                    // exists the exception is only logged, and returning true keeps the WebView on
                    // the current page.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        };
    }

    private void onFileChosen(File file) {
        // When FileUtil returns null, the page receives null, meaning no file was picked.
        Uri uri = FileUtil.getUriForFile(this, file);
        if (uri != null) {
            filePathCallback.onReceiveValue(new Uri[] { uri });
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }

    public static Intent createIntent(Context context, String url) {
        // An empty title makes the page's own title appear after loading.
        return createIntentWithTitle(context, url, "");
    }

    public static Intent createIntentWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    private void openFileChooser(boolean showGrantTips) {
        String[] permission = PermissionUtil.getStoragePermissions();
        if (PermissionUtil.hasPermissions(this, permission)) {
            // One ImagePicker is created on first use and reused, so its pick listener is attached
            // only once.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setOnPickListener(this::onFileChosen);
            }
            imagePicker.pickFromAlbum(false);
        } else if (showGrantTips) {
            PermissionUtil.requestPermissions(this, permission, 100);
        } else {
            ToastUtil.show(getString(R.string.permission_needed));
            // Answering with null cancels the page's pending file request, and clearing the field
            // stops a later path from answering it twice.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != loadingPbr) {
                    loadingPbr.setProgress(newProgress);
                }
            }

            @Override public boolean onShowFileChooser(WebView webView,
                                                       ValueCallback<Uri[]> filePathCallback,
                                                       FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the activity owns this request and will answer
                // it through the stored callback.
                WebViewActivity.this.filePathCallback = filePathCallback;
                WebViewActivity.this.openFileChooser(true);
                return true;
            }
        };
    }

    public void hideTitleBar() {
        if (titleBarRl != null) {
            titleBarRl.setVisibility(View.GONE);
            StatusBarUtil.setLightMode(this, false);
            statusBarView.setBackgroundColor(Color.parseColor("#80888888"));
        }
    }



    /**
     * color must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws
     * IllegalArgumentException.
     */
    public void hideTitleBarWithColor(String color) {
        if (titleBarRl != null) {
            titleBarRl.setVisibility(View.GONE);
            StatusBarUtil.setLightMode(this, true);
            statusBarView.setBackgroundColor(Color.parseColor(color));

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first steps through WebView history; the event does not reach super, so the
            // activity stays open while history remains.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override protected void loadData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        ActivityUtil.setup(this);
    }



    @Override protected void initView() {

        // Must run before any bound field is used below; the returned Unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.setStatusBarView(this, statusBarView);

        StatusBarUtil.setLightMode(this, true);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // The WebView is created in code inside containerFl rather than taken from the layout.
        webView = WebViewUtil.createWebView(containerFl, 0);
        WebViewUtil.initWebView(webView);
        // The JavaScript names do not match the Java class names: window.JsBridge is a
        // JsPageBridge and window.JsAndroid is a JsBridge.
        webView.addJavascriptInterface(new JsPageBridge(WebViewActivity.this), "JsBridge");
        webView.addJavascriptInterface(new JsBridge(WebViewActivity.this), "JsAndroid");

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());
        webView.setDownloadListener(new WebDownloadListener(this));
        // Refresh reloads the current page, and the error view hides once a load then finishes
        // without error.
        errorView.setOnRefreshListener(v -> webView.reload());
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    protected void onStateChanged(int newState, boolean forceBtnEnabled) {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
                                              @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick answers the page with null; any other result goes to ImagePicker, which
        // reports a chosen file through onFileChosen.
        if (resultCode == RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onDestroy() {
        filePathCallback = null;
        titleBarRl.clearAnimation();
        EventBus.getDefault().unregister(this);
        WebViewUtil.destroy(webView);

        unbinder.unbind();

        super.onDestroy();

    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The existing activity is reused: the new address replaces the old one and is loaded into
        // the same WebView, and an empty new title leaves the previous title text in place.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        loadData();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code that openFileChooser uses for the storage permission request.
        if (requestCode == 100) {
            openFileChooser(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume, before any page has finished; later resumes call
        // window.rechargeCB in the page and only log the value it returns.
        if (!firstLoad && null != webView) {
            webView.evaluateJavascript("javascript:window.rechargeCB()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.d("WebViewActivity", String.format("onReceiveValue:%s", value));
                }
            });
        }
    }

    @OnClick(R.id.web_close_iv)
    public void onViewClicked() {
        finish();
    }
}
