/*
 * Part of the API server stand-in: relations between users (RelationViewModel,
 * FootprintViewModel): follow and unfollow, the blacklist, visitors, the profile counts and the
 * footprints (rooms entered).
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.required;

public final class RelationEndpoints implements Endpoints {
    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        // uids: one uid or a comma list; one who blocked the user is left out, alone or not. Following a
        // live anchor counts as a new fan of the live.
        server.route("/relation/follow", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            boolean follow = RepoWorld.bool(params, "follow", true);
            List<Long> targets = new ArrayList<>();
            for (String part : required(params, "uids").split(",")) {
                try {
                    targets.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiServer.Fail(Codes.PARAM, "Bad uid " + part);
                }
            }
            for (long target : targets) {
                world.requireAccount(target);
                if (target == uid) {
                    throw new ApiServer.Fail(Codes.FAIL, "You cannot follow yourself");
                }
            }
            for (long target : targets) {
                if (follow) {
                    if (!world.isBlack(target, uid) && world.followsOf(uid).add(target)) {
                        RepoWorld.Room room = world.rooms.get(target);
                        if (room != null && room.isLive()) {
                            room.newFans.add(uid);
                            JsonObject tip = new JsonObject();
                            tip.addProperty("followed", true);
                            world.toRoom(target, "LIVE_FOLLOW_TIPS", uid, tip);
                        }
                    }
                } else {
                    world.followsOf(uid).remove(target);
                }
            }
            return null;
        });

        // Blocking also ends following in both directions.
        server.route("/relation/black", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long target = longOf(params, "uid", 0);
            world.requireAccount(target);
            Set<Long> list = world.blacks.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (RepoWorld.bool(params, "black", true)) {
                list.add(target);
                world.followsOf(uid).remove(target);
                world.followsOf(target).remove(uid);
            } else {
                list.remove(target);
            }
            return null;
        });

        server.route("/relation/blacklist", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<JsonObject> users = new ArrayList<>();
            for (long target : world.blacks.getOrDefault(uid, new LinkedHashSet<>())) {
                JsonObject user = world.userBase(target);
                if (user != null) {
                    JsonObject row = new JsonObject();
                    row.add("user", user);
                    row.add("relation", world.relation(uid, target));
                    users.add(row);
                }
            }
            return ApiServer.array(RepoWorld.page(users, params));
        });

        // Newest first, with today's count.
        server.route("/relation/visitors", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            LinkedHashMap<Long, Long> visits = world.visitors.getOrDefault(uid, new LinkedHashMap<>());
            long today = startOfToday();
            long todayCount = 0;
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Long, Long> visit : visits.entrySet()) {
                JsonObject user = world.userBase(visit.getKey());
                if (user == null) {
                    continue;
                }
                user.addProperty("time", visit.getValue());
                list.add(0, user);
                if (visit.getValue() >= today) {
                    todayCount++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.addProperty("today", todayCount);
            data.add("list", ApiServer.array(list));
            return data;
        });

        server.route("/relation/count", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject count = new JsonObject();
            count.addProperty("userVisitCount", world.visitors.getOrDefault(uid, new LinkedHashMap<>()).size());
            count.addProperty("fansCount", world.fansCount(uid));
            count.addProperty("followCount", world.followsOf(uid).size());
            return count;
        });

        server.route("/footprint/count", (session, params) -> {
            long uid = session.requireUid();
            JsonObject count = new JsonObject();
            count.addProperty("count", RepoWorld.of(server).footprints.getOrDefault(uid, new LinkedHashMap<>()).size());
            return count;
        });

        server.route("/footprint/add", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long anchor = longOf(params, "uid", 0);
            world.requireAccount(anchor);
            if (anchor != uid) {
                LinkedHashMap<Long, Long> map = world.footprints.computeIfAbsent(uid, k -> new LinkedHashMap<>());
                map.remove(anchor);
                map.put(anchor, System.currentTimeMillis());
            }
            return null;
        });
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
