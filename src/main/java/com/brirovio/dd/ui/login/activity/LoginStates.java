/*
 * Maps one LoginState to the screen's reaction, shared by the login, SMS and set-password screens
 * that observe getLoginState. On success it hides loading, opens the main screen and finishes the
 * caller. Every other state shows an error: a fixed text for the two known codes, otherwise the
 * server's message.
 */
package com.brirovio.dd.ui.login.activity;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.LoginState;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.base.BaseActivity;

/**
 * What the sign-in screens do with a LoginState: main (a new task) on success, else the reason.
 */
final class LoginStates {
    private LoginStates() {
    }

    static void handle(BaseActivity activity, LoginState loginState) {
        switch (loginState.getState()) {
            case LoginState.SUCCESS:
                activity.hideLoading();
                activity.startActivity(MainActivity.createIntentWithFlags(activity, loginState.getCheckin(), true));
                // Finishes the sign-in screen that called handle; main passes on the check-in
                // value from the state.
                activity.finish();
                break;
            case LoginState.NOT_BIND_PHONE:
                activity.showError(R.string.login_account_not_bind_phone, false);
                break;
            case LoginState.COUNTRY_CODE:
                activity.showError(R.string.country_code_alter, false);
                break;
            default:
                activity.showError(loginState.getMessage(), false);
                break;
        }
    }
}
