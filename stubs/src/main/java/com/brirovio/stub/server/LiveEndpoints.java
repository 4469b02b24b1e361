/*
 * Part of the API server stand-in: live rooms (LiveViewModel, AnchorViewModel, LiveUserViewModel
 * and MiscViewModel.getCountries). Anchors prepare, start (with a title, cover, tag and room
 * type), change and stop lives and set their wish pool; viewers list them (hot by country and
 * tag, latest, friends, nearby, followed, recommended, searched), enter (passphrase and ticket
 * rooms checked and paid), watch, write (chat, bullet screens) and leave; anchors and admins make
 * admins, forbid chat and kick. A room's id is its anchor's uid. A live started with remindFans
 * tells the anchor's fans.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.text;

public final class LiveEndpoints implements Endpoints {
    private static final int ADMIN_LIMIT = 5;
    /** A VIP's ticket costs this share (percent) of the room's price. */
    private static final int VIP_TICKET_PERCENT = 80;

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/live/prepare", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.room(uid);
            JsonObject prepare = new JsonObject();
            prepare.addProperty("title", room.title);
            prepare.addProperty("coverUrl", room.cover.isEmpty()
                    ? RepoWorld.str(world.userBase(uid), "head", "") : world.resolve(room.cover));
            JsonArray tags = RepoWorld.toArray(RepoWorld.strings(world.seed.get("liveTags")));
            prepare.add("tags", tags);
            prepare.add("optionTags", tags.deepCopy());
            prepare.add("tickets", world.seed.has("tickets") ? world.seed.get("tickets").deepCopy() : new JsonArray());
            prepare.addProperty("remindFans", true);
            prepare.addProperty("streamName", "live_" + uid);
            prepare.addProperty("pushStreamUrl", "rtmp://127.0.0.1/live/live_" + uid);
            prepare.addProperty("rtcPushStreamUrl", "rtc://127.0.0.1/live/live_" + uid);
            prepare.add("rtcConfig", rtcConfig(uid, uid));
            prepare.addProperty("pushVideoProfile", 0);
            prepare.addProperty("showPk", true);
            prepare.addProperty("data", "");
            return prepare;
        });

        server.route("/live/start", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject config = params.has("config") && params.get("config").isJsonObject()
                    ? params.getAsJsonObject("config") : new JsonObject();
            RepoWorld.Room room = world.room(uid);
            if (room.isLive()) {
                throw new ApiServer.Fail(Codes.FAIL, "You are already live");
            }
            room.title = RepoWorld.str(config, "title", "");
            room.cover = RepoWorld.str(config, "cover", "");
            room.tags = new ArrayList<>();
            String tag = text(config, "tag");
            if (tag != null && !tag.isEmpty()) {
                room.tags.add(tag);
            }
            room.streamName = RepoWorld.str(config, "streamName", "live_" + uid);
            room.remindFans = RepoWorld.bool(config, "remindFans", false);
            room.pwd = "";
            room.price = 0;
            if (RepoWorld.bool(config, "secret1v1", false)) {
                room.roomType = "LIVE_1V1";
                room.price = ApiServer.intOf(config, "price", 0);
            } else if (RepoWorld.bool(config, "privateLive", false) && text(config, "pwd") != null
                    && !text(config, "pwd").isEmpty()) {
                room.roomType = "PASSPHRASE";
                room.pwd = text(config, "pwd");
            } else if (RepoWorld.bool(config, "privateLive", false) && ApiServer.intOf(config, "price", 0) > 0) {
                room.roomType = "PRICE";
                room.price = ApiServer.intOf(config, "price", 0);
            } else {
                room.roomType = "PUBLIC";
            }
            room.startTime = System.currentTimeMillis();
            room.stopTime = 0;
            room.diamondSum = 0;
            room.extraAudience = 0;
            room.audience.clear();
            room.everWatched.clear();
            room.paid.clear();
            room.kicked.clear();
            room.forbidden.clear();
            room.newFans.clear();
            room.guests.clear();
            room.waiting.clear();
            room.contributions.clear();
            if (room.remindFans) {
                // Each fan hears that the anchor is live, from the anchor: its reminder opens the room.
                JsonObject remind = RepoWorld.object("text",
                        new JsonPrimitive(RepoWorld.str(world.userBase(uid), "name", "") + " is live now"));
                for (long fan : new ArrayList<>(world.follows.keySet())) {
                    if (world.isFollowing(fan, uid)) {
                        world.toInbox(uid, fan, "OFFICIAL_BROADCASTING", remind);
                    }
                }
            }
            return entryData(world, room, uid);
        });

        server.route("/live/stop", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.rooms.get(uid);
            if (room == null || !room.isLive()) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "The live has ended");
            }
            room.stopTime = System.currentTimeMillis();
            room.audience.clear();
            room.guests.clear();
            room.waiting.clear();
            world.pks.remove(uid);
            world.liveRecords.computeIfAbsent(uid, k -> new ArrayList<>())
                    .add(new long[]{room.startTime, room.stopTime, room.diamondSum, room.newFans.size()});
            JsonObject complete = new JsonObject();
            complete.addProperty("title", room.title);
            complete.addProperty("cover", world.resolve(room.cover));
            complete.addProperty("audienceCount", room.everWatched.size());
            complete.addProperty("diamondCount", room.diamondSum);
            complete.addProperty("followCount", room.newFans.size());
            world.toRoom(uid, "LIVE_STREAMING_COMPLETE", uid, complete);
            // The live's totals: its audience is everyone who watched it.
            JsonObject stopped = entryData(world, room, uid);
            stopped.getAsJsonObject("liveFull").getAsJsonObject("live").addProperty("audienceCount", room.everWatched.size());
            return stopped;
        });

        // The CDN's stream callback (no user's call): the anchor's stream stopped (its app went away,
        // its network dropped) or came back. A stop keeps the live and tells its viewers quietly; a
        // stream that comes back is a new live, which they enter again.
        server.route("/cdn/stream", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            if (params.get("on").getAsBoolean()) {
                transform(world, room, room.liveId);
            } else {
                world.toRoom(room.liveId, "LIVE_STREAMING_COMPLETE", room.liveId,
                        RepoWorld.object("quiet", new JsonPrimitive(true)));
            }
            return null;
        });

        // Changes the type of the anchor's running room; the answer is its live-on data.
        server.route("/live/room-type", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = ownRoom(world, uid, params);
            boolean secret = RepoWorld.bool(params, "secret", false);
            String pwd = RepoWorld.str(params, "pwd", "");
            int price = ApiServer.intOf(params, "price", 0);
            if (!secret) {
                room.roomType = "PUBLIC";
                room.pwd = "";
                room.price = 0;
            } else if (!pwd.isEmpty()) {
                room.roomType = "PASSPHRASE";
                room.pwd = pwd;
                room.price = 0;
            } else if (price > 0) {
                room.roomType = ApiServer.intOf(params, "period", 0) > 0 ? "PRICE_IN_PERIOD" : "PRICE";
                room.price = price;
                room.pwd = "";
            } else {
                throw new ApiServer.Fail(Codes.PARAM, "Set a passphrase or a price");
            }
            room.paid.clear();
            transform(world, room, uid);
            return liveOnData(world, room, uid);
        });

        server.route("/live/secret/cancel", (session, params) -> {
            RepoWorld.Room room = ownRoom(RepoWorld.of(server), session.requireUid(), params);
            room.roomType = "PUBLIC";
            room.pwd = "";
            room.price = 0;
            return null;
        });

        server.route("/live/secret/change", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = ownRoom(world, uid, params);
            int price = ApiServer.intOf(params, "price", 0);
            if (price <= 0) {
                throw new ApiServer.Fail(Codes.PARAM, "Choose a price");
            }
            room.roomType = "PRICE_IN_PERIOD";
            room.price = price;
            room.pwd = "";
            room.paid.clear();
            transform(world, room, uid);
            return liveOnData(world, room, uid);
        });

        server.route("/live/secret/data", (session, params) -> {
            RepoWorld.Room room = ownRoom(RepoWorld.of(server), session.requireUid(), params);
            JsonObject data = new JsonObject();
            data.addProperty("liveAudiences", room.everWatched.size());
            data.addProperty("liveTotalAmount", room.diamondSum);
            return data;
        });

        server.route("/live/enter", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long liveId = longOf(params, "liveId", 0);
            world.requireAccount(liveId);
            RepoWorld.Room room = world.room(liveId);
            if (!room.isLive()) {
                // A passphrase or ticket for a live that is no longer running: enter again.
                if (text(params, "pwd") != null || text(params, "ticket") != null) {
                    throw new ApiServer.Fail(Codes.RESTARTED, "The live has changed, please enter again");
                }
                // An ended live answers with its data (the stop time tells the viewer).
                return entryData(world, room, uid);
            }
            if (room.kicked.contains(uid)) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "You were removed from this live");
            }
            // A passphrase or ticket room answers without a ticket (and without pull URLs) until
            // the viewer sends the passphrase or buys the ticket.
            if (uid != liveId && !room.paid.contains(uid)) {
                switch (room.roomType) {
                    case "PASSPHRASE":
                        String pwd = text(params, "pwd");
                        if (pwd != null) {
                            if (!room.pwd.equals(pwd)) {
                                throw new ApiServer.Fail(Codes.FAIL, "Wrong passphrase");
                            }
                            room.paid.add(uid);
                        }
                        break;
                    case "PRICE":
                    case "PRICE_IN_PERIOD":
                        if (text(params, "ticket") != null) {
                            int price = ticketPrice(world, room, uid);
                            world.pay(uid, price);
                            world.earn(liveId, price, "ticket");
                            room.diamondSum += price;
                            room.paid.add(uid);
                        }
                        break;
                    default:
                        break;
                }
            }
            join(world, room, uid);
            return entryData(world, room, uid);
        });

        server.route("/live/notify-enter", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            join(world, room, uid);
            return null;
        });

        server.route("/live/leave", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).rooms.get(longOf(params, "liveId", 0));
            if (room != null) {
                boolean left = room.audience.remove(uid);
                boolean wasGuest = room.guests.remove(uid);
                room.waiting.remove(uid);
                if (left && room.isLive()) {
                    RepoWorld.of(server).publishAudience(room);
                }
                if (wasGuest && room.isLive()) {
                    RepoWorld.of(server).publishGuests(room);
                }
            }
            return null;
        });

        // The watch heartbeat. A 1v1 room costs its price per heartbeat; the anchor earns it.
        server.route("/live/watch", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            if (RepoWorld.bool(params, "secret1v1", false) && "LIVE_1V1".equals(room.roomType)
                    && room.price > 0 && uid != room.liveId) {
                world.pay(uid, room.price);
                world.earn(room.liveId, room.price, "1v1");
                room.diamondSum += room.price;
            }
            room.audience.add(uid);
            return null;
        });

        // Chat (0) or a bullet screen: plain (1, costs bulletPrice), VIP (2) or noble (3). Muted
        // and removed viewers cannot write.
        server.route("/live/chat", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            String text = text(params, "text");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiServer.Fail(Codes.PARAM, "Say something");
            }
            if (room.kicked.contains(uid)) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "You were removed from this live");
            }
            if (room.forbidden.contains(uid)) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "You are muted in this live");
            }
            int type = ApiServer.intOf(params, "type", 0);
            JsonObject payload = new JsonObject();
            payload.addProperty("text", text.trim());
            if (type == 0) {
                payload.addProperty("textI18n", "");
                world.toRoom(room.liveId, "LIVE_USER_CHAT", uid, payload);
                return null;
            }
            if (type == 2 && "none".equals(world.vipLevelOf(uid))) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "VIP bullets are for VIPs");
            }
            if (type == 3 && RepoWorld.str(world.requireAccount(uid).profile, "nobleLevel", "").isEmpty()) {
                throw new ApiServer.Fail(Codes.FORBIDDEN_NOBLE, "Noble bullets are for nobles");
            }
            if (type == 1) {
                long price = world.seed.has("bulletPrice") ? world.seed.get("bulletPrice").getAsLong() : 0;
                world.pay(uid, price);
                world.earn(room.liveId, price, "bullet");
                GiftEndpoints.credit(world, room, uid, price);
            }
            payload.addProperty("style", type);
            payload.addProperty("vipStyle", type == 2);
            payload.addProperty("nobleStyle", type == 3);
            world.toRoom(room.liveId, "LIVE_CHAT_BARRAGE", uid, payload);
            return null;
        });

        // The anchor's wish pool: each gift (from the gift panel) with how many are wished; what was
        // already received of a gift still wished is kept.
        server.route("/live/wish/save", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = ownRoom(world, uid, params);
            JsonElement gifts = params.get("gifts");
            if (gifts == null || !gifts.isJsonArray() || gifts.getAsJsonArray().size() == 0) {
                throw new ApiServer.Fail(Codes.PARAM, "Choose a gift first");
            }
            List<JsonObject> wished = new ArrayList<>();
            for (JsonElement element : gifts.getAsJsonArray()) {
                JsonObject gift = element.getAsJsonObject();
                long gid = longOf(gift, "gid", 0);
                JsonObject known = GiftEndpoints.gift(world, gid);
                if (known == null) {
                    throw new ApiServer.Fail(Codes.NOT_FOUND, "No such gift");
                }
                int received = 0;
                for (JsonObject old : room.wishGifts) {
                    if (longOf(old, "gid", -1) == gid) {
                        received = ApiServer.intOf(old, "receiveCount", 0);
                    }
                }
                JsonObject wish = new JsonObject();
                wish.addProperty("gid", gid);
                wish.addProperty("name", RepoWorld.str(known, "name", ""));
                wish.addProperty("price", longOf(known, "price", 0));
                wish.addProperty("iconUrl", RepoWorld.str(known, "iconUrl", ""));
                wish.addProperty("tag", RepoWorld.str(known, "tag", ""));
                wish.addProperty("wishCount", Math.max(1, ApiServer.intOf(gift, "wishCount", 1)));
                wish.addProperty("receiveCount", received);
                wished.add(wish);
            }
            room.wishGifts.clear();
            room.wishGifts.addAll(wished);
            world.toRoom(room.liveId, "LIVE_WISH_CHANGE", uid, world.wishJson(room));
            return null;
        });

        server.route("/live/share", (session, params) -> {
            session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).liveRoom(longOf(params, "anchorUid", 0));
            room.shares++;
            return null;
        });

        // Hot: by audience, optionally one country (full name) and one tag; banners on page one.
        server.route("/live/hot", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            String country = text(params, "country");
            String tag = text(params, "tag");
            List<RepoWorld.Room> rooms = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(world.country(room.liveId))) {
                    continue;
                }
                if (tag != null && !tag.isEmpty() && !room.tags.contains(tag)) {
                    continue;
                }
                rooms.add(room);
            }
            rooms.sort(Comparator.comparingLong(RepoWorld.Room::audienceCount).reversed());
            JsonObject data = new JsonObject();
            JsonElement banners = world.seedCopy("banners");
            data.add("banners", longOf(params, "offset", 0) == 0 && banners != null ? banners : new JsonArray());
            data.add("anchors", anchors(world, RepoWorld.page(rooms, params), session.getUid()));
            return data;
        });

        server.route("/live/latest", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            List<RepoWorld.Room> rooms = world.liveRooms();
            rooms.sort(Comparator.comparingLong((RepoWorld.Room r) -> r.startTime).reversed());
            return anchors(world, RepoWorld.page(rooms, params), session.getUid());
        });

        server.route("/live/following", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<RepoWorld.Room> rooms = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (world.isFollowing(uid, room.liveId)) {
                    rooms.add(room);
                }
            }
            return anchors(world, RepoWorld.page(rooms, params), uid);
        });

        // Friends follow each other.
        server.route("/live/friends", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<RepoWorld.Room> rooms = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (world.isFollowing(uid, room.liveId) && world.isFollowing(room.liveId, uid)) {
                    rooms.add(room);
                }
            }
            return anchors(world, RepoWorld.page(rooms, params), uid);
        });

        // Nearby: anchors of the viewer's country.
        server.route("/live/nearby", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String country = world.country(uid);
            List<RepoWorld.Room> rooms = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (room.liveId != uid && country.equalsIgnoreCase(world.country(room.liveId))) {
                    rooms.add(room);
                }
            }
            return anchors(world, RepoWorld.page(rooms, params), uid);
        });

        // Recommended: rooms the viewer is not in, most watched first.
        server.route("/live/recommend", (session, params) -> {
            long uid = session.getUid();
            RepoWorld world = RepoWorld.of(server);
            List<RepoWorld.Room> rooms = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (room.liveId != uid && !room.audience.contains(uid)) {
                    rooms.add(room);
                }
            }
            rooms.sort(Comparator.comparingLong(RepoWorld.Room::audienceCount).reversed());
            return anchors(world, RepoWorld.page(rooms, params), uid);
        });

        // Users by name (contained, any case) or short id (exact), live ones first; the Anchor of
        // one who is not live has no live.
        server.route("/live/search", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String keyword = text(params, "keyword");
            String needle = keyword == null ? "" : keyword.trim().toLowerCase();
            if (needle.isEmpty()) {
                throw new ApiServer.Fail(Codes.PARAM, "Enter a name or id");
            }
            List<JsonObject> live = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (Accounts.Account account : server.accounts().all()) {
                if (account.uid == viewer || !(account.getName().toLowerCase().contains(needle)
                        || String.valueOf(account.shortId).equals(needle))) {
                    continue;
                }
                RepoWorld.Room room = world.rooms.get(account.uid);
                if (room != null && room.isLive()) {
                    live.add(world.anchorJson(room, viewer));
                } else {
                    JsonObject anchor = new JsonObject();
                    anchor.add("userBase", world.userBase(account.uid));
                    anchor.add("relation", world.relation(viewer, account.uid));
                    anchor.addProperty("select", false);
                    anchor.addProperty("itemType", 1);
                    others.add(anchor);
                }
            }
            live.addAll(others);
            return ApiServer.array(RepoWorld.page(live, params));
        });

        // The countries with running lives plus the viewer's own, which is selected.
        server.route("/live/countries", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            String own = session.isSignedIn() ? world.country(session.getUid()) : "";
            Set<String> names = new LinkedHashSet<>();
            if (!own.isEmpty()) {
                names.add(own);
            }
            for (RepoWorld.Room room : world.liveRooms()) {
                String country = world.country(room.liveId);
                if (!country.isEmpty()) {
                    names.add(country);
                }
            }
            JsonArray tags = new JsonArray();
            for (String name : names) {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", name);
                tag.addProperty("icon", "");
                tag.addProperty("isSelected", name.equals(own));
                tags.add(tag);
            }
            return tags;
        });

        // The room's viewers (newest first), each with the caller's relation to them.
        server.route("/live/audiences", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            List<Long> uids = new ArrayList<>(room.audience);
            java.util.Collections.reverse(uids);
            List<JsonObject> rows = new ArrayList<>();
            for (long uid : uids) {
                JsonObject user = world.userBase(uid);
                if (user != null) {
                    JsonObject row = new JsonObject();
                    row.add("user", user);
                    row.add("relation", world.relation(viewer, uid));
                    rows.add(row);
                }
            }
            return ApiServer.array(RepoWorld.page(rows, params));
        });

        server.route("/live/user", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long liveId = longOf(params, "liveId", 0);
            long uid = longOf(params, "uid", 0);
            Accounts.Account account = world.requireAccount(uid);
            RepoWorld.Room room = world.rooms.get(liveId);
            boolean manager = liveId == viewer || (room != null && room.admins.contains(viewer));
            JsonObject info = new JsonObject();
            info.add("userBase", world.userBase(uid));
            JsonObject detail = new JsonObject();
            detail.addProperty("age", ApiServer.intOf(account.profile, "age", 0));
            detail.addProperty("bio", RepoWorld.str(account.profile, "bio", ""));
            detail.add("covers", account.profile.has("covers") ? account.profile.get("covers").deepCopy() : new JsonArray());
            info.add("userDetail", detail);
            RepoWorld.Room own = world.rooms.get(uid);
            if (own != null && own.isLive()) {
                info.add("live", world.liveJson(own));
            }
            info.add("relation", world.relation(viewer, uid));
            info.addProperty("fansCount", world.fansCount(uid));
            info.addProperty("followCount", world.followsOf(uid).size());
            info.addProperty("canChat", room == null || !room.forbidden.contains(uid));
            info.addProperty("adminPermission", liveId == viewer && uid != viewer);
            info.addProperty("kickPermission", manager && uid != viewer && uid != liveId);
            info.addProperty("forbidPermission", manager && uid != viewer && uid != liveId);
            world.visit(viewer, uid);
            return info;
        });

        server.route("/live/admin", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = ownRoom(world, uid, params);
            long target = longOf(params, "uid", 0);
            world.requireAccount(target);
            if (RepoWorld.bool(params, "admin", true)) {
                if (room.admins.size() >= ADMIN_LIMIT && !room.admins.contains(target)) {
                    throw new ApiServer.Fail(Codes.FAIL, "At most " + ADMIN_LIMIT + " admins");
                }
                room.admins.add(target);
            } else {
                room.admins.remove(target);
            }
            // Told to that user alone: every viewer takes the notice as their own.
            world.toUser(target, room.liveId, "LIVE_ADMIN", onoff(room.admins.contains(target), target));
            return null;
        });

        server.route("/live/forbid", (session, params) -> {
            RepoWorld.Room room = managedRoom(RepoWorld.of(server), session.requireUid(), params);
            long target = longOf(params, "uid", 0);
            room.forbidden.add(target);
            RepoWorld.of(server).toUser(target, room.liveId, "LIVE_FORBID", onoff(true, target));
            return null;
        });

        server.route("/live/kick", (session, params) -> {
            RepoWorld.Room room = managedRoom(RepoWorld.of(server), session.requireUid(), params);
            long target = longOf(params, "uid", 0);
            room.kicked.add(target);
            room.audience.remove(target);
            room.guests.remove(target);
            room.waiting.remove(target);
            RepoWorld.of(server).toUser(target, room.liveId, "LIVE_KICK", onoff(true, target));
            RepoWorld.of(server).publishAudience(room);
            return null;
        });
    }

    /** A LiveOnoff payload. */
    static JsonObject onoff(boolean on, long uid) {
        JsonObject onoff = new JsonObject();
        onoff.addProperty("on", on);
        onoff.addProperty("uid", uid);
        return onoff;
    }

    /** The caller's own room named by liveId, running; else FORBIDDEN / NOT_FOUND. */
    static RepoWorld.Room ownRoom(RepoWorld world, long uid, JsonObject params) {
        long liveId = longOf(params, "liveId", uid);
        if (liveId != uid) {
            throw new ApiServer.Fail(Codes.FORBIDDEN, "Only the anchor can do this");
        }
        return world.liveRoom(liveId);
    }

    /** A running room the caller anchors or administers. */
    static RepoWorld.Room managedRoom(RepoWorld world, long uid, JsonObject params) {
        RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
        long target = longOf(params, "uid", 0);
        if (room.liveId != uid && !room.admins.contains(uid)) {
            throw new ApiServer.Fail(Codes.FORBIDDEN, "Only the anchor or an admin can do this");
        }
        if (target == room.liveId || target == uid) {
            throw new ApiServer.Fail(Codes.FORBIDDEN, "Not allowed");
        }
        world.requireAccount(target);
        return room;
    }

    /** What the viewer pays for the room's ticket: VIPs VIP_TICKET_PERCENT of the price. */
    static int ticketPrice(RepoWorld world, RepoWorld.Room room, long viewer) {
        return "none".equals(world.vipLevelOf(viewer)) ? room.price : room.price * VIP_TICKET_PERCENT / 100;
    }

    static void join(RepoWorld world, RepoWorld.Room room, long uid) {
        if (uid != room.liveId) {
            boolean arrived = room.audience.add(uid);
            room.everWatched.add(uid);
            world.footprints.computeIfAbsent(uid, k -> new java.util.LinkedHashMap<>()).remove(room.liveId);
            world.footprints.get(uid).put(room.liveId, System.currentTimeMillis());
            if (arrived) {
                // A viewer with a car in use drives in; others are announced as entering.
                Long car = world.inUse(uid, "car");
                JsonObject item = car == null ? null : world.shopItem("car", car);
                if (item != null) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("fullScreen", true);
                    entry.addProperty("svgaUrl", RepoWorld.str(item, "svga", ""));
                    world.toRoom(room.liveId, "LIVE_USER_CAR", uid, entry);
                } else {
                    JsonObject action = new JsonObject();
                    action.addProperty("action", "enter");
                    action.addProperty("text", "joined the live");
                    world.toRoom(room.liveId, "LIVE_USER_ACTION", uid, action);
                }
                world.publishAudience(room);
            }
        }
    }

    static JsonObject rtcConfig(long channel, long uid) {
        JsonObject rtc = new JsonObject();
        rtc.addProperty("appId", "stub-app");
        rtc.addProperty("token", "rtc-" + channel + "-" + uid);
        rtc.addProperty("channel", String.valueOf(channel));
        rtc.addProperty("username", String.valueOf(uid));
        return rtc;
    }

    static JsonArray anchors(RepoWorld world, List<RepoWorld.Room> rooms, long viewer) {
        JsonArray anchors = new JsonArray();
        for (RepoWorld.Room room : rooms) {
            if (world.account(room.liveId) != null) {
                anchors.add(world.anchorJson(room, viewer));
            }
        }
        return anchors;
    }

    /** The room's type changed: a new live, which its viewers are sent to enter (LIVE_TRANSFORM). */
    private static void transform(RepoWorld world, RepoWorld.Room room, long uid) {
        room.typeChanges++;
        world.toRoom(room.liveId, "LIVE_TRANSFORM", uid,
                RepoWorld.object("newLivingId", new JsonPrimitive(room.currentLiveId())));
    }

    /** The anchor's live-on data after the room's type changed: push addresses and entry data. */
    private static JsonObject liveOnData(RepoWorld world, RepoWorld.Room room, long uid) {
        JsonObject onData = new JsonObject();
        onData.addProperty("pushStreamUrl", "rtmp://127.0.0.1/live/" + room.streamName);
        onData.add("entryData", entryData(world, room, uid));
        onData.addProperty("rtcPushStreamUrl", "rtc://127.0.0.1/live/" + room.streamName);
        return onData;
    }

    /** The LiveEntryData of a room as viewer sees it. */
    static JsonObject entryData(RepoWorld world, RepoWorld.Room room, long viewer) {
        JsonObject detail = new JsonObject();
        detail.addProperty("startTime", room.startTime);
        detail.addProperty("stopTime", room.stopTime);
        detail.addProperty("newFansCount", room.newFans.size());
        detail.addProperty("adminLimit", ADMIN_LIMIT);
        JsonObject live = world.liveJson(room);
        boolean allowed = viewer == room.liveId || room.paid.contains(viewer);
        if (allowed && room.isLive() && !"LIVE_1V1".equals(room.roomType)) {
            JsonArray pullUrls = new JsonArray();
            pullUrls.add("rtmp://127.0.0.1/live/" + room.streamName);
            live.add("pullUrls", pullUrls);
        }
        // A ticket room: a VIP's price with the full one shown struck through; others see the
        // VIP price beside their own.
        if ("PRICE".equals(room.roomType) || "PRICE_IN_PERIOD".equals(room.roomType)) {
            live.addProperty("PRICE".equals(room.roomType) ? "price" : "priceInPeriod", ticketPrice(world, room, viewer));
            live.addProperty("priceShow", "none".equals(world.vipLevelOf(viewer))
                    ? room.price * VIP_TICKET_PERCENT / 100 : room.price);
        }
        JsonObject full = new JsonObject();
        full.add("live", live);
        full.add("liveDetail", detail);

        JsonObject entry = new JsonObject();
        entry.add("liveFull", full);
        // newAnchor (a room to switch to instead) is left out: the room asked for is the one.
        entry.add("rtcConfig", rtcConfig(room.liveId, viewer));
        entry.addProperty("watchTimeInterval", (int) world.seed.get("watchTimeInterval").getAsLong());
        if (allowed && !"PUBLIC".equals(room.roomType)) {
            entry.addProperty("ticket", room.roomType);
        }
        entry.addProperty("vipLevel", world.vipLevelOf(viewer));
        entry.addProperty("recommendStopTime", room.recommendStopTime);
        entry.addProperty("h5BannerUrl", world.resolve("{base}/h5/banner/event.html"));
        JsonElement banners = world.seedCopy("banners");
        entry.add("bannerGames", banners == null ? new JsonArray() : banners);
        entry.add("games", banners == null ? new JsonArray() : banners.deepCopy());
        JsonObject firstCharge = new JsonObject();
        boolean neverPaid = world.wallet(viewer)[0] >= world.seedLong("startBalance", "jewel", 0);
        firstCharge.addProperty("firstCharge", neverPaid);
        firstCharge.addProperty("url", world.resolve("{base}/h5/first-charge"));
        entry.add("firstChargeState", firstCharge);
        entry.addProperty("selfSendGift", room.contributions.containsKey(viewer));
        JsonObject wish = world.wishJson(room);
        if (wish != null) {
            entry.add("wish", wish);
        }
        return entry;
    }
}
