/*
 * Part of the API server stand-in: sign-in and account endpoints (LoginViewModel's), the SMS
 * codes and the IP-to-country lookup.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonObject;

import java.util.Locale;

import static com.brirovio.stub.server.ApiServer.intOf;
import static com.brirovio.stub.server.ApiServer.required;
import static com.brirovio.stub.server.ApiServer.text;

public final class LoginEndpoints implements Endpoints {
    static final int SMS_LOGIN = 1;
    static final int SMS_REGISTER = 2;
    static final int SMS_RESET = 3;
    static final int SMS_BIND = 4;

    @Override
    public void register(ApiServer server) {
        server.route("/app/ip-country", (session, params) -> {
            JsonObject data = new JsonObject();
            data.addProperty("country", server.countryOfIp(session.getIp()));
            data.addProperty("ip", session.getIp());
            return data;
        });

        server.route("/sms/send", (session, params) -> {
            String countryCode = required(params, "countryCode");
            String phone = phone(params);
            int type = intOf(params, "type", 0);
            Accounts.Account owner = server.accounts().byPhone(phone);
            switch (type) {
                case SMS_LOGIN:
                case SMS_RESET:
                    if (owner == null) {
                        throw new ApiServer.Fail(Codes.NOT_FOUND, "This phone number is not registered");
                    }
                    break;
                case SMS_REGISTER:
                    if (owner != null) {
                        throw new ApiServer.Fail(Codes.EXISTS, "This phone number is already registered");
                    }
                    break;
                case SMS_BIND:
                    long uid = session.requireUid();
                    if (owner != null && owner.uid != uid) {
                        throw new ApiServer.Fail(Codes.EXISTS, "This phone number is already bound to another account");
                    }
                    break;
                default:
                    throw new ApiServer.Fail(Codes.PARAM, "Unknown code type");
            }
            server.sms().send(countryCode, phone, type);
            return null;
        });

        server.route("/sms/check", (session, params) -> {
            checkCode(server, params, intOf(params, "type", 0), false);
            return null;
        });

        server.route("/user/login/phone", (session, params) -> {
            String countryCode = required(params, "countryCode");
            String phone = phone(params);
            String pwd = required(params, "pwd");
            Accounts.Account account = server.accounts().byPhone(phone);
            if (account == null) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "This phone number is not registered");
            }
            if (!Accounts.normalizeCode(countryCode).equals(Accounts.normalizeCode(account.countryCode))) {
                throw new ApiServer.Fail(Codes.COUNTRY_CODE, "The country code does not match this account");
            }
            if (account.password == null || !account.password.equals(pwd)) {
                throw new ApiServer.Fail(Codes.PASSWORD, "Wrong phone number or password");
            }
            return signIn(server, account);
        });

        server.route("/user/login/sms", (session, params) -> {
            String phone = phone(params);
            checkCode(server, params, SMS_LOGIN, true);
            Accounts.Account account = server.accounts().byPhone(phone);
            if (account == null) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "This phone number is not registered");
            }
            return signIn(server, account);
        });

        server.route("/user/register", (session, params) -> {
            String countryCode = required(params, "countryCode");
            String phone = phone(params);
            String pwd = password(params);
            if (server.accounts().byPhone(phone) != null) {
                throw new ApiServer.Fail(Codes.EXISTS, "This phone number is already registered");
            }
            checkCode(server, params, SMS_REGISTER, true);
            Accounts.Account account = server.accounts().create(null, null, countryName(server, countryCode));
            account.countryCode = Accounts.normalizeCode(countryCode);
            account.phone = phone;
            account.password = pwd;
            return signIn(server, account);
        });

        server.route("/user/login/third", (session, params) -> {
            String platform = required(params, "platform");
            String openId = required(params, "openId");
            if (!platform.equals("facebook") && !platform.equals("google")) {
                throw new ApiServer.Fail(Codes.PARAM, "Unknown platform");
            }
            Accounts.Account account = server.accounts().byThirdParty(platform, openId);
            if (account == null) {
                // the platform tells no country: the one the IP lookup gives
                account = server.accounts().create(text(params, "name"), text(params, "avatar"),
                        new Locale("", server.countryOfIp(session.getIp())).getDisplayCountry(Locale.ENGLISH));
                account.platform = platform;
                account.openId = openId;
            }
            return signIn(server, account);
        });

        server.route("/user/pwd/reset", (session, params) -> {
            String phone = phone(params);
            String pwd = password(params);
            Accounts.Account account = server.accounts().byPhone(phone);
            if (account == null) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "This phone number is not registered");
            }
            checkCode(server, params, SMS_RESET, true);
            account.password = pwd;
            return null;
        });

        server.route("/user/phone/bind", (session, params) -> {
            long uid = session.requireUid();
            if (RepoWorld.of(server).guests.contains(uid)) {
                throw new ApiServer.Fail(Codes.PERMISSION, "Guests cannot bind a phone");
            }
            String countryCode = required(params, "countryCode");
            String phone = phone(params);
            String pwd = password(params);
            Accounts.Account owner = server.accounts().byPhone(phone);
            if (owner != null && owner.uid != uid) {
                throw new ApiServer.Fail(Codes.EXISTS, "This phone number is already bound to another account");
            }
            checkCode(server, params, SMS_BIND, true);
            Accounts.Account account = server.accounts().byUid(uid);
            account.countryCode = Accounts.normalizeCode(countryCode);
            account.phone = phone;
            account.password = pwd;
            return null;
        });

        server.route("/user/logout", (session, params) -> {
            if (session.getToken() != null) {
                server.sessions().remove(session.getToken());
            }
            return null;
        });

        server.route("/user/checkin", (session, params) -> checkin(server, session.requireUid()));
    }

    private static JsonObject signIn(ApiServer server, Accounts.Account account) {
        JsonObject data = new JsonObject();
        data.add("user", account.toUserJson(server.sessions().create(account.uid)));
        data.add("checkin", checkin(server, account.uid));
        return data;
    }

    /** The check-in offer: seed "checkinUrl" (none when absent). */
    private static JsonObject checkin(ApiServer server, long uid) {
        String url = text(server.seed(), "checkinUrl");
        JsonObject checkin = new JsonObject();
        checkin.addProperty("checkinUrl", url == null ? "" : url);
        checkin.addProperty("showCheckin", url != null && !url.isEmpty());
        checkin.addProperty("hadCheckin", false);
        return checkin;
    }

    private static String phone(JsonObject params) {
        String phone = required(params, "phone").replace(" ", "");
        if (!phone.matches("[0-9]{5,15}")) {
            throw new ApiServer.Fail(Codes.PARAM, "Invalid phone number");
        }
        return phone;
    }

    private static String password(JsonObject params) {
        String pwd = required(params, "pwd");
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw new ApiServer.Fail(Codes.PARAM, "The password must have 6 to 16 characters");
        }
        return pwd;
    }

    private static void checkCode(ApiServer server, JsonObject params, int type, boolean consume) {
        String countryCode = required(params, "countryCode");
        String phone = phone(params);
        String code = required(params, "code");
        if (!server.sms().check(countryCode, phone, type, code, consume)) {
            throw new ApiServer.Fail(Codes.SMS_CODE, "Wrong or expired verification code");
        }
    }

    /** Seed "countryNames" {"+1": "United States"}; "" when unknown. */
    private static String countryName(ApiServer server, String countryCode) {
        JsonObject names = server.seed().has("countryNames") ? server.seed().getAsJsonObject("countryNames") : null;
        String key = countryCode == null ? null : Accounts.normalizeCode(countryCode);
        if (names != null && key != null && names.has(key)) {
            return names.get(key).getAsString();
        }
        return "";
    }
}
