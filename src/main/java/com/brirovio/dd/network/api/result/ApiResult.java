package com.brirovio.dd.network.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * One API reply: {"code": 0, "msg": "...", "data": ...}. Parsed by Gson (ApiClient, and
 * PayloadCodec.isResponseValid); the data's type is given by the caller of ApiClient.
 * Kotlin callers use data()/code()/message(), Java callers the getters.
 */
public class ApiResult<T> {
    @SerializedName("code")
    private Integer code;
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;
    @SerializedName("data")
    private T data;

    public ApiResult() {
    }

    public ApiResult(ResultCode code, String msg, T data) {
        this.code = code == null ? null : code.getValue();
        this.msg = msg;
        this.data = data;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(ResultCode.S_OK, null, data);
    }

    public static <T> ApiResult<T> failure(ResultCode code, String msg) {
        return new ApiResult<>(code, msg, null);
    }

    public boolean isSuccess() {
        return getResultCode() == ResultCode.S_OK;
    }

    public T getData() {
        return data;
    }

    public T data() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return msg;
    }

    public String message() {
        return msg;
    }

    public String getMsg() {
        return msg;
    }

    /** The server's numeric code, null when the reply had none. */
    public Integer getRawCode() {
        return code;
    }

    public ResultCode getResultCode() {
        return ResultCode.fromValue(code);
    }

    public ResultCode getCode() {
        return getResultCode();
    }

    public ResultCode code() {
        return getResultCode();
    }

    public ResultCode getStatus() {
        return getResultCode();
    }

    public ApiError getError() {
        return ApiError.of(getResultCode());
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
