/*
 * Part of the API server stand-in: the numeric reply codes, the same as the app's
 * com.brirovio.dd.network.api.result.ResultCode values.
 */
package com.brirovio.stub.server;

public final class Codes {
    public static final int OK = 0;
    public static final int FAIL = 1;
    public static final int PARAM = 2;
    public static final int TOKEN = 401;
    public static final int BALANCE = 402;
    public static final int FORBIDDEN = 403;
    public static final int FORBIDDEN_NOBLE = 4031;
    public static final int PERMISSION = 4032;
    public static final int NOT_FOUND = 404;
    public static final int RESTARTED = 409;
    public static final int SMS_CODE = 4100;
    public static final int PASSWORD = 4101;
    public static final int EXISTS = 4102;
    public static final int NOT_BOUND = 4103;
    public static final int COUNTRY_CODE = 4104;

    private Codes() {
    }
}
