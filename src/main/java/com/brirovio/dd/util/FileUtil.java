package com.brirovio.dd.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** content:// uris for the app's own files, through the app's FileProvider ("<package>.fileprovider"). */
public final class FileUtil {
    private FileUtil() {
    }

    /** The file's content uri, or null when the file is outside the provider's paths. */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            LogUtil.e("FileUtil", e.getMessage());
            return null;
        }
    }
}
