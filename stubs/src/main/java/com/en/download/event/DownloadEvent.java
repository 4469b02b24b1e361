// Stand-in for the com.en.download downloader (not served; written from the app's calls): posted on
// EventBus's default bus whenever a download ends (status 2 done, 3 failed). It is a snapshot of the
// download's DownloadInfo, so subscribers can hand it on as one.
package com.en.download.event;

import com.en.download.model.DownloadInfo;

public class DownloadEvent extends DownloadInfo {

    public DownloadEvent(DownloadInfo info) {
        super(info);
    }

    /** The finished file's path (same as getFilePath()). */
    public String getPath() {
        return getFilePath();
    }
}
