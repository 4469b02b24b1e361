/*
 * Static helpers for request and response text. toSortedQuery flattens a JSON object into a sorted
 * key=value& string. wrapData places text under a data key. unwrapData replaces a response's data
 * string with the JSON that ScUtil.ad returns for it. isResponseValid parses a response into
 * ApiResult with Gson. Every method is synchronized on the class, so calls from any thread run one
 * at a time. JSON parse failures give an empty string or false instead of an exception.
 */
package com.brirovio.dd.secure;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.sc.ScUtil;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadCodec {
    // 按键名排序拼接成 key=value&，跳过 params 字段
    public static synchronized String toSortedQuery(String args) {
        try {
            // TreeMap orders keys by their natural String order. For example,
            // {"b":2,"a":1,"params":{}} becomes a=1&b=2&: params is dropped and an ampersand
            // trails the last pair.
            SortedMap<String, Object> map = new TreeMap<>();
            StringBuilder query = new StringBuilder();
            JSONObject obj = new JSONObject(args);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (!key.equals("params")) {
                    map.put(key, obj.get(key));
                }
            }
            Set<String> keys = map.keySet();
            for (String key : keys) {
                // Values are appended through their string form, so a nested object or array shows
                // up as its JSON text and a JSON null shows up as null.
                query.append(key).append("=").append(map.get(key)).append("&");
            }
            return query.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static synchronized String wrapData(String plain) {
        JSONObject object = new JSONObject();
        try {
            object.put("data", plain);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static synchronized String unwrapData(String resp) {
        try {
            JSONObject data = new JSONObject(resp);
            // A missing, null or empty data value returns resp unchanged.
            if (!data.isNull("data")) {
                String cipher = data.optString("data");
                if (!TextUtils.isEmpty(cipher)) {
                    String decrypted = ScUtil.ad(MainApplication.getInstance(), cipher);
                    // Only output that starts with { or [ is parsed and put back as an object or
                    // array. Any other output makes the whole result an empty string, not resp.
                    if (decrypted.startsWith("{")) {
                        JSONObject object = new JSONObject(decrypted);
                        data.remove("data");
                        data.put("data", object);
                        return data.toString();
                    } else if (decrypted.startsWith("[")) {
                        JSONArray array = new JSONArray(decrypted);
                        data.remove("data");
                        data.put("data", array);
                        return data.toString();
                    } else {
                        return "";
                    }
                } else {
                    return resp;
                }
            } else {
                return resp;
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    public static synchronized boolean isResponseValid(String resp) {
        try {
            ApiResult result = new Gson().fromJson(resp, ApiResult.class);
            // Gson returns null for empty input, so the call here throws, the exception is caught
            // and the method returns false. Otherwise only F_UNKNOWN counts as invalid.
            return result.getResultCode() != ResultCode.F_UNKNOWN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
