/*
 * Part of the API server stand-in: the state behind the repository and view-model endpoints
 * (MiscEndpoints, LiveEndpoints, UserEndpoints, ShopEndpoints, GiftEndpoints, ...): live rooms,
 * balances, relations, owned items, footprints, visitors, red packs, turntables, PK and guest
 * links. One per ApiServer, seeded from stub-seed-repos.json; requests change it for real.
 * Handlers run one at a time (ApiServer serves under its lock), so nothing here locks.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RepoWorld {
    private static final Map<ApiServer, RepoWorld> WORLDS = new WeakHashMap<>();

    /** A live room; its id is the anchor's uid. */
    public static final class Room {
        /** Each change of a room's type starts a new live: its id is the anchor's uid plus this step per change. */
        public static final long LIVE_ID_STEP = 1_000_000_000L;
        public final long liveId;
        public int typeChanges;
        public String title = "";
        public String cover = "";
        public List<String> tags = new ArrayList<>();
        public String streamName = "";
        /** PUBLIC, PASSPHRASE, PRICE, PRICE_IN_PERIOD or LIVE_1V1. */
        public String roomType = "PUBLIC";
        public String pwd = "";
        public int price;
        public long startTime;
        public long stopTime;
        /** Viewers not in the app's data (the seeded crowd). */
        public long extraAudience;
        public final Set<Long> audience = new LinkedHashSet<>();
        public final Set<Long> everWatched = new LinkedHashSet<>();
        public final Set<Long> paid = new LinkedHashSet<>();
        public final Set<Long> admins = new LinkedHashSet<>();
        public final Set<Long> forbidden = new LinkedHashSet<>();
        public final Set<Long> kicked = new LinkedHashSet<>();
        public final Set<Long> newFans = new LinkedHashSet<>();
        public final Set<Long> guests = new LinkedHashSet<>();
        /** Guests linked by voice only. */
        public final Set<Long> audioGuests = new LinkedHashSet<>();
        public final Map<Long, Boolean> waiting = new LinkedHashMap<>();
        public final Set<Long> invited = new LinkedHashSet<>();
        /** Diamonds received by uid of the giver. */
        public final Map<Long, Long> contributions = new LinkedHashMap<>();
        public long diamondSum;
        public long shares;
        /** The wish pool: WishPoolGift JSON objects (gid, wishCount, receiveCount...). */
        public final List<JsonObject> wishGifts = new ArrayList<>();
        /** Who gave wished gifts. */
        public final Set<Long> wishUsers = new LinkedHashSet<>();
        public boolean remindFans;
        /** Until when a recommend card keeps the room recommended (0: none). */
        public long recommendStopTime;

        Room(long liveId) {
            this.liveId = liveId;
        }

        public boolean isLive() {
            return startTime > 0 && stopTime == 0;
        }

        /** The id of the room's current live, as the app sees it (requests name the room by it). */
        public long currentLiveId() {
            return liveId + typeChanges * LIVE_ID_STEP;
        }

        public long audienceCount() {
            return extraAudience + audience.size();
        }
    }

    /** A PK between two anchors. */
    public static final class Pk {
        public long a;
        public long b;
        /** WAIT, MATCHING, PROCESS or SUMMARY. */
        public String state = "MATCHING";
        public long scoreA;
        public long scoreB;
        public long startTime;
        public boolean invite;
        public long giveup;
    }

    /** A record of a finished PK, as one side sees it. */
    public static final class PkRecordRow {
        public long self;
        public long opponent;
        public long selfScore;
        public long opponentScore;
        public boolean selfGiveup;
        public boolean opponentGiveup;
        public long time;
    }

    /** A red pack given in a room. */
    public static final class RedPack {
        public long id;
        public long room;
        public long giver;
        public long amount;
        public int count;
        public long openTime;
        /** Comes down as a red-pack rain instead of showing in the room's pack list. */
        public boolean rain;
        public final List<Long> shares = new ArrayList<>();
        public final Map<Long, Long> opened = new LinkedHashMap<>();
    }

    public final ApiServer server;
    public final JsonObject seed;

    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    public final Map<Long, long[]> wallets = new HashMap<>();
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    public final Map<Long, Set<Long>> blacks = new HashMap<>();
    public final Map<Long, Boolean> followLocks = new HashMap<>();
    /** Guest accounts: they may not bind a phone (the app's F_PERMISSION). */
    public final Set<Long> guests = new HashSet<>();
    /** target uid -> visitor uid -> last visit (epoch ms). */
    public final Map<Long, LinkedHashMap<Long, Long>> visitors = new HashMap<>();
    /** uid -> anchor uid -> last entry (epoch ms). */
    public final Map<Long, LinkedHashMap<Long, Long>> footprints = new HashMap<>();
    /** uid -> kind ("car", "headwear", "bubble") -> item id -> expiry (epoch ms). */
    public final Map<Long, Map<String, Map<Long, Long>>> items = new HashMap<>();
    /** uid -> kind -> item id in use. */
    public final Map<Long, Map<String, Long>> itemsInUse = new HashMap<>();
    public final Map<Long, Long> vipExpiry = new HashMap<>();
    public final Map<Long, String> vipLevels = new HashMap<>();
    public final Map<Long, String> nobleTitles = new HashMap<>();
    public final Map<Long, List<String[]>> nobleTitleRecords = new HashMap<>();
    /** uid -> type ("super", "premium", "normal") -> {id, validTime}. */
    public final Map<Long, Map<String, long[]>> brightIds = new HashMap<>();
    public final Map<Long, String> brightInUse = new HashMap<>();
    public final Map<Long, Set<Long>> unlockedChats = new HashMap<>();
    public final Map<Long, Integer> freeGiftBags = new HashMap<>();
    public final Map<Long, Long> freeGiftCollected = new HashMap<>();
    public final Map<Long, int[]> freeGiftExchanges = new HashMap<>();
    /** Backpack gifts by uid: gid to count (the seed's "backpack" at first ask). */
    public final Map<Long, Map<Long, Long>> giftBags = new HashMap<>();
    public final Map<Long, Integer> luckSends = new HashMap<>();
    /** uid -> [record time, kind (REVENUE/EXPENSE), amount, name]. */
    public final Map<Long, List<Object[]>> beanRecords = new HashMap<>();
    /** anchor uid -> finished lives [start, stop, income, newFans]. */
    public final Map<Long, List<long[]>> liveRecords = new HashMap<>();
    public final Map<Long, Pk> pks = new HashMap<>();
    public final List<PkRecordRow> pkRecords = new ArrayList<>();
    public final Map<Long, RedPack> redPacks = new LinkedHashMap<>();
    public final Map<Long, JsonObject> turntables = new HashMap<>();
    public final Map<Long, long[]> rpRains = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final Map<Long, Integer> taskCounts = new HashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Gift-hour rank: hour start -> room -> diamonds. */
    public final Map<Long, Map<Long, Long>> hourRanks = new HashMap<>();
    public long nextId = 1000;

    private RepoWorld(ApiServer server) {
        this.server = server;
        this.seed = loadSeed();
        seedHosts();
    }

    public static synchronized RepoWorld of(ApiServer server) {
        return WORLDS.computeIfAbsent(server, RepoWorld::new);
    }

    /**
     * stub-seed-repos.json from the class path, else under stubs/src/main/resources, else the
     * "repos" member of the main seed, else empty.
     */
    private JsonObject loadSeed() {
        JsonObject seed = ApiServer.readSeed("stub-seed-repos.json");
        if (seed != null) {
            return seed;
        }
        JsonElement inMain = server.seed().get("repos");
        return inMain != null && inMain.isJsonObject() ? inMain.getAsJsonObject() : new JsonObject();
    }

    /** The hosts of the seed become accounts; those with a "live" go live now. */
    private void seedHosts() {
        JsonArray hosts = seed.has("hosts") ? seed.getAsJsonArray("hosts") : new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : hosts) {
            JsonObject host = element.getAsJsonObject();
            Accounts.Account account = server.accounts().create(ApiServer.text(host, "name"),
                    ApiServer.text(host, "head"), ApiServer.text(host, "country"));
            for (String key : host.keySet()) {
                if (!"live".equals(key) && !"name".equals(key) && !"head".equals(key)) {
                    account.profile.add(key, host.get(key).deepCopy());
                }
            }
            JsonObject live = host.has("live") ? host.getAsJsonObject("live") : null;
            if (live != null) {
                Room room = room(account.uid);
                room.title = str(live, "title", "");
                room.cover = str(live, "cover", "");
                room.tags = strings(live.get("tags"));
                room.extraAudience = ApiServer.longOf(live, "audience", 0);
                room.streamName = "live_" + account.uid;
                room.startTime = now - 10 * 60_000L;
            }
        }
    }

    // ---- seed access ----

    /** A seed URL with {base} replaced by the server's base URL. */
    public String resolve(String url) {
        if (url == null) {
            return "";
        }
        String base;
        try {
            base = server.getBaseUrl();
        } catch (RuntimeException notStarted) {
            base = "http://127.0.0.1";
        }
        return url.replace("{base}", base);
    }

    /** A deep copy of a seed member with every {base} resolved. */
    public JsonElement seedCopy(String name) {
        JsonElement value = seed.get(name);
        return value == null ? null : JsonParser.parseString(resolve(value.toString()));
    }

    public long seedLong(String object, String name, long fallback) {
        JsonElement o = seed.get(object);
        return o != null && o.isJsonObject() ? ApiServer.longOf(o.getAsJsonObject(), name, fallback) : fallback;
    }

    // ---- people ----

    public Accounts.Account account(long uid) {
        return server.accounts().byUid(uid);
    }

    /** The account of uid, or Fail(NOT_FOUND). */
    public Accounts.Account requireAccount(long uid) {
        Accounts.Account account = account(uid);
        if (account == null) {
            throw new ApiServer.Fail(Codes.NOT_FOUND, "No such user");
        }
        return account;
    }

    /** The UserBase JSON of uid (its profile), with the item it wears; null when unknown. */
    public JsonObject userBase(long uid) {
        Accounts.Account account = account(uid);
        if (account == null) {
            return null;
        }
        JsonObject user = account.profile.deepCopy();
        user.addProperty("head", resolve(str(user, "head", "")));
        user.remove("age");
        user.remove("bio");
        user.remove("covers");
        user.remove("birthday");
        Long vipUntil = vipExpiry.get(uid);
        if (vipUntil != null && vipUntil > System.currentTimeMillis()) {
            user.addProperty("vipLevel", vipLevelOf(uid));
        }
        Long headwear = inUse(uid, "headwear");
        if (headwear != null) {
            JsonObject item = shopItem("headwear", headwear);
            if (item != null) {
                user.addProperty("headBox", str(item, "svga", ""));
            }
        }
        String title = nobleTitles.get(uid);
        if (title != null && !title.isEmpty()) {
            user.addProperty("title", title);
        }
        String bright = brightInUse.get(uid);
        if (bright != null) {
            long[] id = brightId(uid, bright);
            if (id != null) {
                user.addProperty("shortId", id[0]);
                user.addProperty("shorIdType", bright);
            }
        }
        return user;
    }

    /** The VIP level bought in the store while it lasts, else the profile's. */
    public String vipLevelOf(long uid) {
        Long until = vipExpiry.get(uid);
        String bought = vipLevels.get(uid);
        if (bought != null && until != null && until > System.currentTimeMillis()) {
            return bought;
        }
        Accounts.Account account = account(uid);
        return account == null ? "none" : str(account.profile, "vipLevel", "none");
    }

    public String country(long uid) {
        Accounts.Account account = account(uid);
        return account == null ? "" : str(account.profile, "country", "");
    }

    // ---- IM ----

    /**
     * Publishes a room message caused by uid (ImPublisher, when a broker runs): the payload gets
     * the user as "user", as the app's live payloads carry it.
     */
    public void toRoom(long anchorUid, String type, long uid, JsonObject payload) {
        ImPublisher im = ImPublisher.current();
        JsonObject user = userBase(uid);
        if (im == null || user == null) {
            return;
        }
        payload.add("user", user);
        quietly(() -> im.toRoom(anchorUid, type, user, payload));
    }

    /**
     * uid used a recommend card on the live room of anchorUid: the room is recommended for millis
     * and hears the card (the room shows it and counts down to its stop time).
     */
    public void recommend(long anchorUid, long uid, long millis) {
        Room room = liveRoom(anchorUid);
        room.recommendStopTime = System.currentTimeMillis() + millis;
        JsonObject card = new JsonObject();
        card.addProperty("stopTime", room.recommendStopTime);
        toRoom(anchorUid, "LIVE_RECOMMEND_CARD", uid, card);
    }

    /** A message that could not be published does not fail the request that caused it. */
    private static void quietly(Runnable publish) {
        try {
            publish.run();
        } catch (RuntimeException e) {
            System.err.println("stub server: " + e);
        }
    }

    /** Publishes a message only the room's anchor gets (guest requests...). */
    public void toHost(long anchorUid, String type, long uid, JsonObject payload) {
        ImPublisher im = ImPublisher.current();
        if (im != null) {
            quietly(() -> im.toHost(anchorUid, type, userBase(uid), payload));
        }
    }

    /** The room's audience count and its first viewers, to everyone in it. */
    public void publishAudience(Room room) {
        JsonObject audience = new JsonObject();
        audience.addProperty("count", room.audienceCount());
        JsonArray first = new JsonArray();
        for (long uid : room.audience) {
            if (first.size() >= 3) {
                break;
            }
            JsonObject user = userBase(uid);
            if (user != null) {
                first.add(user);
            }
        }
        audience.add("audiences", first);
        toRoom(room.liveId, "LIVE_AUDIENCE_CHANGE", room.liveId, audience);
    }

    /** The room's guests (GuestLiveBoard), to everyone in it. */
    public void publishGuests(Room room) {
        JsonArray users = new JsonArray();
        for (long uid : room.guests) {
            JsonObject user = guestUser(uid, !room.audioGuests.contains(uid));
            if (user != null) {
                users.add(user);
            }
        }
        toRoom(room.liveId, "LIVE_RTC_BOARD", room.liveId, object("users", users));
    }

    /** The room's wish pool as LiveWish JSON (gifts and the users who gave them), or null. */
    public JsonObject wishJson(Room room) {
        if (room.wishGifts.isEmpty()) {
            return null;
        }
        JsonArray gifts = new JsonArray();
        for (JsonObject gift : room.wishGifts) {
            JsonObject copy = gift.deepCopy();
            copy.addProperty("iconUrl", resolve(str(gift, "iconUrl", "")));
            copy.addProperty("difference", Math.max(0, ApiServer.intOf(gift, "wishCount", 0)
                    - ApiServer.intOf(gift, "receiveCount", 0)));
            gifts.add(copy);
        }
        JsonArray users = new JsonArray();
        for (long uid : room.wishUsers) {
            JsonObject user = userBase(uid);
            if (user != null) {
                users.add(user);
            }
        }
        JsonObject wish = new JsonObject();
        wish.add("gifts", gifts);
        wish.add("users", users);
        return wish;
    }

    /** A GuestLiveUser JSON. */
    public JsonObject guestUser(long uid, boolean video) {
        JsonObject base = userBase(uid);
        if (base == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.add("shortId", base.get("shortId"));
        user.add("name", base.get("name"));
        user.add("head", base.get("head"));
        user.addProperty("video", video);
        return user;
    }

    /**
     * A private message from one user to another's inbox, the sender as the envelope's ChatUser;
     * returns its msgId (made up when no broker runs).
     */
    public String toInbox(long from, long to, String type, JsonObject payload) {
        JsonObject base = userBase(from);
        JsonObject sender = new JsonObject();
        sender.addProperty("id", from);
        sender.addProperty("name", base == null ? "" : str(base, "name", ""));
        sender.addProperty("avatar", base == null ? "" : str(base, "head", ""));
        sender.addProperty("gender", base == null ? "" : str(base, "gender", ""));
        sender.add("labels", base != null && base.has("labelList") ? base.get("labelList") : new JsonArray());
        ImPublisher im = ImPublisher.current();
        String[] msgId = {from + "-" + System.currentTimeMillis() + "-" + (nextId++)};
        if (im != null) {
            quietly(() -> msgId[0] = im.toUser(to, 0, type, sender, payload));
        }
        return msgId[0];
    }

    /** Publishes a message to one user's inbox about a room (kick, forbid...). */
    public void toUser(long uid, long anchorUid, String type, JsonObject payload) {
        ImPublisher im = ImPublisher.current();
        if (im != null) {
            quietly(() -> im.toUser(uid, anchorUid, type, userBase(anchorUid), payload));
        }
    }

    // ---- relations ----

    public Set<Long> followsOf(long uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public boolean isFollowing(long uid, long target) {
        return followsOf(uid).contains(target);
    }

    public long fansCount(long uid) {
        long count = 0;
        for (Set<Long> set : follows.values()) {
            if (set.contains(uid)) {
                count++;
            }
        }
        return count;
    }

    public boolean isBlack(long uid, long target) {
        Set<Long> set = blacks.get(uid);
        return set != null && set.contains(target);
    }

    /** The Relation JSON of viewer towards target. */
    public JsonObject relation(long viewer, long target) {
        JsonObject relation = new JsonObject();
        relation.addProperty("follow", isFollowing(viewer, target));
        relation.addProperty("black", isBlack(viewer, target));
        return relation;
    }

    public void visit(long visitor, long target) {
        if (visitor == 0 || visitor == target) {
            return;
        }
        LinkedHashMap<Long, Long> map = visitors.computeIfAbsent(target, k -> new LinkedHashMap<>());
        map.remove(visitor);
        map.put(visitor, System.currentTimeMillis());
    }

    // ---- money ----

    /** {jewel (diamonds), bean} of uid, starting from the seed's startBalance. */
    public long[] wallet(long uid) {
        return wallets.computeIfAbsent(uid, k -> new long[]{
                seedLong("startBalance", "jewel", 0), seedLong("startBalance", "bean", 0)});
    }

    /** Takes diamonds, or Fail(BALANCE) when short. */
    public void pay(long uid, long jewel) {
        long[] wallet = wallet(uid);
        if (jewel < 0 || wallet[0] < jewel) {
            throw new ApiServer.Fail(Codes.BALANCE, "Not enough diamonds");
        }
        wallet[0] -= jewel;
    }

    /** Diamonds given to an anchor become beans of the anchor (one for one). */
    public void earn(long uid, long beans, String name) {
        wallet(uid)[1] += beans;
        beanRecords.computeIfAbsent(uid, k -> new ArrayList<>())
                .add(new Object[]{System.currentTimeMillis(), "REVENUE", beans, name});
    }

    public void spendBeans(long uid, long beans, String name) {
        long[] wallet = wallet(uid);
        if (wallet[1] < beans) {
            throw new ApiServer.Fail(Codes.BALANCE, "Not enough beans");
        }
        wallet[1] -= beans;
        beanRecords.computeIfAbsent(uid, k -> new ArrayList<>())
                .add(new Object[]{System.currentTimeMillis(), "EXPENSE", beans, name});
    }

    public JsonObject accountJson(long uid) {
        long[] wallet = wallet(uid);
        JsonObject account = new JsonObject();
        account.addProperty("jewel", wallet[0]);
        account.addProperty("bean", wallet[1]);
        return account;
    }

    // ---- rooms ----

    public Room room(long liveId) {
        return rooms.computeIfAbsent(liveId, Room::new);
    }

    /** A running room, or Fail(NOT_FOUND). */
    public Room liveRoom(long liveId) {
        Room room = rooms.get(liveId);
        if (room == null || !room.isLive()) {
            throw new ApiServer.Fail(Codes.NOT_FOUND, "The live has ended");
        }
        return room;
    }

    public List<Room> liveRooms() {
        List<Room> live = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.isLive()) {
                live.add(room);
            }
        }
        return live;
    }

    /** The Live JSON of a room. */
    public JsonObject liveJson(Room room) {
        JsonObject live = new JsonObject();
        live.addProperty("liveId", room.currentLiveId());
        live.addProperty("title", room.title);
        live.addProperty("cover", resolve(room.cover));
        live.addProperty("frame", "");
        live.addProperty("audienceCount", room.audienceCount());
        live.addProperty("diamondSum", room.diamondSum);
        live.addProperty("roomType", room.roomType);
        live.addProperty("price", "PRICE".equals(room.roomType) ? room.price : 0);
        live.addProperty("priceInPeriod", "PRICE_IN_PERIOD".equals(room.roomType) ? room.price : 0);
        live.addProperty("priceShow", room.price);
        // Pull URLs of private rooms go only to viewers let in (LiveEndpoints.entryData).
        JsonArray pullUrls = new JsonArray();
        if (room.isLive() && "PUBLIC".equals(room.roomType)) {
            pullUrls.add("rtmp://127.0.0.1/live/" + room.streamName);
        }
        live.add("pullUrls", pullUrls);
        live.add("tagImageList", new JsonArray());
        live.addProperty("happyTime", false);
        return live;
    }

    /** The Anchor JSON of a room, as viewer sees it. */
    public JsonObject anchorJson(Room room, long viewer) {
        JsonObject anchor = new JsonObject();
        anchor.add("userBase", userBase(room.liveId));
        anchor.add("live", liveJson(room));
        anchor.add("relation", relation(viewer, room.liveId));
        anchor.addProperty("select", false);
        anchor.addProperty("itemType", 1);
        return anchor;
    }

    // ---- items ----

    public Map<Long, Long> owned(long uid, String kind) {
        return items.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    public Long inUse(long uid, String kind) {
        Map<String, Long> map = itemsInUse.get(uid);
        Long id = map == null ? null : map.get(kind);
        if (id == null) {
            return null;
        }
        Long until = owned(uid, kind).get(id);
        return until != null && until > System.currentTimeMillis() ? id : null;
    }

    public JsonObject shopItem(String kind, long id) {
        JsonElement shop = seedCopy("shop");
        if (shop == null || !shop.getAsJsonObject().has(kind)) {
            return null;
        }
        for (JsonElement element : shop.getAsJsonObject().getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public long[] brightId(long uid, String type) {
        Map<String, long[]> map = brightIds.get(uid);
        long[] id = map == null ? null : map.get(type);
        return id != null && id[1] > System.currentTimeMillis() ? id : null;
    }

    // ---- small JSON helpers ----

    public static String str(JsonObject o, String name, String fallback) {
        String value = ApiServer.text(o, name);
        return value == null ? fallback : value;
    }

    public static boolean bool(JsonObject o, String name, boolean fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    public static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    public static JsonArray toArray(List<String> strings) {
        JsonArray array = new JsonArray();
        for (String s : strings) {
            array.add(s);
        }
        return array;
    }

    /** The page [offset, offset + size) of a list. */
    public static <T> List<T> page(List<T> list, JsonObject params) {
        int offset = Math.max(0, ApiServer.intOf(params, "offset", 0));
        int size = ApiServer.intOf(params, "size", 20);
        if (size <= 0 || offset >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(offset, Math.min(list.size(), offset + size));
    }

    /** A data object {name: value}. */
    public static JsonObject object(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }
}
