// Stand-in for the com.en.download downloader (not served; written from the app's calls):
// the callbacks of one download, made on the downloader's worker thread.
package com.en.download;

import android.net.Uri;

public interface DownloadListener {

    /** The transfer begins; startOffset is the byte count resumed from, totalSize -1 when unknown. */
    void onDownloadStart(String url, long startOffset, long totalSize);

    /** The file is complete at path (also given as a file Uri). */
    void onDownloadSuccess(String url, Uri uri, String path);

    /** The download failed; error says why. */
    void onDownloadFailure(String url, String error);
}
