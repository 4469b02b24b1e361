package com.brirovio.dd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file in place to at most maxKb kilobytes: rewritten as JPEG with falling
 * quality, halving the size while the lowest quality is still too big. A file already small
 * enough, or one that is not an image, is left as it is.
 */
public final class CompressHelper {
    private static final int MIN_QUALITY = 40;

    private CompressHelper() {
    }

    public static void compress(File file, int maxKb) {
        if (file == null || !file.isFile() || file.length() <= maxKb * 1024L) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        long limit = maxKb * 1024L;
        byte[] bytes = null;
        while (bitmap != null) {
            for (int quality = 90; quality >= MIN_QUALITY; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                if (bytes.length <= limit) {
                    break;
                }
            }
            if (bytes.length <= limit || bitmap.getWidth() <= 64 || bitmap.getHeight() <= 64) {
                break;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            LogUtil.e("CompressHelper", e.getMessage());
        }
    }
}
