package com.brirovio.dd.ui.webview;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Creating, setting up and tearing down the app's WebViews. A WebView is made in code rather than
 * in layouts so that it can be destroyed completely when its screen goes away.
 */
public final class WebViewUtil {

    private WebViewUtil() {
    }

    /**
     * A new WebView filling container, inserted at index among its children.
     */
    public static WebView createWebView(ViewGroup container, int index) {
        WebView webView = new WebView(container.getContext());
        container.addView(webView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /**
     * Settings the app's pages need: JavaScript, DOM storage, mixed content from the app's own
     * servers, and pages fitted to the view width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Stops the page, detaches the view and frees it. Nothing happens for null.
     */
    public static void destroy(WebView webView) {
        if (null == webView) {
            return;
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.clearHistory();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
