package com.brirovio.dd.network.api.result;

import com.brirovio.dd.data.model.Checkin;

/**
 * The outcome of a login attempt, posted by LoginViewModel.getLoginState():
 * 1 signed in, 2 refused with the server's message, 3 the account has no bound phone,
 * 4 the country code does not match the account, 5 no answer (network) with a message.
 */
public class LoginState {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int NOT_BIND_PHONE = 3;
    public static final int COUNTRY_CODE = 4;
    public static final int ERROR = 5;

    private final int state;
    private final String message;
    private final Checkin checkin;

    public LoginState(int state, String message, Checkin checkin) {
        this.state = state;
        this.message = message;
        this.checkin = checkin;
    }

    public static LoginState success(Checkin checkin) {
        return new LoginState(SUCCESS, null, checkin);
    }

    public static LoginState of(int state, String message) {
        return new LoginState(state, message, null);
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    /** The day's check-in offer that came with the login, or null. */
    public Checkin getCheckin() {
        return checkin;
    }
}
