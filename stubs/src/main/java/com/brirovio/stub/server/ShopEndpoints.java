/*
 * Part of the API server stand-in: what diamonds buy outside live rooms (ShopViewModel,
 * DressViewModel, NobleViewModel, BrightViewModel): VIP tiers, the store's cars, headwears and
 * bubbles (owned, VIP-granted, worn), the dress-up list, the noble rank and custom titles, and
 * bright (special) ids.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brirovio.stub.server.ApiServer.intOf;
import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.required;

public final class ShopEndpoints implements Endpoints {
    private static final long DAY = 86_400_000L;
    private static final String[] KINDS = {"car", "headwear", "bubble"};

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/shop/vip", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject data = new JsonObject();
            JsonObject mine = world.userBase(uid);
            data.add("mine", mine);
            JsonElement vips = world.seedCopy("vips");
            JsonArray list = vips == null ? new JsonArray() : vips.getAsJsonArray();
            Long until = world.vipExpiry.get(uid);
            for (JsonElement element : list) {
                JsonObject vip = element.getAsJsonObject();
                boolean own = RepoWorld.str(vip, "level", "").equals(world.vipLevelOf(uid));
                vip.addProperty("expireTime", own && until != null ? until : 0L);
            }
            data.add("vips", list);
            return data;
        });

        // Buying a tier again extends it; buying another tier replaces the level.
        server.route("/shop/vip/buy", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            int scene = intOf(params, "scene", -1);
            JsonElement vips = world.seedCopy("vips");
            if (vips != null) {
                for (JsonElement element : vips.getAsJsonArray()) {
                    JsonObject vip = element.getAsJsonObject();
                    JsonObject offer = vip.getAsJsonObject("scene");
                    if (intOf(offer, "code", -2) != scene) {
                        continue;
                    }
                    world.pay(uid, longOf(offer, "jewel", 0));
                    String level = RepoWorld.str(vip, "level", "none");
                    long now = System.currentTimeMillis();
                    Long until = world.vipExpiry.get(uid);
                    long from = level.equals(world.vipLevels.get(uid)) && until != null && until > now ? until : now;
                    world.vipLevels.put(uid, level);
                    world.vipExpiry.put(uid, from + intOf(offer, "days", 30) * DAY);
                    return null;
                }
            }
            throw new ApiServer.Fail(Codes.NOT_FOUND, "No such offer");
        });

        server.route("/shop/items", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(params);
            JsonArray cars = new JsonArray();
            for (JsonObject item : shopItems(world, kind)) {
                cars.add(car(world, uid, kind, item));
            }
            return RepoWorld.object("cars", cars);
        });

        // Owned (still valid) items and the ones the user's VIP level grants.
        server.route("/shop/mine", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(params);
            JsonArray cars = new JsonArray();
            for (JsonObject item : shopItems(world, kind)) {
                if (expiry(world, uid, kind, item) > System.currentTimeMillis()) {
                    cars.add(car(world, uid, kind, item));
                }
            }
            return RepoWorld.object("cars", cars);
        });

        // Wears (use) or takes off the item of a price code; wearing needs a valid item.
        server.route("/shop/use", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(params);
            int code = intOf(params, "code", -1);
            for (JsonObject item : shopItems(world, kind)) {
                if (!hasPriceCode(item, code)) {
                    continue;
                }
                long id = longOf(item, "id", 0);
                Map<String, Long> inUse = world.itemsInUse.computeIfAbsent(uid, k -> new HashMap<>());
                if (RepoWorld.bool(params, "use", true)) {
                    if (expiry(world, uid, kind, item) <= System.currentTimeMillis()) {
                        throw new ApiServer.Fail(Codes.FAIL, "Buy it first");
                    }
                    world.owned(uid, kind).putIfAbsent(id, expiry(world, uid, kind, item));
                    inUse.put(kind, id);
                } else if (Long.valueOf(id).equals(inUse.get(kind))) {
                    inUse.remove(kind);
                }
                return null;
            }
            throw new ApiServer.Fail(Codes.NOT_FOUND, "No such item");
        });

        // Owned items, the expired bought ones too (shown expired), the permanent and the VIP-granted ones.
        server.route("/dressup/mine", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (String kind : KINDS) {
                for (JsonObject item : shopItems(world, kind)) {
                    long until = expiry(world, uid, kind, item);
                    if (until <= now && !world.owned(uid, kind).containsKey(longOf(item, "id", 0))) {
                        continue;
                    }
                    JsonObject price = firstPrice(item);
                    JsonObject category = new JsonObject();
                    category.addProperty("id", kind);
                    category.addProperty("title", kind);
                    JsonObject dress = new JsonObject();
                    dress.addProperty("id", longOf(item, "id", 0));
                    dress.addProperty("itemType", 0);
                    dress.add("category", category);
                    dress.addProperty("type", kind);
                    dress.addProperty("quality", intOf(item, "codeForVip", 0) > 0 ? "SR" : "R");
                    dress.addProperty("name", RepoWorld.str(item, "name", ""));
                    dress.addProperty("iconUrl", RepoWorld.str(item, "icon", ""));
                    dress.addProperty("days", intOf(price, "days", 0));
                    dress.addProperty("bean", 0);
                    dress.addProperty("jewel", longOf(price, "jewel", 0));
                    // A permanent item (owned until Long.MAX_VALUE) has no end: the app shows an item
                    // past its expireTime yet valid as valid forever, and only such an item can be dropped.
                    dress.addProperty("expireTime", until == Long.MAX_VALUE ? 0 : until);
                    dress.addProperty("isValid", until > now);
                    dress.addProperty("isSelected", Long.valueOf(longOf(item, "id", 0)).equals(world.inUse(uid, kind)));
                    dress.addProperty("codeForNoble", 0);
                    dress.addProperty("codeForVip", intOf(item, "codeForVip", 0));
                    list.add(dress);
                }
            }
            return list;
        });

        // Nobles ranked by the diamonds they gave in live rooms.
        server.route("/noble/rank", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            Map<Long, Long> given = new HashMap<>();
            for (RepoWorld.Room room : world.rooms.values()) {
                for (Map.Entry<Long, Long> c : room.contributions.entrySet()) {
                    given.merge(c.getKey(), c.getValue(), Long::sum);
                }
            }
            List<Accounts.Account> nobles = new ArrayList<>();
            for (Accounts.Account account : server.accounts().all()) {
                if (!RepoWorld.str(account.profile, "nobleLevel", "").isEmpty()) {
                    nobles.add(account);
                }
            }
            nobles.sort(Comparator.comparingLong((Accounts.Account a) -> given.getOrDefault(a.uid, 0L)).reversed());
            JsonArray list = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < nobles.size(); i++) {
                JsonObject row = rankUser(world, nobles.get(i), i + 1, given.getOrDefault(nobles.get(i).uid, 0L));
                list.add(row);
                if (nobles.get(i).uid == uid) {
                    mine = row;
                }
            }
            if (mine == null) {
                mine = rankUser(world, world.requireAccount(uid), 0, given.getOrDefault(uid, 0L));
                mine.addProperty("rank", "-");
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("mine", mine);
            JsonArray banner = new JsonArray();
            for (int i = 0; i < Math.min(3, list.size()); i++) {
                banner.add(list.get(i).deepCopy());
            }
            data.add("bannerList", banner);
            return data;
        });

        server.route("/noble/title", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject data = new JsonObject();
            data.addProperty("title", world.nobleTitles.getOrDefault(uid, ""));
            data.addProperty("price", world.seedLong("noble", "titlePrice", 0));
            return data;
        });

        // Nobles only; the first title is free, changing it costs the title price.
        server.route("/noble/title/set", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            if (RepoWorld.str(world.requireAccount(uid).profile, "nobleLevel", "").isEmpty()) {
                throw new ApiServer.Fail(Codes.FORBIDDEN_NOBLE, "Only nobles can set a title");
            }
            String title = required(params, "title");
            if (title.length() > 12) {
                throw new ApiServer.Fail(Codes.PARAM, "At most 12 characters");
            }
            String current = world.nobleTitles.get(uid);
            if (current != null && !current.isEmpty()) {
                world.pay(uid, world.seedLong("noble", "titlePrice", 0));
            }
            world.nobleTitles.put(uid, title);
            world.nobleTitleRecords.computeIfAbsent(uid, k -> new ArrayList<>())
                    .add(0, new String[]{title, String.valueOf(System.currentTimeMillis())});
            throw new ApiServer.Fail(Codes.OK, "Title set");
        });

        server.route("/noble/title/records", (session, params) -> {
            long uid = session.requireUid();
            JsonArray list = new JsonArray();
            for (String[] record : RepoWorld.of(server).nobleTitleRecords.getOrDefault(uid, new ArrayList<>())) {
                JsonObject row = new JsonObject();
                row.addProperty("title", record[0]);
                row.addProperty("time", Long.parseLong(record[1]));
                list.add(row);
            }
            return list;
        });

        // nobleId is the "super" id, superId the "premium" id, normalId the "normal" one: the
        // account's own id. The top noble tier (the one with the bright privilege) holds a super
        // id, chosen free at first.
        server.route("/bright/numbers", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            if ("noble8".equals(RepoWorld.str(world.requireAccount(uid).profile, "nobleLevel", "")) && world.brightId(uid, "super") == null) {
                world.brightIds.computeIfAbsent(uid, k -> new HashMap<>()).put("super",
                        new long[]{-1, System.currentTimeMillis() + world.seedLong("bright", "days", 30) * DAY, 0});
            }
            JsonObject data = new JsonObject();
            data.add("nobleId", bright(world, uid, "super", world.seedLong("bright", "superPrice", 0)));
            data.add("superId", bright(world, uid, "premium", world.seedLong("bright", "premiumPrice", 0)));
            data.add("normalId", bright(world, uid, "normal", world.seedLong("bright", "openPrice", 0)));
            return data;
        });

        // Opens the premium tier (its id is chosen next, the first choice free) or renews it at the
        // keep price.
        server.route("/bright/open", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long[] current = world.brightId(uid, "premium");
            world.pay(uid, current == null ? world.seedLong("bright", "premiumPrice", 0) : world.seedLong("bright", "keepPrice", 0));
            long until = (current == null ? System.currentTimeMillis() : current[1]) + world.seedLong("bright", "days", 30) * DAY;
            if (current == null) {
                world.brightIds.computeIfAbsent(uid, k -> new HashMap<>()).put("premium", new long[]{-1, until, 0});
            } else {
                current[1] = until;
            }
            return null;
        });

        server.route("/bright/use", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String type = required(params, "type");
            if (!"normal".equals(type) && world.brightId(uid, type) == null) {
                throw new ApiServer.Fail(Codes.FAIL, "You have no such id");
            }
            world.brightInUse.put(uid, type);
            return null;
        });

        server.route("/bright/check", (session, params) -> {
            session.requireUid();
            JsonObject data = new JsonObject();
            data.addProperty("isRegistered", taken(RepoWorld.of(server), longOf(params, "id", -1)));
            return data;
        });

        // A free id at a level: the first registration costs the level's price, a change the
        // edit price (the first change is free).
        server.route("/bright/register", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String level = required(params, "level");
            if (!"super".equals(level) && !"premium".equals(level)) {
                throw new ApiServer.Fail(Codes.PARAM, "Unknown level");
            }
            long id = longOf(params, "id", -1);
            if (id <= 0) {
                throw new ApiServer.Fail(Codes.PARAM, "Enter an id");
            }
            if (taken(world, id)) {
                throw new ApiServer.Fail(Codes.EXISTS, "This id is taken");
            }
            long[] current = world.brightId(uid, level);
            long now = System.currentTimeMillis();
            if (current == null) {
                world.pay(uid, world.seedLong("bright", "super".equals(level) ? "superPrice" : "premiumPrice", 0));
                world.brightIds.computeIfAbsent(uid, k -> new HashMap<>()).put(level,
                        new long[]{id, now + world.seedLong("bright", "days", 30) * DAY, 0});
            } else {
                if (current[2] > 0) {
                    world.pay(uid, world.seedLong("bright", "editPrice", 0));
                }
                current[0] = id;
                current[2]++;
            }
            return null;
        });
    }

    private static String kind(JsonObject params) {
        String kind = required(params, "kind");
        for (String k : KINDS) {
            if (k.equals(kind)) {
                return kind;
            }
        }
        throw new ApiServer.Fail(Codes.PARAM, "Unknown kind " + kind);
    }

    private static List<JsonObject> shopItems(RepoWorld world, String kind) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement shop = world.seedCopy("shop");
        if (shop != null && shop.getAsJsonObject().has(kind)) {
            for (JsonElement element : shop.getAsJsonObject().getAsJsonArray(kind)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject firstPrice(JsonObject item) {
        JsonArray prices = item.has("prices") ? item.getAsJsonArray("prices") : new JsonArray();
        return prices.size() == 0 ? new JsonObject() : prices.get(0).getAsJsonObject();
    }

    private static boolean hasPriceCode(JsonObject item, int code) {
        JsonArray prices = item.has("prices") ? item.getAsJsonArray("prices") : new JsonArray();
        for (JsonElement price : prices) {
            if (intOf(price.getAsJsonObject(), "code", -2) == code) {
                return true;
            }
        }
        return false;
    }

    /** Until when uid may wear an item: bought, or granted by a VIP level at least codeForVip. */
    private static long expiry(RepoWorld world, long uid, String kind, JsonObject item) {
        long id = longOf(item, "id", 0);
        long until = world.owned(uid, kind).getOrDefault(id, 0L);
        int vipCode = intOf(item, "codeForVip", 0);
        String level = world.vipLevelOf(uid);
        int vip = "vip2".equals(level) ? 2 : "vip1".equals(level) ? 1 : 0;
        if (vipCode > 0 && vip >= vipCode) {
            Long vipUntil = world.vipExpiry.get(uid);
            until = Math.max(until, vipUntil != null ? vipUntil : Long.MAX_VALUE / 2);
        }
        return until;
    }

    private static JsonObject car(RepoWorld world, long uid, String kind, JsonObject item) {
        long until = expiry(world, uid, kind, item);
        boolean valid = until > System.currentTimeMillis();
        JsonObject price = firstPrice(item).deepCopy();
        price.addProperty("discount", 0);
        price.addProperty("valid", valid);
        price.addProperty("selected", false);
        JsonObject car = new JsonObject();
        car.addProperty("id", longOf(item, "id", 0));
        car.addProperty("itemType", 0);
        car.addProperty("name", RepoWorld.str(item, "name", ""));
        car.addProperty("icon", RepoWorld.str(item, "icon", ""));
        car.addProperty("svga", RepoWorld.str(item, "svga", ""));
        car.add("price", price);
        car.addProperty("expireTime", valid ? until : 0L);
        car.addProperty("use", Long.valueOf(longOf(item, "id", 0)).equals(world.inUse(uid, kind)));
        car.addProperty("codeForVip", intOf(item, "codeForVip", 0));
        return car;
    }

    private static JsonObject rankUser(RepoWorld world, Accounts.Account account, int rank, long value) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", account.uid);
        row.addProperty("rank", String.valueOf(rank));
        row.addProperty("head", world.resolve(RepoWorld.str(account.profile, "head", "")));
        row.addProperty("name", account.getName());
        row.addProperty("value", value);
        row.addProperty("label", RepoWorld.str(account.profile, "nobleLevel", ""));
        return row;
    }

    private static JsonObject bright(RepoWorld world, long uid, String type, long price) {
        long[] id = "normal".equals(type) ? new long[]{world.requireAccount(uid).shortId, 0, 0} : world.brightId(uid, type);
        JsonObject data = new JsonObject();
        data.addProperty("id", id == null ? -1 : id[0]);
        data.addProperty("modifiable", id != null && !"normal".equals(type));
        data.addProperty("validTime", id == null ? 0 : id[1]);
        data.addProperty("useState", type.equals(world.brightInUse.getOrDefault(uid, "normal")) && id != null);
        data.addProperty("firstEdit", id != null && id[2] == 0);
        data.addProperty("editPrice", world.seedLong("bright", "editPrice", 0));
        data.addProperty("price", price);
        data.addProperty("keepPrice", world.seedLong("bright", "keepPrice", 0));
        return data;
    }

    private static boolean taken(RepoWorld world, long id) {
        for (Accounts.Account account : world.server.accounts().all()) {
            if (account.shortId == id) {
                return true;
            }
        }
        for (Map<String, long[]> ids : world.brightIds.values()) {
            for (long[] bright : ids.values()) {
                if (bright[0] == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
