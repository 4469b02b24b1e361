/*
 * Part of the API server stand-in: guest (co-host) links in live rooms (GuestLiveViewModel). A
 * viewer asks to join (voice or video) and waits, the anchor links waiting viewers, a guest or the
 * anchor hangs up; a 1v1 room's anchor calls users to it and a call costs its price. A room has at
 * most MAX_GUESTS guests.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.brirovio.stub.server.ApiServer.longOf;

public final class GuestEndpoints implements Endpoints {
    static final int MAX_GUESTS = 3;

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/guest/list", (session, params) -> {
            session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            JsonArray connected = new JsonArray();
            for (long uid : room.guests) {
                JsonObject user = world.userBase(uid);
                if (user != null) {
                    connected.add(user);
                }
            }
            JsonArray waiting = new JsonArray();
            for (long uid : room.waiting.keySet()) {
                JsonObject user = world.userBase(uid);
                if (user != null) {
                    user.addProperty("video", room.waiting.get(uid));
                    waiting.add(user);
                }
            }
            JsonObject list = new JsonObject();
            list.add("connectedUsers", connected);
            list.add("waitingUsers", waiting);
            return list;
        });

        server.route("/guest/join", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).liveRoom(longOf(params, "liveId", 0));
            if (uid == room.liveId) {
                throw new ApiServer.Fail(Codes.FAIL, "The anchor cannot join as a guest");
            }
            if (room.kicked.contains(uid)) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "You were removed from this live");
            }
            if (!room.guests.contains(uid)) {
                boolean video = RepoWorld.bool(params, "video", false);
                room.waiting.put(uid, video);
                publishWaiting(RepoWorld.of(server), room, uid, video);
            }
            return null;
        });

        server.route("/guest/cancel", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).liveRoom(longOf(params, "liveId", 0));
            Boolean video = room.waiting.remove(uid);
            if (video == null) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "No request to cancel");
            }
            publishWaiting(RepoWorld.of(server), room, uid, video);
            return null;
        });

        // A guest hangs up; with guestUid the anchor hangs that guest up, without it the first guest.
        server.route("/guest/hangup", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).liveRoom(longOf(params, "liveId", 0));
            long guest = longOf(params, "guestUid",
                    uid == room.liveId && !room.guests.isEmpty() ? room.guests.iterator().next() : uid);
            if (guest != uid && room.liveId != uid) {
                throw new ApiServer.Fail(Codes.FORBIDDEN, "Only the anchor can do this");
            }
            boolean wasGuest = room.guests.remove(guest);
            room.audioGuests.remove(guest);
            boolean removed = wasGuest | room.waiting.remove(guest) != null;
            room.invited.remove(guest);
            if (!removed) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "Not connected");
            }
            if (wasGuest) {
                RepoWorld world = RepoWorld.of(server);
                world.toRoom(room.liveId, "LIVE_RTC_HANG_UP", guest, new JsonObject());
                world.publishGuests(room);
            }
            return null;
        });

        server.route("/guest/link", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = LiveEndpoints.ownRoom(world, uid, params);
            long guest = longOf(params, "guestUid", 0);
            // the anchor's app links again on LIVE_RTC_HELO: a guest already linked is done
            if (room.guests.contains(guest)) {
                return null;
            }
            if (!room.waiting.containsKey(guest)) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "The user is no longer waiting");
            }
            link(RepoWorld.of(server), room, guest);
            return null;
        });

        server.route("/guest/accept", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).liveRoom(longOf(params, "liveId", 0));
            RepoWorld world = RepoWorld.of(server);
            if (!room.guests.contains(uid)) {
                if (!room.invited.contains(uid) && !room.waiting.containsKey(uid)) {
                    throw new ApiServer.Fail(Codes.NOT_FOUND, "The invitation has expired");
                }
                link(world, room, uid);
            }
            world.toHost(room.liveId, "LIVE_RTC_ACCEPT", uid, RepoWorld.object("user", world.guestUser(uid, true)));
            return null;
        });

        // The viewer's call in a 1v1 room; the first minute is paid now, later ones by the watch
        // heartbeat.
        server.route("/guest/join-1v1", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "liveId", 0));
            if (!"LIVE_1V1".equals(room.roomType)) {
                throw new ApiServer.Fail(Codes.FAIL, "Not a 1v1 live");
            }
            if (!room.guests.isEmpty() && !room.guests.contains(uid)) {
                throw new ApiServer.Fail(Codes.FAIL, "The anchor is busy");
            }
            if (!room.guests.contains(uid)) {
                world.pay(uid, room.price);
                world.earn(room.liveId, room.price, "1v1");
                room.diamondSum += room.price;
                room.guests.add(uid);
                world.toHost(room.liveId, "LIVE_RTC_ACCEPT", uid, RepoWorld.object("user", world.guestUser(uid, true)));
                world.publishGuests(room);
            }
            return null;
        });

        // The anchor of a running 1v1 room calls a user to it: the user hears LIVE_1V1_INVITE, open for a minute.
        server.route("/guest/invite-1v1", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = LiveEndpoints.ownRoom(world, uid, params);
            if (!"LIVE_1V1".equals(room.roomType)) {
                throw new ApiServer.Fail(Codes.FAIL, "Not a 1v1 live");
            }
            JsonObject host = world.userBase(uid);
            JsonObject call = new JsonObject();
            call.addProperty("uid", uid);
            call.addProperty("liveId", room.currentLiveId());
            call.addProperty("name", RepoWorld.str(host, "name", ""));
            call.addProperty("avatar", RepoWorld.str(host, "head", ""));
            call.addProperty("endTime", System.currentTimeMillis() + 60_000);
            world.toUser(longOf(params, "uid", 0), room.liveId, "LIVE_1V1_INVITE", call);
            return null;
        });

        server.route("/guest/status", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld.Room room = RepoWorld.of(server).rooms.get(longOf(params, "liveId", 0));
            if (room == null || !room.isLive() || !room.guests.contains(uid) && !room.waiting.containsKey(uid)) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "Not connected");
            }
            return null;
        });
    }

    /**
     * Links a guest: the guest and the anchor hear LIVE_RTC_HELO (both join the room's RTC channel,
     * the guest then confirms with /guest/accept) and the room sees the new guest list.
     */
    private static void link(RepoWorld world, RepoWorld.Room room, long guest) {
        if (!room.guests.contains(guest) && room.guests.size() >= MAX_GUESTS) {
            throw new ApiServer.Fail(Codes.FAIL, "At most " + MAX_GUESTS + " guests");
        }
        Boolean video = room.waiting.remove(guest);
        room.invited.remove(guest);
        room.guests.add(guest);
        if (Boolean.FALSE.equals(video)) {
            room.audioGuests.add(guest);
        }
        JsonObject user = world.guestUser(guest, video == null || video);
        world.toUser(guest, room.liveId, "LIVE_RTC_HELO", RepoWorld.object("user", user));
        world.toHost(room.liveId, "LIVE_RTC_HELO", guest, RepoWorld.object("user", user.deepCopy()));
        world.publishGuests(room);
    }

    /** Tells the anchor how many viewers wait now, naming the one who asked or withdrew. */
    private static void publishWaiting(RepoWorld world, RepoWorld.Room room, long uid, boolean video) {
        JsonObject count = new JsonObject();
        count.addProperty("waitingCount", room.waiting.size());
        count.add("user", world.guestUser(uid, video));
        world.toHost(room.liveId, "LIVE_RTC_COUNT", uid, count);
    }
}
