/*
 * Part of the API server stand-in: gifts in live rooms (GiftViewModel, LiveItemsViewModel): the
 * gift panel, sending (paid in diamonds, earned by the receiver as beans, counted in the room's
 * total, the hour rank, the room's givers, its wish pool and a running PK; a gift may need a VIP
 * level or noble rank; a drawn path, a luck win and the combo loop reached go to the room too), the
 * backpack, the viewer's items in a room, and the free gift that fills while a viewer watches and
 * can be bought with beans (a sent one's fireworks go to the room).
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brirovio.stub.server.ApiServer.longOf;

public final class GiftEndpoints implements Endpoints {
    private static final long HOUR = 3_600_000L;
    /** The giftType of a gift sent from the backpack: paid from it instead of diamonds. */
    static final int BACKPACK_TYPE = 3;

    /** A sender's gifts of one kind in a room, each within COMBO_MS of the last, are one combo. */
    private static final long COMBO_MS = 3_000L;
    private final Map<String, long[]> combos = new HashMap<>();

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/gift/list", (session, params) -> {
            JsonElement categories = RepoWorld.of(server).seedCopy("giftCategories");
            return categories == null ? new JsonArray() : categories;
        });

        server.route("/gift/send", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject gift = gift(world, longOf(params, "gid", 0));
            if (gift == null) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "No such gift");
            }
            long count = longOf(params, "count", 1);
            if (count <= 0) {
                throw new ApiServer.Fail(Codes.PARAM, "Bad count");
            }
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            long target = longOf(params, "targetUid", room.liveId);
            if (target != room.liveId && !room.guests.contains(target)) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "The receiver is not in this live");
            }
            if (target == uid) {
                throw new ApiServer.Fail(Codes.FAIL, "You cannot send gifts to yourself");
            }
            if (rank(world.vipLevelOf(uid)) < rank(RepoWorld.str(gift, "vip", ""))) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "This gift needs a higher VIP level");
            }
            JsonObject sender = world.userBase(uid);
            if (rank(sender == null ? "" : RepoWorld.str(sender, "nobleLevel", "")) < rank(RepoWorld.str(gift, "noble", ""))) {
                throw new ApiServer.Fail(Codes.FORBIDDEN_NOBLE, "This gift needs a higher noble rank");
            }
            long total = longOf(gift, "price", 0) * count;
            if (longOf(params, "giftType", 0) == BACKPACK_TYPE) {
                Map<Long, Long> bag = bag(world, uid);
                long left = bag.getOrDefault(longOf(gift, "gid", 0), 0L) - count;
                if (left < 0) {
                    throw new ApiServer.Fail(Codes.FAIL, "Not enough in the backpack");
                }
                bag.put(longOf(gift, "gid", 0), left);
            } else {
                world.pay(uid, total);
            }
            world.earn(target, total, RepoWorld.str(gift, "name", "gift"));
            credit(world, room, uid, total);
            if (target == room.liveId) {
                for (JsonObject wish : room.wishGifts) {
                    if (longOf(wish, "gid", -1) == longOf(gift, "gid", 0)) {
                        wish.addProperty("receiveCount", ApiServer.intOf(wish, "receiveCount", 0) + (int) count);
                        room.wishUsers.add(uid);
                        world.toRoom(room.liveId, "LIVE_WISH_CHANGE", uid, world.wishJson(room));
                    }
                }
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("gid", longOf(gift, "gid", 0));
            sent.addProperty("count", count);
            sent.addProperty("iconUrl", RepoWorld.str(gift, "iconUrl", ""));
            sent.addProperty("loopId", longOf(params, "loopId", 0));
            sent.addProperty("loopCount", loop(room.liveId, uid, longOf(gift, "gid", 0)));
            sent.addProperty("pub", true);
            for (String animation : new String[]{"svgaUrl", "mp4Url"}) {
                if (gift.has(animation)) {
                    sent.add(animation, gift.get(animation));
                }
            }
            world.toRoom(room.liveId, "LIVE_USER_GIFT", uid, sent);
            if (target == room.liveId && gift.has("faceEffect")) {
                // A gift with a face effect: the anchor's app downloads its bundle and wears it a while.
                world.toHost(room.liveId, "LIVE_FACE_EFFECT", uid, gift.getAsJsonObject("faceEffect"));
            }
            String path = RepoWorld.str(params, "from", "");
            if (RepoWorld.bool(gift, "pathGift", false) && path.startsWith("[")) {
                JsonObject drawn = new JsonObject();
                drawn.addProperty("gid", longOf(gift, "gid", 0));
                drawn.addProperty("iconUrl", RepoWorld.str(gift, "iconUrl", ""));
                drawn.add("points", com.google.gson.JsonParser.parseString(path));
                world.toRoom(room.liveId, "LIVE_DRAW_GIFT", uid, drawn);
            }
            if ("luck".equals(RepoWorld.str(gift, "tag", ""))) {
                luck(world, room, uid, gift, count, total);
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("hot", room.audienceCount());
            statistics.addProperty("rank", hourPlace(world, room.liveId));
            statistics.addProperty("diamondCount", room.diamondSum);
            world.toRoom(room.liveId, "LIVE_DIAMOND_CHANGE", uid, statistics);
            // The room's web banner (the entry's h5BannerUrl) gets the diamonds received.
            JsonObject banner = new JsonObject();
            banner.addProperty("id", "event");
            banner.addProperty("json", "{\"diamonds\":" + room.diamondSum + "}");
            world.toRoom(room.liveId, "LIVE_H5_BANNER_DATA", uid, banner);
            PkEndpoints.publishBoard(world, room.liveId);
            return null;
        });

        // The backpack page: the gifts the viewer has in the backpack, sent with giftType 3.
        server.route("/gift/backpack", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonArray gifts = new JsonArray();
            for (Map.Entry<Long, Long> e : bag(world, uid).entrySet()) {
                JsonObject gift = gift(world, e.getKey());
                if (gift != null && e.getValue() > 0) {
                    gift = gift.deepCopy();
                    gift.addProperty("count", e.getValue());
                    gift.addProperty("giftType", BACKPACK_TYPE);
                    gifts.add(gift);
                }
            }
            return gifts;
        });

        // Rooms ranked by the diamonds received this hour; self is the asked room's place.
        server.route("/gift/hour-rank", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long liveId = longOf(params, "liveId", 0);
            Map<Long, Long> hour = world.hourRanks.getOrDefault(currentHour(), new HashMap<>());
            List<Map.Entry<Long, Long>> entries = new ArrayList<>(hour.entrySet());
            entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<JsonObject> ranks = new ArrayList<>();
            for (Map.Entry<Long, Long> e : entries) {
                JsonObject rank = giftRank(world, viewer, e.getKey(), e.getValue());
                if (rank != null) {
                    ranks.add(rank);
                }
            }
            JsonObject data = new JsonObject();
            data.add("ranks", ApiServer.array(RepoWorld.page(ranks, params)));
            data.add("self", giftRank(world, viewer, liveId, hour.getOrDefault(liveId, 0L)));
            return data;
        });

        // The givers of a room's current (or last) live, most first.
        server.route("/gift/rank-hot", (session, params) -> {
            session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.rooms.get(longOf(params, "uid", 0));
            JsonArray list = new JsonArray();
            if (room != null) {
                List<Map.Entry<Long, Long>> entries = new ArrayList<>(room.contributions.entrySet());
                entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                for (Map.Entry<Long, Long> e : entries) {
                    JsonObject user = world.userBase(e.getKey());
                    if (user == null) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("rank", list.size() + 1);
                    row.add("user", user);
                    row.addProperty("count", e.getValue());
                    list.add(row);
                }
            }
            return list;
        });

        server.route("/gift/contributors", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.rooms.get(longOf(params, "liveId", 0));
            List<JsonObject> users = new ArrayList<>();
            if (room != null) {
                List<Map.Entry<Long, Long>> entries = new ArrayList<>(room.contributions.entrySet());
                entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                for (Map.Entry<Long, Long> e : entries) {
                    JsonObject user = world.userBase(e.getKey());
                    if (user == null) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.add("userBase", user);
                    row.add("relation", world.relation(viewer, e.getKey()));
                    row.addProperty("count", e.getValue());
                    users.add(row);
                }
            }
            return ApiServer.array(RepoWorld.page(users, params));
        });

        // The viewer's items for a room: the free-gift bag, then each store item (locked until
        // owned; a car, headwear or bubble counts one while valid).
        server.route("/items/list", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonArray items = new JsonArray();
            JsonObject freeGift = gift(world, world.seedLong("freeGift", "gid", 0));
            int bag = world.freeGiftBags.getOrDefault(uid, 0);
            items.add(liveItem(freeGift == null ? "Free gift" : RepoWorld.str(freeGift, "name", "Free gift"),
                    freeGift == null ? "" : RepoWorld.str(freeGift, "iconUrl", ""), "", bag <= 0, bag));
            JsonElement shop = world.seedCopy("shop");
            if (shop != null) {
                long now = System.currentTimeMillis();
                for (String kind : shop.getAsJsonObject().keySet()) {
                    for (JsonElement element : shop.getAsJsonObject().getAsJsonArray(kind)) {
                        JsonObject item = element.getAsJsonObject();
                        Long until = world.owned(uid, kind).get(longOf(item, "id", 0));
                        boolean valid = until != null && until > now;
                        items.add(liveItem(RepoWorld.str(item, "name", ""), RepoWorld.str(item, "icon", ""),
                                "", !valid, valid ? 1 : 0));
                    }
                }
            }
            return RepoWorld.object("items", items);
        });

        // The bag; collect adds one gift per minutesPerGift watched since the last collection,
        // up to bagLimit.
        server.route("/items/free-gift", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long now = System.currentTimeMillis();
            Long last = world.freeGiftCollected.get(uid);
            if (last == null) {
                world.freeGiftCollected.put(uid, now);
            } else if (RepoWorld.bool(params, "collect", false)) {
                long perGift = Math.max(1, world.seedLong("freeGift", "minutesPerGift", 1)) * 60_000L;
                int earned = (int) ((now - last) / perGift);
                int limit = (int) world.seedLong("freeGift", "bagLimit", 10);
                int bag = world.freeGiftBags.getOrDefault(uid, 0);
                if (earned > 0 && bag < limit) {
                    world.freeGiftBags.put(uid, Math.min(limit, bag + earned));
                    world.freeGiftCollected.put(uid, last + earned * perGift);
                }
            }
            return freeGift(world, uid, 0);
        });

        server.route("/items/free-gift/send", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "anchorUid", 0));
            int bag = world.freeGiftBags.getOrDefault(uid, 0);
            if (bag <= 0) {
                throw new ApiServer.Fail(Codes.FAIL, "No free gifts left");
            }
            world.freeGiftBags.put(uid, bag - 1);
            JsonObject gift = gift(world, world.seedLong("freeGift", "gid", 0));
            long value = gift == null ? 1 : Math.max(1, longOf(gift, "price", 1));
            world.earn(room.liveId, value, "free gift");
            credit(world, room, uid, value);
            // every viewer of the room sees the free gift's fireworks
            JsonObject star = new JsonObject();
            star.addProperty("uid", uid);
            star.addProperty("count", 1);
            world.toRoom(room.liveId, "LIVE_STAR_EFFECT", uid, star);
            return freeGift(world, uid, 1);
        });

        server.route("/items/free-gift/combo", (session, params) -> {
            session.requireUid();
            RepoWorld.of(server).liveRoom(longOf(params, "anchorUid", 0));
            return null;
        });

        server.route("/items/free-gift/info", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject info = new JsonObject();
            info.addProperty("buyCount", world.seedLong("freeGift", "buyCount", 0));
            info.addProperty("price", world.seedLong("freeGift", "beanPrice", 0));
            info.addProperty("bean", world.wallet(uid)[1]);
            info.addProperty("remainingTimes", remainingExchanges(world, uid));
            return info;
        });

        // Buys buyCount free gifts for beanPrice beans, a few times a day.
        server.route("/items/free-gift/exchange", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            if (remainingExchanges(world, uid) <= 0) {
                throw new ApiServer.Fail(Codes.FAIL, "No exchanges left today");
            }
            world.spendBeans(uid, world.seedLong("freeGift", "beanPrice", 0), "free gift");
            int[] used = world.freeGiftExchanges.get(uid);
            used[1]++;
            world.freeGiftBags.merge(uid, (int) world.seedLong("freeGift", "buyCount", 0), Integer::sum);
            return null;
        });
    }

    /** The loop a gift reaches in its sender's combo: 1 for a new combo. */
    private synchronized long loop(long liveId, long uid, long gid) {
        long now = System.currentTimeMillis();
        long[] combo = combos.computeIfAbsent(liveId + ":" + uid + ":" + gid, k -> new long[2]);
        combo[1] = now - combo[0] <= COMBO_MS ? combo[1] + 1 : 1;
        combo[0] = now;
        return combo[1];
    }

    /** The number in a VIP level or noble rank ("vip2", "noble3"); 0 for none. */
    private static int rank(String level) {
        String digits = level.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static Map<Long, Long> bag(RepoWorld world, long uid) {
        return world.giftBags.computeIfAbsent(uid, k -> {
            Map<Long, Long> bag = new java.util.LinkedHashMap<>();
            JsonElement seed = world.seedCopy("backpack");
            if (seed != null) {
                for (JsonElement row : seed.getAsJsonArray()) {
                    bag.put(longOf(row.getAsJsonObject(), "gid", 0), longOf(row.getAsJsonObject(), "count", 0));
                }
            }
            return bag;
        });
    }

    /**
     * A luck gift: the sender's every-th wins times its value back in diamonds; the room hears the
     * win (LIVE_USER_GIFT_LUCK) and the prize pool's total (LIVE_PRIZE_GIFT_JACKPOT).
     */
    private static void luck(RepoWorld world, RepoWorld.Room room, long uid, JsonObject gift, long count, long total) {
        int sends = world.luckSends.merge(uid, 1, Integer::sum);
        if (sends % Math.max(1, world.seedLong("luck", "every", 1)) != 0) {
            return;
        }
        long times = world.seedLong("luck", "times", 1);
        world.wallet(uid)[0] += total * times;
        JsonObject win = new JsonObject();
        win.addProperty("gid", longOf(gift, "gid", 0));
        win.addProperty("count", count);
        win.addProperty("iconUrl", RepoWorld.str(gift, "iconUrl", ""));
        win.addProperty("luck", times);
        world.toRoom(room.liveId, "LIVE_USER_GIFT_LUCK", uid, win);
        JsonObject jackpot = new JsonObject();
        jackpot.addProperty("totalReward", total * times);
        jackpot.addProperty("prizePool", world.seedLong("luck", "pool", 0));
        jackpot.addProperty("giftName", RepoWorld.str(gift, "name", ""));
        jackpot.addProperty("giftIcon", RepoWorld.str(gift, "iconUrl", ""));
        jackpot.add("moduleUser", world.userBase(room.liveId));
        world.toRoom(room.liveId, "LIVE_PRIZE_GIFT_JACKPOT", uid, jackpot);
    }

    /** The diamonds a viewer gave count for the room, the hour rank and a running PK. */
    static void credit(RepoWorld world, RepoWorld.Room room, long giver, long diamonds) {
        room.diamondSum += diamonds;
        room.contributions.merge(giver, diamonds, Long::sum);
        world.hourRanks.computeIfAbsent(currentHour(), k -> new HashMap<>()).merge(room.liveId, diamonds, Long::sum);
        RepoWorld.Pk pk = world.pks.get(room.liveId);
        if (pk != null && "PROCESS".equals(pk.state)) {
            if (pk.a == room.liveId) {
                pk.scoreA += diamonds;
            } else {
                pk.scoreB += diamonds;
            }
        }
    }

    /** The room's place in this hour's gift rank (1 = first), 0 when it has none. */
    static int hourPlace(RepoWorld world, long liveId) {
        Map<Long, Long> hour = world.hourRanks.getOrDefault(currentHour(), new HashMap<>());
        Long mine = hour.get(liveId);
        if (mine == null) {
            return 0;
        }
        int place = 1;
        for (long other : hour.values()) {
            if (other > mine) {
                place++;
            }
        }
        return place;
    }

    private static long currentHour() {
        return System.currentTimeMillis() / HOUR * HOUR;
    }

    static JsonObject gift(RepoWorld world, long gid) {
        JsonElement categories = world.seedCopy("giftCategories");
        if (categories == null) {
            return null;
        }
        for (JsonElement category : categories.getAsJsonArray()) {
            for (JsonElement gift : category.getAsJsonObject().getAsJsonArray("gifts")) {
                if (longOf(gift.getAsJsonObject(), "gid", -1) == gid) {
                    return gift.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject giftRank(RepoWorld world, long viewer, long liveId, long count) {
        JsonObject user = world.userBase(liveId);
        if (user == null) {
            return null;
        }
        JsonObject rank = new JsonObject();
        rank.add("user", user);
        rank.addProperty("count", count);
        RepoWorld.Room room = world.rooms.get(liveId);
        if (room != null && room.isLive()) {
            rank.add("live", world.liveJson(room));
        }
        rank.add("relation", world.relation(viewer, liveId));
        return rank;
    }

    private static JsonObject liveItem(String name, String iconUrl, String labelUrl, boolean lock, long count) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("iconUrl", iconUrl);
        item.addProperty("labelUrl", labelUrl);
        item.addProperty("lock", lock);
        item.addProperty("count", count);
        return item;
    }

    private static JsonObject freeGift(RepoWorld world, long uid, int combo) {
        int bag = world.freeGiftBags.getOrDefault(uid, 0);
        JsonObject gift = new JsonObject();
        gift.addProperty("bagCount", bag);
        gift.addProperty("combo", combo);
        gift.addProperty("incrLimit", bag >= world.seedLong("freeGift", "bagLimit", 10));
        return gift;
    }

    /** Exchanges left today; the count restarts each day. */
    private static int remainingExchanges(RepoWorld world, long uid) {
        int today = (int) (System.currentTimeMillis() / 86_400_000L);
        int[] used = world.freeGiftExchanges.computeIfAbsent(uid, k -> new int[]{today, 0});
        if (used[0] != today) {
            used[0] = today;
            used[1] = 0;
        }
        return (int) Math.max(0, world.seedLong("freeGift", "dailyExchanges", 0) - used[1]);
    }
}
