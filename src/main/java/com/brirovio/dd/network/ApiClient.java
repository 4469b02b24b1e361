package com.brirovio.dd.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.http.param.BaseParam;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.network.api.ApiCall;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.sc.ScUtil;
import com.brirovio.dd.secure.PayloadCodec;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. Every call is a POST of one JSON document to baseUrl + path:
 * <pre>
 *   {"device": .., "platform": .., "version": .., "lang": .., "ts": .., "token": .., "params": {..}}
 * </pre>
 * The document is encrypted with ScUtil.ae and sent as PayloadCodec.wrapData(cipher) =
 * {"data": cipher}; header "sign" is ScUtil.s over PayloadCodec.toSortedQuery(document) (the
 * common fields, not "params") and header "appKey" is ScUtil.ak. A reply {"code", "msg", "data"}
 * has its "data" decrypted by PayloadCodec.unwrapData, is checked by PayloadCodec.isResponseValid
 * and parsed into an ApiResult whose data has the caller's type.
 * <p>
 * The base URL is a setting: setBaseUrl(), else the system property "dd.api.baseUrl", else
 * {@link #DEFAULT_BASE_URL}.
 */
public class ApiClient {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    public static final String BASE_URL_PROPERTY = "dd.api.baseUrl";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static volatile ApiClient instance;
    private static volatile String baseUrl;

    private final OkHttpClient httpClient;
    private final Gson gson = new Gson();
    private volatile Handler mainHandler;

    private ApiClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /** Points the client at another server, e.g. "http://127.0.0.1:40123". */
    public static void setBaseUrl(String url) {
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String url = baseUrl;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        url = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(url)) {
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
        return DEFAULT_BASE_URL;
    }

    /**
     * Runs the call now and hands its result to the returned LiveData on the main thread. A reply
     * with a failure code gives an ApiResult with isSuccess()==false and the server's message; no
     * reply gives F_UNKNOWN with the reason.
     */
    public <T> LiveData<ApiResult<T>> post(String path, Map<String, Object> params, Type dataType) {
        MutableLiveData<ApiResult<T>> liveData = new MutableLiveData<>();
        this.<T>call(path, params, dataType).enqueue(new ApiCallback<ApiResult<T>>() {
            @Override
            public void onSucceed(ApiResult<T> result) {
                liveData.setValue(result);
            }

            @Override
            public void onFailed(String message) {
                liveData.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, message));
            }
        });
        return liveData;
    }

    /**
     * A deferred call: nothing is sent until enqueue. onSucceed gets every valid reply (whatever
     * its code), onFailed the reason when no valid reply came; both on the main thread.
     */
    public <T> ApiCall<ApiResult<T>> call(String path, Map<String, Object> params, Type dataType) {
        return callback -> {
            Call httpCall;
            try {
                httpCall = httpClient.newCall(buildRequest(path, params));
            } catch (RuntimeException e) {
                deliverFailure(callback, e.toString());
                return;
            }
            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    deliverFailure(callback, e.getMessage() == null ? e.toString() : e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    ApiResult<T> result;
                    try {
                        result = readResponse(response, dataType);
                    } catch (IOException | RuntimeException e) {
                        deliverFailure(callback, e.getMessage() == null ? e.toString() : e.getMessage());
                        return;
                    } finally {
                        response.close();
                    }
                    onMain(() -> callback.onSucceed(result));
                }
            });
        };
    }

    /**
     * The same request, run on the calling thread (repositories on a worker thread, coroutines on
     * Dispatchers.IO). No reply gives an F_UNKNOWN result with the reason.
     */
    public <T> ApiResult<T> execute(String path, Map<String, Object> params, Type dataType) {
        try (Response response = httpClient.newCall(buildRequest(path, params)).execute()) {
            return readResponse(response, dataType);
        } catch (IOException | RuntimeException e) {
            return ApiResult.failure(ResultCode.F_UNKNOWN,
                    e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private <T> void deliverFailure(ApiCallback<ApiResult<T>> callback, String message) {
        onMain(() -> callback.onFailed(message));
    }

    private void onMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private Request buildRequest(String path, Map<String, Object> params) {
        Context context = MainApplication.getInstance();
        if (context != null) {
            BaseParam.init(context);
        }
        JsonObject document = new JsonObject();
        for (Map.Entry<String, Object> entry : BaseParam.common().entrySet()) {
            document.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
        }
        String token = UserManager.getInstance().getToken();
        document.addProperty("token", token == null ? "" : token);
        document.add("params", gson.toJsonTree(params == null ? Collections.emptyMap() : params));
        String plain = document.toString();

        String sign = ScUtil.s(context, PayloadCodec.toSortedQuery(plain));
        String body = PayloadCodec.wrapData(ScUtil.ae(context, plain));

        String url = getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
        return new Request.Builder()
                .url(url)
                .header("sign", sign)
                .header("appKey", ScUtil.ak(context))
                .post(RequestBody.create(body, JSON))
                .build();
    }

    private <T> ApiResult<T> readResponse(Response response, Type dataType) throws IOException {
        ResponseBody responseBody = response.body();
        String raw = responseBody == null ? "" : responseBody.string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        String plain = PayloadCodec.unwrapData(raw);
        if (!PayloadCodec.isResponseValid(plain)) {
            throw new IOException("invalid response");
        }
        Type resultType = TypeToken.getParameterized(ApiResult.class,
                dataType == null ? Object.class : dataType).getType();
        try {
            return gson.fromJson(plain, resultType);
        } catch (JsonParseException e) {
            throw new IOException("unparsable response: " + e.getMessage(), e);
        }
    }
}
