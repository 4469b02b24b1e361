// Stand-in for the com.en.download downloader (not served; written from the app's calls): where a URL's
// file lives in a cache folder. The app's three spellings (resolve, resolvePath, getCacheFilePath) are the
// same lookup; the path is given whether or not the file is there yet.
package com.en.download.cache;

import android.text.TextUtils;

import com.en.download.util.file.FileNameUtil;

import java.io.File;

public final class CacheFileResolver {

    private CacheFileResolver() {
    }

    /** The cache key of a URL or any text (hex MD5). */
    public static String getFileKey(String text) {
        return FileNameUtil.md5(text);
    }

    /**
     * The path of the URL's file in dir ({@code temp}: of its partial download), or "" when the URL
     * is empty.
     */
    public static String getCacheFilePath(String url, String dir, boolean temp) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return new File(dir, FileNameUtil.fromUrl(url, temp)).getAbsolutePath();
    }

    /** Same as {@link #getCacheFilePath(String, String, boolean)}. */
    public static String resolvePath(String url, String dir, boolean temp) {
        return getCacheFilePath(url, dir, temp);
    }

    /** Same as {@link #getCacheFilePath(String, String, boolean)}. */
    public static String resolve(String url, String dir, boolean temp) {
        return getCacheFilePath(url, dir, temp);
    }
}
