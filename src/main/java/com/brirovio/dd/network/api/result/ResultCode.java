package com.brirovio.dd.network.api.result;

/**
 * The outcome of an API call, as the server's numeric "code" maps it. A code the app does not know,
 * or a reply without a code, is F_UNKNOWN (PayloadCodec.isResponseValid rejects such replies).
 */
public enum ResultCode {
    /** The request was carried out. */
    S_OK(0),
    /** Refused; the reason is in the message. */
    F_FAIL(1),
    /** Missing or malformed parameters. */
    F_PARAM(2),
    /** No signed-in session, or the token expired. */
    F_TOKEN(401),
    /** Not enough diamonds/coins. */
    F_BALANCE(402),
    /** Not allowed (banned from live, a VIP-only gift...). */
    F_FORBIDDEN(403),
    /** Not allowed below the needed noble rank. */
    F_FORBIDDEN_NOBLE(4031),
    /** Not allowed for this kind of account (a guest without a bound phone). */
    F_PERMISSION(4032),
    /** The thing asked for does not exist (any more). */
    F_NOT_FOUND(404),
    /** The live room was restarted: the client must enter it again. */
    F_RESTARTED(409),
    /** Wrong verification code, or it expired. */
    F_SMS_CODE(4100),
    /** Wrong phone or password. */
    F_PASSWORD(4101),
    /** The phone number is already registered. */
    F_EXISTS(4102),
    /** The account has no bound phone. */
    F_NOT_BOUND(4103),
    /** The phone's country code differs from the account's. */
    F_COUNTRY_CODE(4104),
    /** No valid reply. */
    F_UNKNOWN(-1);

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResultCode fromValue(Integer value) {
        if (value == null) {
            return F_UNKNOWN;
        }
        for (ResultCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return F_UNKNOWN;
    }
}
