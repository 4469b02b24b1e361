/*
 * Part of the API server stand-in: the user accounts, seeded from stub-seed.json "users" and
 * changed by registration, third-party sign-in, password reset and phone binding. Each account
 * keeps its profile as a JSON object in the app's UserBase/User field names ("name", "head",
 * "country", "gender", "level", ...), which other endpoint groups read and change.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {
    public static final class Account {
        public final long uid;
        public final long shortId;
        public String countryCode;
        public String phone;
        public String password;
        public String platform;
        public String openId;
        /** UserBase-shaped profile plus "age", "bio", "covers", "birthday". */
        public final JsonObject profile;

        Account(long uid, long shortId, JsonObject profile) {
            this.uid = uid;
            this.shortId = shortId;
            this.profile = profile;
            profile.addProperty("uid", uid);
            profile.addProperty("shortId", shortId);
            if (!profile.has("shorIdType")) {
                // a plain (not bright) id; the app hides the bright-id badge for it
                profile.addProperty("shorIdType", "normal");
            }
        }

        public boolean hasPhone() {
            return phone != null && !phone.isEmpty();
        }

        public String getName() {
            JsonElement name = profile.get("name");
            return name == null || name.isJsonNull() ? "" : name.getAsString();
        }

        /** The app's User for this account, with the session token. */
        public JsonObject toUserJson(String token) {
            JsonObject user = profile.deepCopy();
            user.addProperty("token", token);
            return user;
        }
    }

    private final Map<Long, Account> byUid = new LinkedHashMap<>();
    private long nextUid = 10001;
    private long nextShortId = 100001;

    Accounts(JsonArray seedUsers) {
        if (seedUsers == null) {
            return;
        }
        for (JsonElement element : seedUsers) {
            JsonObject u = element.getAsJsonObject();
            long uid = u.get("uid").getAsLong();
            long shortId = u.has("shortId") ? u.get("shortId").getAsLong() : uid + 90000;
            JsonObject profile = u.has("profile") ? u.getAsJsonObject("profile").deepCopy() : new JsonObject();
            Account account = new Account(uid, shortId, profile);
            account.countryCode = str(u, "countryCode");
            account.phone = str(u, "phone");
            account.password = str(u, "password");
            account.platform = str(u, "platform");
            account.openId = str(u, "openId");
            byUid.put(uid, account);
            nextUid = Math.max(nextUid, uid + 1);
            nextShortId = Math.max(nextShortId, shortId + 1);
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public synchronized Account byUid(long uid) {
        return byUid.get(uid);
    }

    /** The account with this phone, whatever its country code; null when none. */
    public synchronized Account byPhone(String phone) {
        for (Account a : byUid.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byPhone(String countryCode, String phone) {
        Account a = byPhone(phone);
        return a != null && normalizeCode(countryCode).equals(normalizeCode(a.countryCode)) ? a : null;
    }

    public synchronized Account byThirdParty(String platform, String openId) {
        for (Account a : byUid.values()) {
            if (platform != null && platform.equals(a.platform) && openId != null && openId.equals(a.openId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(byUid.values());
    }

    /** A new account; name "" gives "User<shortId>". */
    public synchronized Account create(String name, String avatar, String country) {
        long shortId = nextShortId++;
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name == null || name.isEmpty() ? "User" + shortId : name);
        profile.addProperty("head", avatar == null ? "" : avatar);
        profile.addProperty("country", country == null ? "" : country);
        profile.addProperty("gender", "male");
        profile.addProperty("level", 1);
        profile.addProperty("vipLevel", "none");
        profile.addProperty("nobleLevel", "");
        profile.add("labelList", new JsonArray());
        profile.addProperty("isMystery", false);
        profile.addProperty("age", 0);
        profile.addProperty("bio", "");
        profile.add("covers", new JsonArray());
        profile.addProperty("birthday", 0L);
        Account account = new Account(nextUid++, shortId, profile);
        byUid.put(account.uid, account);
        return account;
    }

    /** "+1", "1" and " +1 " are the same code. */
    public static String normalizeCode(String code) {
        if (code == null) {
            return "";
        }
        String c = code.trim();
        return c.startsWith("+") ? c : "+" + c;
    }
}
