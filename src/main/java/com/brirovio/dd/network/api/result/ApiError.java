package com.brirovio.dd.network.api.result;

/**
 * The failure side of {@link ResultCode}: ApiResult.getError() gives the ApiError of a failed
 * result and null for a successful one.
 */
public enum ApiError {
    F_FAIL,
    F_PARAM,
    F_TOKEN,
    F_BALANCE,
    F_FORBIDDEN,
    F_FORBIDDEN_NOBLE,
    F_PERMISSION,
    F_NOT_FOUND,
    F_RESTARTED,
    F_SMS_CODE,
    F_PASSWORD,
    F_EXISTS,
    F_NOT_BOUND,
    F_COUNTRY_CODE,
    /** No valid reply: network failure, unparsable or unknown answer. */
    F_UNKNOWN;

    public static ApiError of(ResultCode code) {
        if (code == null) {
            return F_UNKNOWN;
        }
        if (code == ResultCode.S_OK) {
            return null;
        }
        return valueOf(code.name());
    }
}
