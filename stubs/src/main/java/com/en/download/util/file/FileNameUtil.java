// Stand-in for the com.en.download downloader (not served; written from the app's calls): the name a
// downloaded URL gets in its cache folder.
package com.en.download.util.file;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileNameUtil {

    /** Suffix of the file a download writes into before it is complete. */
    public static final String TEMP_SUFFIX = ".tmp";

    private FileNameUtil() {
    }

    /** The hex MD5 of the text: the stable key of a URL (or any string) in the cache. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extension of the URL's last path segment ("svga", "mp4", ...), or "" when it has none. */
    public static String extensionOf(String url) {
        String path;
        try {
            path = Uri.parse(url).getPath();
        } catch (RuntimeException e) {
            path = null;
        }
        if (path == null) {
            path = url;
        }
        int slash = path.lastIndexOf('/');
        String last = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = last.lastIndexOf('.');
        if (dot < 0 || dot == last.length() - 1) {
            return "";
        }
        String ext = last.substring(dot + 1);
        for (int i = 0; i < ext.length(); i++) {
            if (!Character.isLetterOrDigit(ext.charAt(i))) {
                return "";
            }
        }
        return ext.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The cache file name of a URL: the MD5 of the whole URL plus the extension of its path, so the
     * same URL always maps to the same file and the file keeps its type ending. With {@code temp}
     * the name of the partial file the download writes first.
     */
    public static String fromUrl(String url, boolean temp) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ext = extensionOf(url);
        String name = ext.isEmpty() ? md5(url) : md5(url) + "." + ext;
        return temp ? name + TEMP_SUFFIX : name;
    }
}
