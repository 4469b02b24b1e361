/*
 * Part of the API server stand-in: gifts in live rooms (GiftViewModel, LiveItemsViewModel): the
 * gift panel, sending (paid in diamonds, earned by the receiver as beans, counted in the room's
 * total, the hour rank, the room's givers, its wish pool and a running PK), the viewer's items in a
 * room, and the free gift that fills while a viewer watches and can be bought with beans.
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
            long total = longOf(gift, "price", 0) * count;
            world.pay(uid, total);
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
            sent.addProperty("pub", true);
            world.toRoom(room.liveId, "LIVE_USER_GIFT", uid, sent);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("hot", room.audienceCount());
            statistics.addProperty("rank", hourPlace(world, room.liveId));
            statistics.addProperty("diamondCount", room.diamondSum);
            world.toRoom(room.liveId, "LIVE_DIAMOND_CHANGE", uid, statistics);
            PkEndpoints.publishBoard(world, room.liveId);
            return null;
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
