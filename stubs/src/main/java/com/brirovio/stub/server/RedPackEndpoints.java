/*
 * Part of the API server stand-in: red packs and turntables of live rooms (RedPackViewModel,
 * TurntableViewModel). A viewer gives a pack of diamonds split into random shares that others
 * open once each (a "full" pack comes down as a red-pack rain after FULL_DELAY), and each user's
 * records of them; an anchor sets up its turntable and turns it on, and viewers pay to spin it.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.brirovio.stub.server.ApiServer.intOf;
import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.required;

public final class RedPackEndpoints implements Endpoints {
    public static final long FULL_DELAY = 60_000L;
    static final long RAIN_MILLIS = 30_000L;
    /** How long a full pack waits before its rain: FULL_DELAY, a setting (tests shorten it). */
    public static volatile long fullDelay = FULL_DELAY;

    private final Random random = new Random();

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/redpack/state", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long room = longOf(params, "uid", 0);
            JsonObject info = new JsonObject();
            long[] rain = world.rpRains.get(room);
            if (rain != null && rain[2] > System.currentTimeMillis()) {
                JsonObject rp = new JsonObject();
                rp.addProperty("id", rain[0]);
                rp.addProperty("startTime", rain[1]);
                rp.addProperty("endTime", rain[2]);
                info.add("rpRain", rp);
            } else {
                info.add("rpRain", JsonNull.INSTANCE);
            }
            JsonArray packs = new JsonArray();
            for (RepoWorld.RedPack pack : world.redPacks.values()) {
                if (pack.room == room && !pack.rain && !pack.shares.isEmpty() && !pack.opened.containsKey(uid)) {
                    packs.add(packJson(world, pack));
                }
            }
            info.add("redPackList", packs);
            info.addProperty("showRedPack", world.rooms.containsKey(room) && world.rooms.get(room).isLive());
            return info;
        });

        server.route("/redpack/price", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonElement prices = world.seedCopy("redPack");
            JsonObject data = prices == null ? new JsonObject() : prices.getAsJsonObject();
            data.addProperty("balance", world.wallet(uid)[0]);
            return data;
        });

        server.route("/redpack/send", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "uid", 0));
            String type = required(params, "type");
            long amount = longOf(params, "amount", 0);
            int count = intOf(params, "count", 0);
            if (count <= 0 || amount < count) {
                throw new ApiServer.Fail(Codes.PARAM, "Each share needs at least one diamond");
            }
            world.pay(uid, amount);
            RepoWorld.RedPack pack = new RepoWorld.RedPack();
            pack.id = world.nextId++;
            pack.room = room.liveId;
            pack.giver = uid;
            pack.amount = amount;
            pack.count = count;
            pack.openTime = System.currentTimeMillis() + ("full".equals(type) ? fullDelay : 0);
            pack.shares.addAll(split(amount, count));
            world.redPacks.put(pack.id, pack);
            pack.rain = "full".equals(type);
            if (pack.rain) {
                // A full pack comes down as a red-pack rain when it opens; the rain's id is the pack's.
                long[] rain = {pack.id, pack.openTime, pack.openTime + RAIN_MILLIS};
                world.rpRains.put(room.liveId, rain);
                JsonObject rp = new JsonObject();
                rp.addProperty("id", rain[0]);
                rp.addProperty("startTime", rain[1]);
                rp.addProperty("endTime", rain[2]);
                world.toRoom(room.liveId, "LIVE_RED_PACK_RAIN", uid, rp);
            } else {
                world.toRoom(room.liveId, "LIVE_RED_PACK", uid, packJson(world, pack));
            }
            return null;
        });

        // One share per user; the amount goes to the opener's diamonds.
        server.route("/redpack/open", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.RedPack pack = world.redPacks.get(longOf(params, "id", 0));
            if (pack == null || pack.shares.isEmpty()) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "The red pack is gone");
            }
            if (pack.openTime > System.currentTimeMillis()) {
                throw new ApiServer.Fail(Codes.FAIL, "Not open yet");
            }
            if (pack.opened.containsKey(uid)) {
                throw new ApiServer.Fail(Codes.FAIL, "You already opened it");
            }
            long share = pack.shares.remove(0);
            pack.opened.put(uid, share);
            world.wallet(uid)[0] += share;
            JsonObject data = new JsonObject();
            data.addProperty("amount", share);
            return data;
        });

        // Packs the user gave and shares the user opened, newest first.
        server.route("/redpack/records", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<JsonObject> rows = new ArrayList<>();
            for (RepoWorld.RedPack pack : world.redPacks.values()) {
                if (pack.giver == uid) {
                    rows.add(record(pack.id, true, pack.amount, pack.count, pack.openTime, null));
                }
                Long share = pack.opened.get(uid);
                if (share != null) {
                    Accounts.Account giver = world.account(pack.giver);
                    rows.add(record(pack.id, false, share, 1, pack.openTime, giver == null ? "" : giver.getName()));
                }
            }
            rows.sort((a, b) -> Long.compare(longOf(b, "time", 0), longOf(a, "time", 0)));
            return ApiServer.array(rows);
        });

        // Viewers get another anchor's turntable only while it is on (the room shows its icon then).
        server.route("/turntable/get", (session, params) -> {
            long me = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "uid", 0);
            world.requireAccount(uid);
            JsonObject turntable = turntable(world, uid);
            return uid == me || RepoWorld.bool(turntable, "started", false) ? turntable.deepCopy() : null;
        });

        // Two to eight options of at most 20 characters; the price of a spin is at least 1.
        server.route("/turntable/save", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String title = required(params, "title");
            long price = longOf(params, "price", 0);
            List<String> options = RepoWorld.strings(params.get("options"));
            options.removeIf(option -> option == null || option.trim().isEmpty());
            if (price < 1 || options.size() < 2 || options.size() > 8) {
                throw new ApiServer.Fail(Codes.PARAM, "Set a price and two to eight options");
            }
            for (String option : options) {
                if (option.length() > 20) {
                    throw new ApiServer.Fail(Codes.PARAM, "An option has at most 20 characters");
                }
            }
            JsonObject turntable = turntable(world, uid);
            turntable.addProperty("title", title);
            turntable.addProperty("price", price);
            turntable.add("options", RepoWorld.toArray(options));
            return turntable.deepCopy();
        });

        server.route("/turntable/toggle", (session, params) -> {
            long uid = session.requireUid();
            JsonObject turntable = turntable(RepoWorld.of(server), uid);
            boolean on = !RepoWorld.bool(turntable, "started", false);
            turntable.addProperty("started", on);
            RepoWorld.of(server).toRoom(uid, "LIVE_ROULETTE_ONOFF", uid, LiveEndpoints.onoff(on, uid));
            return null;
        });

        server.route("/turntable/play", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long anchor = longOf(params, "uid", 0);
            world.requireAccount(anchor);
            JsonObject turntable = turntable(world, anchor);
            if (!RepoWorld.bool(turntable, "started", false)) {
                throw new ApiServer.Fail(Codes.FAIL, "The turntable is off");
            }
            long price = longOf(turntable, "price", 0);
            world.pay(uid, price);
            world.earn(anchor, price, "turntable");
            List<String> options = RepoWorld.strings(turntable.get("options"));
            Accounts.Account player = world.requireAccount(uid);
            int index = options.isEmpty() ? -1 : random.nextInt(options.size());
            turntable.addProperty("lastResult", index < 0 ? "" : options.get(index));
            turntable.addProperty("lastUserName", player.getName());
            turntable.addProperty("lastUserHead", world.resolve(RepoWorld.str(player.profile, "head", "")));
            JsonObject roulette = new JsonObject();
            roulette.addProperty("index", index);
            roulette.add("options", RepoWorld.toArray(options));
            world.toRoom(anchor, "LIVE_ROULETTE_RESULT", uid, roulette);
            return turntable.deepCopy();
        });
    }

    /** The anchor's turntable, made from the seed's the first time (off). */
    private static JsonObject turntable(RepoWorld world, long uid) {
        return world.turntables.computeIfAbsent(uid, k -> {
            JsonElement seeded = world.seedCopy("turntable");
            JsonObject t = seeded == null ? new JsonObject() : seeded.getAsJsonObject();
            t.addProperty("id", uid);
            t.addProperty("started", false);
            if (!t.has("options")) {
                t.add("options", new JsonArray());
            }
            return t;
        });
    }

    private static JsonObject record(long id, boolean sent, long amount, int count, long time, String userName) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("sent", sent);
        row.addProperty("amount", amount);
        row.addProperty("count", count);
        row.addProperty("time", time);
        row.addProperty("userName", userName);
        return row;
    }

    private static JsonObject packJson(RepoWorld world, RepoWorld.RedPack pack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", pack.id);
        json.add("user", world.userBase(pack.giver));
        json.addProperty("amount", pack.amount);
        json.addProperty("count", pack.count);
        json.addProperty("openTime", pack.openTime);
        return json;
    }

    /** amount split into count random shares of at least one. */
    private List<Long> split(long amount, int count) {
        List<Long> shares = new ArrayList<>();
        long left = amount;
        for (int i = count; i > 1; i--) {
            long max = Math.max(1, (left - (i - 1)) * 2 / i);
            long share = 1 + (max > 1 ? (long) (random.nextDouble() * (max - 1)) : 0);
            share = Math.min(share, left - (i - 1));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }
}
