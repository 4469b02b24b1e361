/*
 * Builds path strings for folders in the app's private storage by adding a fixed folder name to
 * either the cache directory or the files directory of MainApplication.getInstance(). Every method
 * only joins strings with File.separator. None of them creates the folder, so a caller must create
 * it before writing files there.
 */
package com.brirovio.dd.paths;

import com.brirovio.dd.MainApplication;

import java.io.File;

public class CacheDirs {
    public static String getSplashAdDir() {
        // Folders under getCacheDir() are ones the platform may clear when storage runs low;
        // folders under getFilesDir() stay until the app deletes them or the user clears app data.
        return MainApplication.getInstance().getCacheDir() + File.separator + "splash_ad";
    }

    public static String getEffectDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "effect";
    }

    public static String getSkinDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "skin";
    }

    public static String getFreeGiftDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "FreeGift";
    }

    public static String getBubbleDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "bubble";
    }

    public static String getCrashLogDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "CrashLog";
    }

    public static String getResourceDir() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "resource";
    }

    public static String getCustomerTitleDir() {
        return MainApplication.getInstance().getCacheDir() + File.separator + "CustomerTitle";
    }

    public static String getSkinRpDir() {
        // Sits inside the folder that getSkinDir returns, so the result is that path plus a
        // separator and rp.
        return MainApplication.getInstance().getFilesDir() + File.separator + "skin" + File.separator + "rp";
    }

    /** Downloaded gift animations (mp4/svga) and the copied built-in ones they play from. */
    public static String getGiftAnimCachePath() {
        return MainApplication.getInstance().getFilesDir() + File.separator + "gift_anim";
    }

    public static String getShareImageDir() {
        return MainApplication.getInstance().getCacheDir() + File.separator + "share_image";
    }
}
