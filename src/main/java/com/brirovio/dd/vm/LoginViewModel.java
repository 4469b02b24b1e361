package com.brirovio.dd.vm;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.core.im.ImManager;
import com.brirovio.dd.data.model.Checkin;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.LoginState;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.annotations.SerializedName;

/**
 * Signing in and out: phone + password, phone + SMS code, registration, third-party sign-in
 * (Facebook/Google), SMS codes, password reset, phone binding. A successful sign-in stores the
 * user and its token in UserManager and posts LoginState 1 to getLoginState().
 */
public class LoginViewModel extends ViewModel {
    /** SMS code purposes, as PhoneSMSActivity's type. */
    public static final int SMS_LOGIN = 1;
    public static final int SMS_REGISTER = 2;
    public static final int SMS_RESET = 3;
    public static final int SMS_BIND = 4;

    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_GOOGLE = "google";

    private final MutableLiveData<LoginState> loginState = new MutableLiveData<>();

    /** The data of a sign-in reply: the user with its token, and the day's check-in offer. */
    public static class LoginReply {
        @SerializedName("user")
        public User user;
        @SerializedName("checkin")
        public Checkin checkin;
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    public LiveData<LoginState> getLoginState() {
        return loginState;
    }

    /** Phone + password. The outcome comes through getLoginState(). */
    public void login(Activity activity, String countryCode, String phone, String pwd) {
        signIn(Requests.call("/user/login/phone", LoginReply.class,
                "countryCode", countryCode, "phone", phone, "pwd", pwd));
    }

    /** Phone + SMS code (PhoneSMSActivity, type 1). */
    public void loginWithSmsCode(String countryCode, String phone, String code) {
        signIn(Requests.call("/user/login/sms", LoginReply.class,
                "countryCode", countryCode, "phone", phone, "code", code));
    }

    /** A new account for a verified phone (SetPwdActivity after type 2); signs it in. */
    public void register(String countryCode, String phone, String code, String pwd) {
        signIn(Requests.call("/user/register", LoginReply.class,
                "countryCode", countryCode, "phone", phone, "code", code, "pwd", pwd));
    }

    /**
     * Sign-in with an account of another platform (PLATFORM_FACEBOOK / PLATFORM_GOOGLE): its
     * account id, name and picture as the platform's sign-in gave them.
     */
    public void loginWithThirdParty(String platform, String openId, String name, String avatar) {
        signIn(Requests.call("/user/login/third", LoginReply.class,
                "platform", platform, "openId", openId, "name", name, "avatar", avatar));
    }

    private void signIn(com.brirovio.dd.network.api.ApiCall<ApiResult<LoginReply>> call) {
        call.enqueue(new ApiCallback<ApiResult<LoginReply>>() {
            @Override
            public void onSucceed(ApiResult<LoginReply> result) {
                loginState.setValue(toLoginState(result));
            }

            @Override
            public void onFailed(String message) {
                loginState.setValue(LoginState.of(LoginState.ERROR, message));
            }
        });
    }

    private LoginState toLoginState(ApiResult<LoginReply> result) {
        if (result.isSuccess()) {
            LoginReply reply = result.getData();
            if (reply == null || reply.user == null || TextUtils.isEmpty(reply.user.getToken())) {
                return LoginState.of(LoginState.FAILED, result.getMessage());
            }
            UserManager.getInstance().login(reply.user);
            ImManager.connect();
            return LoginState.success(reply.checkin);
        }
        ResultCode code = result.getResultCode();
        if (code == ResultCode.F_NOT_BOUND) {
            return LoginState.of(LoginState.NOT_BIND_PHONE, result.getMessage());
        } else if (code == ResultCode.F_COUNTRY_CODE) {
            return LoginState.of(LoginState.COUNTRY_CODE, result.getMessage());
        } else if (code == ResultCode.F_UNKNOWN) {
            return LoginState.of(LoginState.ERROR, result.getMessage());
        }
        return LoginState.of(LoginState.FAILED, result.getMessage());
    }

    /**
     * Signs out: tells the server (with the token still set) and forgets the user here.
     */
    public void logout() {
        if (UserManager.getInstance().isLoggedIn()) {
            Requests.<Object>call("/user/logout", Object.class).enqueue(Callbacks.ignore());
        }
        UserManager.getInstance().clear();
    }

    /** The day's check-in offer of the signed-in user. */
    public LiveData<ApiResult<Checkin>> getCheckin() {
        return Requests.post("/user/checkin", Checkin.class);
    }

    /** Sends a password-reset code to the phone (the account's security settings). */
    public LiveData<ApiResult<Object>> requestSmsCode(String countryCode, String phone) {
        return requestSmsCode(countryCode, phone, SMS_RESET);
    }

    /** Sends a code for the given purpose (SMS_LOGIN, SMS_REGISTER, SMS_RESET, SMS_BIND). */
    public LiveData<ApiResult<Object>> requestSmsCode(String countryCode, String phone, int type) {
        return Requests.post("/sms/send", Object.class,
                "countryCode", countryCode, "phone", phone, "type", type);
    }

    /** Checks a password-reset code without using it up. */
    public LiveData<ApiResult<Object>> checkSmsCode(String countryCode, String phone, String code) {
        return checkSmsCode(countryCode, phone, code, SMS_RESET);
    }

    public LiveData<ApiResult<Object>> checkSmsCode(String countryCode, String phone, String code, int type) {
        return Requests.post("/sms/check", Object.class,
                "countryCode", countryCode, "phone", phone, "code", code, "type", type);
    }

    /** Sets a new password with a verified code (forgotten or changed password). */
    public LiveData<ApiResult<Object>> resetPassword(String countryCode, String phone, String code, String pwd) {
        return Requests.post("/user/pwd/reset", Object.class,
                "countryCode", countryCode, "phone", phone, "code", code, "pwd", pwd);
    }

    /** Binds a verified phone (and a password for it) to the signed-in account. */
    public LiveData<ApiResult<Object>> bindPhone(String countryCode, String phone, String code, String pwd) {
        return Requests.post("/user/phone/bind", Object.class,
                "countryCode", countryCode, "phone", phone, "code", code, "pwd", pwd);
    }
}
