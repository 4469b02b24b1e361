package com.brirovio.dd.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import java.lang.ref.WeakReference;

/**
 * Downloads started by a web page (an APK, a file link) are handed to the system: the link opens
 * in the browser or whichever app handles it.
 */
public class WebDownloadListener implements DownloadListener {

    private final WeakReference<Activity> activityRef;

    public WebDownloadListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Activity activity = activityRef.get();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open the link; the download is dropped
        }
    }
}
