/*
 * Part of the API server stand-in: the profile-side screens' requests that no other group serves
 * (the app's ui.me.MeViewModel): follow and fan lists, footprints, received gifts, the dress-up
 * store and backpack actions, store purchases, the recharge screen (countries, methods, orders,
 * records, Google Play verification), the host's income records and the live room ranks.
 * The recharge providers and the Play store are hosts not rebuilt: a web-channel order stays
 * "Waiting" and no Play purchase token is ever known here, so nothing is credited.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import static com.brirovio.stub.server.ApiServer.intOf;
import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.required;

public final class MeEndpoints implements Endpoints {
    private static final long DAY = 86_400_000L;
    private static final String[] KINDS = {"car", "headwear", "bubble"};
    /** Recharge orders per server: uid to its orders, oldest first. */
    private static final Map<ApiServer, Map<Long, List<JsonObject>>> ORDERS = new WeakHashMap<>();

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/relation/follows", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "uid", viewer);
            List<JsonObject> users = new ArrayList<>();
            for (long target : world.followsOf(uid)) {
                JsonObject row = liveUser(world, viewer, target);
                if (row != null) {
                    users.add(row);
                }
            }
            return ApiServer.array(RepoWorld.page(users, params));
        });

        server.route("/relation/fans", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "uid", viewer);
            List<JsonObject> users = new ArrayList<>();
            for (Map.Entry<Long, java.util.Set<Long>> entry : world.follows.entrySet()) {
                if (entry.getValue().contains(uid)) {
                    JsonObject row = liveUser(world, viewer, entry.getKey());
                    if (row != null) {
                        users.add(row);
                    }
                }
            }
            return ApiServer.array(RepoWorld.page(users, params));
        });

        // Newest first.
        server.route("/footprint/list", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Long, Long> visit : world.footprints.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
                JsonObject row = liveUser(world, uid, visit.getKey());
                if (row != null) {
                    row.addProperty("time", visit.getValue());
                    list.add(0, row);
                }
            }
            return ApiServer.array(RepoWorld.page(list, params));
        });

        server.route("/footprint/clear", (session, params) -> {
            RepoWorld.of(server).footprints.remove(session.requireUid());
            return null;
        });

        // Summed per gift from the beans the gifts earned (beans = price x count).
        server.route("/user/received-gifts", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "uid", viewer);
            Map<String, long[]> beansByName = new LinkedHashMap<>();
            for (Object[] record : world.beanRecords.getOrDefault(uid, new ArrayList<>())) {
                if ("REVENUE".equals(record[1])) {
                    beansByName.computeIfAbsent(String.valueOf(record[3]), k -> new long[1])[0] += ((Number) record[2]).longValue();
                }
            }
            JsonArray gifts = new JsonArray();
            for (Map.Entry<String, long[]> entry : beansByName.entrySet()) {
                JsonObject gift = giftByName(world, entry.getKey());
                if (gift == null) {
                    continue;
                }
                long price = Math.max(1, longOf(gift, "price", 1));
                JsonObject row = new JsonObject();
                row.addProperty("gid", longOf(gift, "gid", 0));
                row.addProperty("name", RepoWorld.str(gift, "name", ""));
                row.addProperty("iconUrl", world.resolve(RepoWorld.str(gift, "iconUrl", "")));
                row.addProperty("count", entry.getValue()[0] / price);
                gifts.add(row);
            }
            return gifts;
        });

        // Live income per day of a month ("yyyy-MM"); activity income is none here.
        server.route("/user/income-records", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonArray rows = new JsonArray();
            if (!RepoWorld.bool(params, "income", true)) {
                return rows;
            }
            String month = required(params, "month");
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            TreeMap<String, long[]> byDay = new TreeMap<>();
            Map<String, StringBuilder> names = new HashMap<>();
            for (Object[] record : world.beanRecords.getOrDefault(uid, new ArrayList<>())) {
                Date time = new Date(((Number) record[0]).longValue());
                if (!"REVENUE".equals(record[1]) || !month.equals(monthFormat.format(time))) {
                    continue;
                }
                String day = dayFormat.format(time);
                byDay.computeIfAbsent(day, k -> new long[1])[0] += ((Number) record[2]).longValue();
                StringBuilder remark = names.computeIfAbsent(day, k -> new StringBuilder());
                String name = String.valueOf(record[3]);
                if (remark.indexOf(name) < 0) {
                    remark.append(remark.length() == 0 ? "" : ", ").append(name);
                }
            }
            for (Map.Entry<String, long[]> day : byDay.descendingMap().entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("date", day.getKey());
                row.addProperty("income", day.getValue()[0]);
                row.addProperty("remark", names.get(day.getKey()).toString());
                rows.add(row);
            }
            return rows;
        });

        server.route("/dressup/filters", (session, params) -> {
            JsonArray filters = new JsonArray();
            for (String kind : KINDS) {
                JsonObject filter = new JsonObject();
                filter.addProperty("id", kind);
                filter.addProperty("name", kind);
                filters.add(filter);
            }
            return filters;
        });

        // The store's items of the chosen kinds (all when none), grouped by kind.
        server.route("/dressup/store", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String filters = RepoWorld.str(params, "filters", "");
            JsonArray list = new JsonArray();
            for (String kind : KINDS) {
                if (!filters.isEmpty() && !(("," + filters + ",").contains("," + kind + ","))) {
                    continue;
                }
                for (JsonObject item : shopItems(world, kind)) {
                    list.add(dressUp(world, uid, kind, item));
                }
            }
            return list;
        });

        // Buys the item's first offer with diamonds, or with beans when it has a bean price.
        server.route("/dressup/buy", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(required(params, "type"));
            JsonObject item = requireItem(world, kind, longOf(params, "id", 0));
            JsonObject price = firstPrice(item);
            if ("bean".equals(RepoWorld.str(params, "currency", "jewel"))) {
                long bean = longOf(price, "bean", 0);
                if (bean <= 0) {
                    throw new ApiServer.Fail(Codes.FAIL, "Not sold for beans");
                }
                world.spendBeans(uid, bean, RepoWorld.str(item, "name", kind));
            } else {
                world.pay(uid, longOf(price, "jewel", 0));
            }
            extend(world, uid, kind, item, intOf(price, "days", 0));
            return null;
        });

        server.route("/dressup/use", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(required(params, "type"));
            long id = longOf(params, "id", 0);
            requireItem(world, kind, id);
            Map<String, Long> inUse = world.itemsInUse.computeIfAbsent(uid, k -> new HashMap<>());
            if (RepoWorld.bool(params, "use", true)) {
                Long until = world.owned(uid, kind).get(id);
                if (until == null || until <= System.currentTimeMillis()) {
                    throw new ApiServer.Fail(Codes.FAIL, "Buy it first");
                }
                inUse.put(kind, id);
            } else if (Long.valueOf(id).equals(inUse.get(kind))) {
                inUse.remove(kind);
            }
            return null;
        });

        server.route("/dressup/abandon", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(required(params, "type"));
            long id = longOf(params, "id", 0);
            world.owned(uid, kind).remove(id);
            Map<String, Long> inUse = world.itemsInUse.get(uid);
            if (inUse != null && Long.valueOf(id).equals(inUse.get(kind))) {
                inUse.remove(kind);
            }
            return null;
        });

        // Buys or renews the offer of a price code with diamonds; VIP items are not sold.
        server.route("/shop/buy", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String kind = kind(required(params, "kind"));
            int code = intOf(params, "code", -1);
            for (JsonObject item : shopItems(world, kind)) {
                for (JsonElement element : prices(item)) {
                    JsonObject price = element.getAsJsonObject();
                    if (intOf(price, "code", -2) != code) {
                        continue;
                    }
                    if (intOf(item, "codeForVip", 0) > 0) {
                        throw new ApiServer.Fail(Codes.FORBIDDEN, "Given with VIP");
                    }
                    world.pay(uid, longOf(price, "jewel", 0));
                    extend(world, uid, kind, item, intOf(price, "days", 0));
                    return null;
                }
            }
            throw new ApiServer.Fail(Codes.NOT_FOUND, "No such offer");
        });

        server.route("/wallet/charge-countries", (session, params) -> {
            long uid = session.requireUid();
            String mine = RepoWorld.of(server).country(uid);
            JsonArray countries = new JsonArray();
            boolean found = false;
            for (String[] country : new String[][]{{"US", "United States"}, {"IN", "India"}, {"ID", "Indonesia"}, {"PH", "Philippines"}}) {
                JsonObject row = new JsonObject();
                row.addProperty("countryCode", country[0]);
                row.addProperty("countryName", country[1]);
                boolean selected = country[0].equalsIgnoreCase(mine) || country[1].equalsIgnoreCase(mine);
                found |= selected;
                row.addProperty("selected", selected);
                countries.add(row);
            }
            if (!found) {
                countries.get(0).getAsJsonObject().addProperty("selected", true);
            }
            return countries;
        });

        // Google Play everywhere; a card channel (paid on the provider's page) outside the US.
        server.route("/wallet/charge-methods", (session, params) -> {
            session.requireUid();
            String country = RepoWorld.str(params, "country", "US");
            JsonArray methods = new JsonArray();
            methods.add(method("Google Play", true, true, "USD", "gp_"));
            if (!"US".equalsIgnoreCase(country)) {
                methods.add(method("Card", false, false, "USD", "card_"));
            }
            return methods;
        });

        // Opens a web-channel order; the payment page belongs to the provider (not rebuilt).
        server.route("/wallet/order", (session, params) -> {
            long uid = session.requireUid();
            String productId = required(params, "productId");
            JsonObject catalog = catalog(productId);
            if (catalog == null || productId.startsWith("gp_")) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "No such product");
            }
            RepoWorld world = RepoWorld.of(server);
            JsonObject order = new JsonObject();
            String orderId = "W" + (world.nextId++);
            order.addProperty("orderId", orderId);
            order.addProperty("amount", Long.parseLong(RepoWorld.str(catalog, "amount", "0")));
            order.addProperty("price", RepoWorld.str(catalog, "price", ""));
            order.addProperty("priceUnit", RepoWorld.str(catalog, "currency", ""));
            order.addProperty("time", System.currentTimeMillis());
            order.addProperty("state", "Waiting");
            orders(server, uid).add(order);
            JsonObject opened = new JsonObject();
            opened.addProperty("orderId", orderId);
            opened.addProperty("url", world.resolve("{base}/pay/web/" + orderId));
            return opened;
        });

        server.route("/wallet/charge-records", (session, params) -> {
            long uid = session.requireUid();
            List<JsonObject> list = new ArrayList<>(orders(server, uid));
            java.util.Collections.reverse(list);
            return ApiServer.array(RepoWorld.page(list, params));
        });

        // The Play store is not rebuilt and issues no purchases, so no token is known here.
        server.route("/pay/google/verify", (session, params) -> {
            session.requireUid();
            required(params, "purchaseToken");
            throw new ApiServer.Fail(Codes.NOT_FOUND, "Unknown purchase");
        });

        // A room's rank: the givers to anchor tid (contribution) or the anchors by what their
        // rooms received. The stand-in keeps one tally per room, the same for every period.
        server.route("/rank/live", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            Map<Long, Long> tally = new HashMap<>();
            if (RepoWorld.bool(params, "contribution", true)) {
                long tid = longOf(params, "tid", longOf(params, "liveId", 0));
                RepoWorld.Room room = world.rooms.get(tid);
                if (room != null) {
                    tally.putAll(room.contributions);
                }
            } else {
                for (RepoWorld.Room room : world.rooms.values()) {
                    long sum = 0;
                    for (long value : room.contributions.values()) {
                        sum += value;
                    }
                    if (sum > 0) {
                        tally.put(room.liveId, sum);
                    }
                }
            }
            List<Map.Entry<Long, Long>> sorted = new ArrayList<>(tally.entrySet());
            sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray ranks = new JsonArray();
            for (Map.Entry<Long, Long> entry : sorted) {
                JsonObject row = liveUser(world, viewer, entry.getKey());
                if (row != null) {
                    row.addProperty("count", entry.getValue());
                    ranks.add(row);
                }
            }
            return ranks;
        });
    }

    /** {user, live (when live), relation of viewer to target}, or null for an unknown user. */
    private static JsonObject liveUser(RepoWorld world, long viewer, long target) {
        JsonObject user = world.userBase(target);
        if (user == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.add("user", user);
        RepoWorld.Room room = world.rooms.get(target);
        if (room != null && room.isLive()) {
            row.add("live", world.liveJson(room));
        }
        row.add("relation", world.relation(viewer, target));
        return row;
    }

    private static JsonObject giftByName(RepoWorld world, String name) {
        JsonElement categories = world.seedCopy("giftCategories");
        if (categories == null) {
            return null;
        }
        for (JsonElement category : categories.getAsJsonArray()) {
            for (JsonElement gift : category.getAsJsonObject().getAsJsonArray("gifts")) {
                if (name.equals(RepoWorld.str(gift.getAsJsonObject(), "name", null))) {
                    return gift.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The store kind of a dress-up type, in either spelling (CAR / car...). */
    private static String kind(String type) {
        switch (type.toUpperCase(Locale.US)) {
            case "CAR":
                return "car";
            case "HEAD_BOX":
            case "HEADWEAR":
                return "headwear";
            case "BUBBLE":
                return "bubble";
            default:
                throw new ApiServer.Fail(Codes.PARAM, "Unknown type " + type);
        }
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

    private static JsonObject requireItem(RepoWorld world, String kind, long id) {
        JsonObject item = world.shopItem(kind, id);
        if (item == null) {
            throw new ApiServer.Fail(Codes.NOT_FOUND, "No such item");
        }
        return item;
    }

    private static JsonArray prices(JsonObject item) {
        return item.has("prices") ? item.getAsJsonArray("prices") : new JsonArray();
    }

    private static JsonObject firstPrice(JsonObject item) {
        JsonArray prices = prices(item);
        return prices.size() == 0 ? new JsonObject() : prices.get(0).getAsJsonObject();
    }

    /** Adds days to what is left of an owned item (from now when it has run out). */
    private static void extend(RepoWorld world, long uid, String kind, JsonObject item, int days) {
        long id = longOf(item, "id", 0);
        long now = System.currentTimeMillis();
        long until = world.owned(uid, kind).getOrDefault(id, 0L);
        world.owned(uid, kind).put(id, Math.max(until, now) + days * DAY);
    }

    private static JsonObject dressUp(RepoWorld world, long uid, String kind, JsonObject item) {
        long id = longOf(item, "id", 0);
        JsonObject price = firstPrice(item);
        JsonObject category = new JsonObject();
        category.addProperty("id", kind);
        category.addProperty("title", kind);
        long until = world.owned(uid, kind).getOrDefault(id, 0L);
        JsonObject dress = new JsonObject();
        dress.addProperty("id", id);
        dress.addProperty("itemType", 0);
        dress.add("category", category);
        dress.addProperty("type", kind);
        dress.addProperty("quality", intOf(item, "codeForVip", 0) > 0 ? "SR" : "R");
        dress.addProperty("name", RepoWorld.str(item, "name", ""));
        dress.addProperty("iconUrl", world.resolve(RepoWorld.str(item, "icon", "")));
        dress.addProperty("days", intOf(price, "days", 0));
        dress.addProperty("bean", longOf(price, "bean", 0));
        dress.addProperty("jewel", intOf(item, "codeForVip", 0) > 0 ? 0 : longOf(price, "jewel", 0));
        dress.addProperty("expireTime", until);
        dress.addProperty("isValid", until > System.currentTimeMillis());
        dress.addProperty("isSelected", Long.valueOf(id).equals(world.inUse(uid, kind)));
        dress.addProperty("codeForNoble", 0);
        dress.addProperty("codeForVip", intOf(item, "codeForVip", 0));
        return dress;
    }

    private static final String[][] CATALOGS = {{"60", "0.99"}, {"300", "4.99"}, {"600", "9.99"}, {"3000", "49.99"}};

    private static JsonObject method(String name, boolean hot, boolean gp, String currency, String prefix) {
        JsonObject method = new JsonObject();
        method.addProperty("name", name);
        method.addProperty("hot", hot);
        method.addProperty("gpChannel", gp);
        JsonArray catalogs = new JsonArray();
        for (String[] entry : CATALOGS) {
            JsonObject catalog = new JsonObject();
            catalog.addProperty("productId", prefix + "diamond_" + entry[0]);
            catalog.addProperty("amount", entry[0]);
            catalog.addProperty("price", entry[1]);
            catalog.addProperty("currency", currency);
            catalogs.add(catalog);
        }
        method.add("catalogs", catalogs);
        return method;
    }

    private static JsonObject catalog(String productId) {
        for (String prefix : new String[]{"gp_", "card_"}) {
            for (String[] entry : CATALOGS) {
                if (productId.equals(prefix + "diamond_" + entry[0])) {
                    JsonObject catalog = new JsonObject();
                    catalog.addProperty("amount", entry[0]);
                    catalog.addProperty("price", entry[1]);
                    catalog.addProperty("currency", "USD");
                    return catalog;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> orders(ApiServer server, long uid) {
        synchronized (ORDERS) {
            return ORDERS.computeIfAbsent(server, k -> new HashMap<>()).computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }
}
