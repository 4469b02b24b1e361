/*
 * Builds a WebView inside the dialog layout, loads the url argument and sizes the sheet to a share
 * of the screen height. The WebViewClient shows the progress bar while a page loads and routes
 * each navigation through handleUrl, which decides whether the WebView loads it itself. The
 * WebView lives as long as the dialog's view: onDestroyView destroys it and drops the reference.
 */
package com.brirovio.dd.ui.webview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.js.JsBridge;
import com.brirovio.dd.ui.js.JsPageBridge;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.util.ScreenUtil;

/**
 * A web page in a bottom sheet over the current screen (task center, check-in, rules, games). The
 * page talks to the app through the same bridges as WebViewActivity; its "quit" closes the sheet.
 * Links to the app's own scheme are opened by the app, other http links load in place.
 */
public class WebViewDialog extends BaseLiveDialog {

    private static final String ARG_URL = "url";
    /**
     * Share of the screen height; on a 2000 px screen the sheet is 1400 px tall.
     */
    static final float HEIGHT_RATIO = 0.7f;

    private WebView webView;
    private ProgressBar loadingPbr;

    public static WebViewDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebViewDialog dialog = new WebViewDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_web_view, null);
        FrameLayout containerFl = view.findViewById(R.id.web_dialog_container_fl);
        loadingPbr = view.findViewById(R.id.web_dialog_loading_pbr);

        webView = WebViewUtil.createWebView(containerFl, 0);
        WebViewUtil.initWebView(webView);
        // Transparent so the dialog layout's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Two bridges under different JavaScript names: JsBridge gets a page bridge bound to this
        // dialog, JsAndroid one bound to the host activity.
        webView.addJavascriptInterface(new JsPageBridge(this), "JsBridge");
        FragmentActivity activity = requireActivity();
        webView.addJavascriptInterface(new JsBridge(activity), "JsAndroid");
        webView.setDownloadListener(new WebDownloadListener(activity));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (null != loadingPbr) {
                    loadingPbr.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != loadingPbr) {
                    loadingPbr.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the url; true means it was handled here
                // and the page stays.
                return handleUrl(request.getUrl().toString());
            }
        });

        String url = null == getArguments() ? null : getArguments().getString(ARG_URL);
        // With no url argument nothing is loaded and the sheet stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        int height = (int) (ScreenUtil.getScreenHeight(requireContext()) * HEIGHT_RATIO);
        return createDialog(view, true, R.style.BaseBottomDialog, ViewGroup.LayoutParams.MATCH_PARENT, height,
                Gravity.BOTTOM);
    }

    private boolean handleUrl(String url) {
        // Urls that isOpenedSitePage matches against the starting url load in the WebView.
        if (UrlUtils.isOpenedSitePage(url, getArguments().getString(ARG_URL))) {
            return false;
        }
        // The app's own scheme is handed to UrlUtils.open instead of being loaded.
        if (url.startsWith("dreamcast://")) {
            UrlUtils.open(requireActivity(), url);
            return true;
        }
        // Any other url goes to an outside app; if none can open it the exception is swallowed and
        // nothing happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // no app for this link
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view and set to null, so this fragment keeps no reference to a
        // destroyed WebView.
        WebViewUtil.destroy(webView);
        webView = null;
        super.onDestroyView();
    }
}
