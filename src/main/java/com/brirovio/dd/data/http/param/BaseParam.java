package com.brirovio.dd.data.http.param;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters every API request carries besides its own: device id, platform, system and app
 * version, language. sIMEI is the device id (also handed to H5 pages by JsBridge.getDevice()).
 */
public class BaseParam {
    private static final String PREFS = "base_param";
    private static final String KEY_DEVICE = "device_id";

    public static String sIMEI = "";
    public static String sVersionName = "";
    public static int sVersionCode;

    /**
     * Reads (or makes once and stores) the device id and the app version. Safe to call again.
     */
    public static synchronized void init(Context context) {
        if (!TextUtils.isEmpty(sIMEI)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE, id).apply();
        }
        sIMEI = id;
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            sVersionName = info.versionName == null ? "" : info.versionName;
            sVersionCode = info.versionCode;
        } catch (Exception e) {
            sVersionName = "";
        }
    }

    /** The common parameters, in the order they are sent. */
    public static Map<String, Object> common() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device", sIMEI);
        map.put("platform", "android");
        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", Build.MODEL == null ? "" : Build.MODEL);
        map.put("version", sVersionName);
        map.put("versionCode", sVersionCode);
        map.put("lang", Locale.getDefault().getLanguage());
        map.put("ts", System.currentTimeMillis());
        return map;
    }
}
