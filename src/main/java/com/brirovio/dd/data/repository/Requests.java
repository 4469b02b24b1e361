package com.brirovio.dd.data.repository;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.network.ApiClient;
import com.brirovio.dd.network.api.ApiCall;
import com.brirovio.dd.network.api.result.ApiResult;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The repositories' and view models' way into {@link ApiClient}: a path, the type of the reply's data and the
 * parameters as name/value pairs. A null value is left out of the request.
 */
public final class Requests {
    private Requests() {
    }

    public static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value != null) {
                params.put(String.valueOf(namesAndValues[i]), value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
        }
        return params;
    }

    /** Sent now; the result lands in the returned LiveData on the main thread. */
    public static <T> LiveData<ApiResult<T>> post(String path, Type dataType, Object... namesAndValues) {
        return ApiClient.getInstance().post(path, params(namesAndValues), dataType);
    }

    /** Sent when the caller enqueues it. */
    public static <T> ApiCall<ApiResult<T>> call(String path, Type dataType, Object... namesAndValues) {
        return ApiClient.getInstance().call(path, params(namesAndValues), dataType);
    }
}
