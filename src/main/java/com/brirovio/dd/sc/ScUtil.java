/*
 * Loads the native live-sc library when the class is initialised and exposes its functions as
 * static native methods. ad, ae, dk and s are synchronized on the class, so calls among those four
 * run one at a time.
 */
package com.brirovio.dd.sc;

import android.text.TextUtils;

public class ScUtil {

    static {
        // 包名被改动时拒绝加载
        if (!TextUtils.equals(ScUtil.class.getPackage().getName(), "com.brirovio.dd.sc")) {
            throw new RuntimeException("error");
        }
        try {
            System.loadLibrary("live-sc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ScUtil() {
    }

    public static synchronized native String ad(Object context, String data);

    public static synchronized native String ae(Object context, String data);

    public static native String ak(Object context);

    public static native int cs(Object context);

    public static synchronized native String dk(Object context);

    public static synchronized native String s(Object context, String data);
}
