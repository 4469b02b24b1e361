/*
 * Part of the API server stand-in: profiles and balances (UserViewModel, WalletViewModel,
 * ChatViewModel.sendText, GiftViewModel.getAccount): a user's profile with its relation and counts, profile changes, the
 * diamond and bean balance, bean records, an anchor's live records, the bound phone, the
 * follow-list lock, private texts and paying to open a private chat.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.text;

public final class UserEndpoints implements Endpoints {
    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/user/info", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "uid", viewer);
            world.requireAccount(uid);
            world.visit(viewer, uid);
            return userInfo(world, viewer, uid);
        });

        // Changes the fields the edit sets; the answer is the whole profile after it.
        server.route("/user/update", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            Accounts.Account account = world.requireAccount(uid);
            JsonObject edit = params.has("edit") && params.get("edit").isJsonObject()
                    ? params.getAsJsonObject("edit") : new JsonObject();
            String name = text(edit, "username");
            if (name != null) {
                if (name.trim().isEmpty()) {
                    throw new ApiServer.Fail(Codes.PARAM, "The name cannot be empty");
                }
                account.profile.addProperty("name", name.trim());
            }
            if (text(edit, "avatar") != null) {
                account.profile.addProperty("head", text(edit, "avatar"));
            }
            if (text(edit, "bio") != null) {
                account.profile.addProperty("bio", text(edit, "bio"));
            }
            if (text(edit, "country") != null) {
                account.profile.addProperty("country", text(edit, "country"));
            }
            if (longOf(edit, "birthday", 0) != 0) {
                long birthday = longOf(edit, "birthday", 0);
                account.profile.addProperty("birthday", birthday);
                account.profile.addProperty("age", age(birthday));
            }
            if (edit.has("covers") && edit.get("covers").isJsonArray()) {
                account.profile.add("covers", edit.get("covers").deepCopy());
            }
            return userInfo(world, uid, uid);
        });

        server.route("/user/account", (session, params) ->
                RepoWorld.of(server).accountJson(session.requireUid()));

        server.route("/user/bound-phone", (session, params) -> {
            Accounts.Account account = RepoWorld.of(server).requireAccount(session.requireUid());
            if (RepoWorld.of(server).guests.contains(account.uid)) {
                throw new ApiServer.Fail(Codes.PERMISSION, "Guests cannot bind a phone");
            }
            JsonObject phone = new JsonObject();
            // The app shows "+" before the code.
            phone.addProperty("countryCode", account.hasPhone() ? account.countryCode.replace("+", "") : "");
            phone.addProperty("phone", account.hasPhone() ? account.phone : "");
            return phone;
        });

        server.route("/user/follow-lock", (session, params) -> {
            RepoWorld.of(server).followLocks.put(session.requireUid(), RepoWorld.bool(params, "lock", false));
            return null;
        });

        // The anchor's lives of a day, or of its month with monthMode: hours, valid days, income.
        server.route("/user/live-record", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            boolean month = RepoWorld.bool(params, "monthMode", false);
            long[] range = range(RepoWorld.str(params, "date", ""), month);
            long duration = 0;
            long income = 0;
            java.util.Set<Long> days = new java.util.HashSet<>();
            List<long[]> lives = new ArrayList<>(world.liveRecords.getOrDefault(uid, new ArrayList<>()));
            RepoWorld.Room running = world.rooms.get(uid);
            if (running != null && running.isLive()) {
                lives.add(new long[]{running.startTime, System.currentTimeMillis(), running.diamondSum, 0});
            }
            for (long[] live : lives) {
                if (live[0] >= range[0] && live[0] < range[1]) {
                    duration += live[1] - live[0];
                    income += live[2];
                    days.add(live[0] / 86_400_000L);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("duration", duration / 3_600_000L);
            data.addProperty("timeUnit", "h");
            data.addProperty("validDate", days.size());
            data.addProperty("income", income);
            data.addProperty("bonus", income / 10);
            JsonObject type = new JsonObject();
            type.addProperty("name", "anchor");
            type.addProperty("icon", "");
            type.addProperty("desc", "");
            JsonObject record = new JsonObject();
            record.addProperty("time", duration / 3_600_000L);
            record.addProperty("timeUnit", "h");
            record.addProperty("income", income);
            record.add("type", type);
            record.add("data", data);
            return record;
        });

        // Bean records of a month ("yyyy/MM"), newest first; type REVENUE / EXPENSE or all.
        server.route("/user/beans-records", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long[] range = monthRange(RepoWorld.str(params, "month", ""));
            String type = RepoWorld.str(params, "type", "");
            List<JsonObject> rows = new ArrayList<>();
            long total = 0;
            List<Object[]> records = world.beanRecords.getOrDefault(uid, new ArrayList<>());
            for (int i = records.size() - 1; i >= 0; i--) {
                Object[] r = records.get(i);
                long time = (Long) r[0];
                if (time < range[0] || time >= range[1] || (!type.isEmpty() && !type.equals(r[1]))) {
                    continue;
                }
                long amount = (Long) r[2];
                long signed = "EXPENSE".equals(r[1]) ? -amount : amount;
                total += signed;
                JsonObject row = new JsonObject();
                row.addProperty("title", (String) r[3]);
                row.addProperty("time", time);
                row.addProperty("count", signed);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            data.add("list", ApiServer.array(RepoWorld.page(rows, params)));
            return data;
        });

        // A private text to another user's inbox; refused when that user blocked the sender.
        server.route("/chat/send", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long target = longOf(params, "uid", 0);
            world.requireAccount(target);
            String text = text(params, "text");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiServer.Fail(Codes.PARAM, "Say something");
            }
            if (world.isBlack(target, uid)) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "You cannot message this user");
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("text", text);
            payload.addProperty("textI18n", "");
            JsonObject sent = new JsonObject();
            sent.addProperty("msgId", world.toInbox(uid, target, "USER_TEXT", payload));
            sent.addProperty("time", System.currentTimeMillis());
            return sent;
        });

        // Opening a private chat costs the seed's unlockChatPrice once; the other side earns it.
        server.route("/wallet/unlock-chat", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long target = longOf(params, "uid", 0);
            Accounts.Account account = world.requireAccount(target);
            java.util.Set<Long> unlocked = world.unlockedChats.computeIfAbsent(uid, k -> new java.util.HashSet<>());
            if (!unlocked.contains(target)) {
                long price = world.seed.has("unlockChatPrice") ? world.seed.get("unlockChatPrice").getAsLong() : 0;
                world.pay(uid, price);
                world.earn(target, price, "chat");
                unlocked.add(target);
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", target);
            user.addProperty("name", account.getName());
            user.addProperty("avatar", world.resolve(RepoWorld.str(account.profile, "head", "")));
            return user;
        });
    }

    static JsonObject userInfo(RepoWorld world, long viewer, long uid) {
        Accounts.Account account = world.requireAccount(uid);
        JsonObject info = new JsonObject();
        info.add("userBase", world.userBase(uid));
        JsonObject detail = new JsonObject();
        detail.addProperty("age", ApiServer.intOf(account.profile, "age", 0));
        detail.addProperty("bio", RepoWorld.str(account.profile, "bio", ""));
        JsonElement covers = account.profile.get("covers");
        detail.add("covers", covers == null ? new JsonArray() : covers.deepCopy());
        info.add("userDetail", detail);
        JsonObject privacy = new JsonObject();
        privacy.addProperty("birthday", longOf(account.profile, "birthday", 0));
        info.add("userPrivacy", privacy);
        info.add("relation", world.relation(viewer, uid));
        info.addProperty("fansCount", world.fansCount(uid));
        info.addProperty("followCount", world.followsOf(uid).size());
        long income = 0;
        for (Object[] r : world.beanRecords.getOrDefault(uid, new ArrayList<>())) {
            if ("REVENUE".equals(r[1])) {
                income += (Long) r[2];
            }
        }
        info.addProperty("income", income);
        RepoWorld.Room room = world.rooms.get(uid);
        info.addProperty("liveIcon", room != null && room.isLive() ? world.resolve("{base}/files/live_icon.png") : "");
        info.addProperty("showFollowList", !world.followLocks.getOrDefault(uid, false));
        return info;
    }

    private static int age(long birthday) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(0, age);
    }

    /** [start, end) of a day "yyyy-MM-dd", or of its month; today when unreadable. */
    private static long[] range(String date, boolean month) {
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            start.setTimeInMillis(System.currentTimeMillis());
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (month) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar end = (Calendar) start.clone();
        end.add(month ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }

    /** [start, end) of a month "yyyy/MM"; this month when unreadable. */
    private static long[] monthRange(String month) {
        String day = month.replace('/', '-') + "-01";
        return range(month.isEmpty() ? "" : day, true);
    }
}
