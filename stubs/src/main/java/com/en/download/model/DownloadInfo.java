// Stand-in for the com.en.download downloader (not served; written from the app's calls): the state of
// one download (status 0 waiting, 1 running, 2 done, 3 failed).
package com.en.download.model;

public class DownloadInfo {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;

    private final String url;
    private final String dir;
    private final String filePath;
    private volatile int status = STATUS_WAITING;
    private volatile long totalSize = -1;
    private volatile long downloadedSize;
    private volatile String error;

    public DownloadInfo(String url, String dir, String filePath) {
        this.url = url;
        this.dir = dir;
        this.filePath = filePath;
    }

    protected DownloadInfo(DownloadInfo other) {
        this(other.url, other.dir, other.filePath);
        this.status = other.status;
        this.totalSize = other.totalSize;
        this.downloadedSize = other.downloadedSize;
        this.error = other.error;
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    /** Where the finished file is (or will be). */
    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Total bytes, -1 when the server did not say. */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /** Why it failed, or null. */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", status=" + status + ", filePath=" + filePath + "}";
    }
}
