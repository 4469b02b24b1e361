/*
 * Part of the API server stand-in: PK between live anchors (PkViewModel). A random match queues
 * the caller (MATCHING, offered the live anchors it may meet) until another live anchor asks too, and
 * pairs the two (the first asker's channel); quitting leaves the queue. An invitation waits (WAIT) until the
 * invited live anchor accepts (LIVE_PK_INVITE_ACCEPT to the inviter) or refuses (LIVE_PK_INVITE_REJECT),
 * or the inviter withdraws it (LIVE_PK_INVITE_CANCEL); the PK then runs for PK_MILLIS (LIVE_PK_BEGIN, then its board)
 * while gifts add to each side's score (see GiftEndpoints.credit), and the keep-alive (touch) ends it and keeps the
 * record. Quitting while it runs gives up. The result (LIVE_PK_WIN) shows for SUMMARY_SECONDS, its sides busy, then
 * both rooms hear LIVE_PK_END.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.text;

public final class PkEndpoints implements Endpoints {
    static final long PK_MILLIS = 5 * 60_000L;
    static final int INVITE_SECONDS = 30;
    static final int SUMMARY_SECONDS = 10;

    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/pk/match", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = LiveEndpoints.ownRoom(world, uid, params);
            if (!room.guests.isEmpty()) {
                throw new ApiServer.Fail(Codes.FAIL, "End the guest link first");
            }
            RepoWorld.Pk running = world.pks.get(uid);
            long opponent = longOf(params, "opponentUid", 0);
            // the invited anchor accepts: the PK begins
            if (running != null && "WAIT".equals(running.state) && running.b == uid && running.a == opponent) {
                start(world, opponent, uid, true);
                world.toHost(opponent, "LIVE_PK_INVITE_ACCEPT", uid, invitation(world, running, uid));
                return pkData(world, uid);
            }
            if (running != null && !"MATCHING".equals(running.state)) {
                throw new ApiServer.Fail(Codes.FAIL, "A PK is already running");
            }
            if (RepoWorld.bool(params, "invite", false) && opponent != 0) {
                RepoWorld.Room other = world.liveRoom(opponent);
                RepoWorld.Pk busy = world.pks.get(opponent);
                if (busy != null && !"MATCHING".equals(busy.state) || opponent == uid || !other.guests.isEmpty()) {
                    throw new ApiServer.Fail(Codes.FAIL, "The anchor is busy");
                }
                // the invitation waits for the invited anchor's answer (or withdrawal)
                RepoWorld.Pk pk = pair(world, uid, opponent, "WAIT", true);
                world.toHost(opponent, "LIVE_PK_INVITED", uid, invitation(world, pk, uid));
            } else {
                long match = findMatch(world, uid);
                if (match == 0) {
                    RepoWorld.Pk pk = new RepoWorld.Pk();
                    pk.a = uid;
                    pk.state = "MATCHING";
                    world.pks.put(uid, pk);
                } else {
                    start(world, match, uid, false);
                }
            }
            return pkData(world, uid);
        });

        server.route("/pk/touch", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            LiveEndpoints.ownRoom(world, uid, params);
            RepoWorld.Pk pk = world.pks.get(uid);
            if (pk == null || "SUMMARY".equals(pk.state)) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "No PK");
            }
            if ("MATCHING".equals(pk.state)) {
                long match = findMatch(world, uid);
                if (match != 0) {
                    start(world, match, uid, false);
                }
            } else if ("PROCESS".equals(pk.state) && System.currentTimeMillis() - pk.startTime >= PK_MILLIS) {
                finish(world, pk, 0);
                return pkData(world, uid, pk);
            }
            return pkData(world, uid);
        });

        server.route("/pk/quit", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Pk pk = world.pks.get(uid);
            if (pk == null || "SUMMARY".equals(pk.state)) {
                throw new ApiServer.Fail(Codes.NOT_FOUND, "No PK");
            }
            if ("PROCESS".equals(pk.state)) {
                finish(world, pk, uid);
            } else if ("WAIT".equals(pk.state)) {
                // the invited anchor refuses, or the inviter withdraws
                world.pks.remove(pk.a);
                world.pks.remove(pk.b);
                long other = uid == pk.a ? pk.b : pk.a;
                world.toHost(other, uid == pk.a ? "LIVE_PK_INVITE_CANCEL" : "LIVE_PK_INVITE_REJECT", uid,
                        RepoWorld.object("text", new JsonPrimitive(world.userBase(uid).get("name").getAsString()
                                + (uid == pk.a ? " withdrew the PK invitation" : " refused the PK invitation"))));
            } else {
                world.pks.remove(uid);
            }
            return null;
        });

        // Followed live anchors (friends) and live anchors of the caller's country (nearby).
        server.route("/pk/recommend", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonArray friends = new JsonArray();
            JsonArray nearby = new JsonArray();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (room.liveId == uid) {
                    continue;
                }
                if (world.isFollowing(uid, room.liveId)) {
                    friends.add(grade(world, room.liveId));
                } else if (world.country(uid).equalsIgnoreCase(world.country(room.liveId))) {
                    nearby.add(grade(world, room.liveId));
                }
            }
            JsonObject data = new JsonObject();
            data.add("friends", friends);
            data.add("nearby", nearby);
            return data;
        });

        server.route("/pk/invite-list", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            List<JsonObject> grades = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                if (room.liveId != uid) {
                    grades.add(grade(world, room.liveId));
                }
            }
            return ApiServer.array(RepoWorld.page(grades, params));
        });

        // By name (contained, any case) or short id (exact) among live anchors.
        server.route("/pk/search", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String keyword = text(params, "keyword");
            String needle = keyword == null ? "" : keyword.trim().toLowerCase();
            List<JsonObject> grades = new ArrayList<>();
            for (RepoWorld.Room room : world.liveRooms()) {
                Accounts.Account account = world.account(room.liveId);
                if (room.liveId == uid || account == null || needle.isEmpty()) {
                    continue;
                }
                if (account.getName().toLowerCase().contains(needle) || String.valueOf(account.shortId).equals(needle)) {
                    grades.add(grade(world, room.liveId));
                }
            }
            return ApiServer.array(RepoWorld.page(grades, params));
        });

        server.route("/pk/data", (session, params) -> {
            session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            // the anchor of the live (its PK and grade; the other uid is the one it sees), else uid
            long uid = longOf(params, "liveId", longOf(params, "uid", 0));
            world.requireAccount(uid);
            return pkData(world, uid);
        });

        server.route("/pk/records", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long uid = longOf(params, "liveId", viewer);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = world.pkRecords.size() - 1; i >= 0; i--) {
                RepoWorld.PkRecordRow row = world.pkRecords.get(i);
                if (row.self != uid) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.add("opponent", world.userBase(row.opponent));
                record.addProperty("selfScore", row.selfScore);
                record.addProperty("opponentScore", row.opponentScore);
                record.addProperty("selfGiveup", row.selfGiveup);
                record.addProperty("opponentGiveup", row.opponentGiveup);
                record.addProperty("time", row.time);
                record.add("relation", world.relation(viewer, row.opponent));
                rows.add(record);
            }
            return ApiServer.array(RepoWorld.page(rows, params));
        });
    }

    /** Another live anchor in the match queue (free of guests); 0 when none. */
    private static long findMatch(RepoWorld world, long uid) {
        for (RepoWorld.Room room : world.liveRooms()) {
            RepoWorld.Pk pk = world.pks.get(room.liveId);
            if (room.liveId != uid && room.guests.isEmpty() && pk != null && "MATCHING".equals(pk.state)) {
                return room.liveId;
            }
        }
        return 0;
    }

    /**
     * The PK begins; its board (0 : 0, the time left) follows a second later, once the answer that
     * carries the PK's RTC config has reached the app that asked.
     */
    private static void start(RepoWorld world, long a, long b, boolean invite) {
        RepoWorld.Pk pk = pair(world, a, b, "PROCESS", invite);
        publish(world, pk, "LIVE_PK_BEGIN");
        CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> {
            synchronized (world.server) {
                if (world.pks.get(a) == pk) {
                    publishBoard(world, a);
                }
            }
        });
    }

    /** A PK of the two anchors in the given state, from now, kept under both. */
    private static RepoWorld.Pk pair(RepoWorld world, long a, long b, String state, boolean invite) {
        RepoWorld.Pk pk = new RepoWorld.Pk();
        pk.a = a;
        pk.b = b;
        pk.state = state;
        pk.invite = invite;
        pk.startTime = System.currentTimeMillis();
        world.pks.put(a, pk);
        world.pks.put(b, pk);
        return pk;
    }

    /** The running PK's board (scores, time left) to both rooms; nothing without a running PK. */
    static void publishBoard(RepoWorld world, long liveId) {
        RepoWorld.Pk pk = world.pks.get(liveId);
        if (pk != null && "PROCESS".equals(pk.state)) {
            publish(world, pk, "LIVE_PK_BOARD");
        }
    }

    private static void publish(RepoWorld world, RepoWorld.Pk pk, String type) {
        long left = Math.max(0, PK_MILLIS - (System.currentTimeMillis() - pk.startTime));
        for (long side : new long[]{pk.a, pk.b}) {
            long other = side == pk.a ? pk.b : pk.a;
            JsonObject board = new JsonObject();
            board.addProperty("pkId", pkId(pk));
            board.add("self", pkUser(world, side, side == pk.a ? pk.scoreA : pk.scoreB));
            board.add("opponent", pkUser(world, other, side == pk.a ? pk.scoreB : pk.scoreA));
            board.addProperty("countdown", (left + 999) / 1000);
            board.addProperty("result", "NONE");
            world.toRoom(side, type, side, board);
        }
    }

    private static String pkId(RepoWorld.Pk pk) {
        return Math.min(pk.a, pk.b) + "-" + Math.max(pk.a, pk.b) + "-" + pk.startTime;
    }

    /** A PkUser JSON: the anchor, its room's audience and its score. */
    private static JsonObject pkUser(RepoWorld world, long uid, long score) {
        JsonObject base = world.userBase(uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        if (base != null) {
            user.add("shortId", base.get("shortId"));
            user.add("name", base.get("name"));
            user.add("head", base.get("head"));
            user.add("country", base.get("country"));
        }
        RepoWorld.Room room = world.rooms.get(uid);
        user.addProperty("cover", room == null ? "" : world.resolve(room.cover));
        user.addProperty("audience", room == null ? 0 : room.audienceCount());
        user.addProperty("score", score);
        return user;
    }

    /**
     * Ends a PK (giveup = the uid that quit, or 0) and keeps a record for each side; its sides stay
     * busy until the summary runs out.
     */
    private static void finish(RepoWorld world, RepoWorld.Pk pk, long giveup) {
        pk.state = "SUMMARY";
        pk.giveup = giveup;
        long now = System.currentTimeMillis();
        world.pkRecords.add(record(pk.a, pk.b, pk.scoreA, pk.scoreB, giveup, now));
        world.pkRecords.add(record(pk.b, pk.a, pk.scoreB, pk.scoreA, giveup, now));
        for (RepoWorld.PkRecordRow row : world.pkRecords.subList(world.pkRecords.size() - 2, world.pkRecords.size())) {
            String result = row.opponentGiveup || (!row.selfGiveup && row.selfScore > row.opponentScore) ? "WIN"
                    : row.selfGiveup || row.selfScore < row.opponentScore ? "LOSE" : "DRAW";
            JsonObject payload = new JsonObject();
            payload.addProperty("pkId", pkId(pk));
            payload.addProperty("countdown", SUMMARY_SECONDS);
            payload.addProperty("result", result);
            world.toRoom(row.self, "LIVE_PK_WIN", row.self, payload);
        }
        endSummary(world, pk);
    }

    /** The summary runs out: each side's room, still in the same live and in no new PK, hears LIVE_PK_END. */
    private static void endSummary(RepoWorld world, RepoWorld.Pk pk) {
        long[] sides = {pk.a, pk.b};
        long[] lives = {world.rooms.get(pk.a).startTime, world.rooms.get(pk.b).startTime};
        CompletableFuture.delayedExecutor(SUMMARY_SECONDS, TimeUnit.SECONDS).execute(() -> {
            synchronized (world.server) {
                for (int i = 0; i < sides.length; i++) {
                    world.pks.remove(sides[i], pk);
                    RepoWorld.Room room = world.rooms.get(sides[i]);
                    if (room.isLive() && room.startTime == lives[i] && world.pks.get(sides[i]) == null) {
                        JsonObject end = new JsonObject();
                        end.addProperty("pkId", pkId(pk));
                        world.toRoom(sides[i], "LIVE_PK_END", sides[i], end);
                    }
                }
            }
        });
    }

    private static RepoWorld.PkRecordRow record(long self, long opponent, long selfScore, long opponentScore,
                                                long giveup, long time) {
        RepoWorld.PkRecordRow row = new RepoWorld.PkRecordRow();
        row.self = self;
        row.opponent = opponent;
        row.selfScore = selfScore;
        row.opponentScore = opponentScore;
        row.selfGiveup = giveup == self;
        row.opponentGiveup = giveup == opponent;
        row.time = time;
        return row;
    }

    /** A PkInvitation JSON: the PK, the anchor who sends it and how long the invitation waits. */
    private static JsonObject invitation(RepoWorld world, RepoWorld.Pk pk, long from) {
        JsonObject invitation = new JsonObject();
        invitation.addProperty("pkId", pkId(pk));
        invitation.add("user", pkUser(world, from, 0));
        invitation.addProperty("countdown", INVITE_SECONDS);
        return invitation;
    }

    /** PK times and wins of an anchor (a win: more score, or the other side gave up). */
    private static JsonObject grade(RepoWorld world, long uid) {
        long times = 0;
        long wins = 0;
        for (RepoWorld.PkRecordRow row : world.pkRecords) {
            if (row.self != uid) {
                continue;
            }
            times++;
            if (row.opponentGiveup || (!row.selfGiveup && row.selfScore > row.opponentScore)) {
                wins++;
            }
        }
        JsonObject grade = new JsonObject();
        grade.add("user", world.userBase(uid));
        grade.addProperty("times", times);
        grade.addProperty("wins", wins);
        RepoWorld.Room room = world.rooms.get(uid);
        grade.addProperty("audienceCount", room == null ? 0 : room.audienceCount());
        return grade;
    }

    private static JsonObject pkData(RepoWorld world, long uid) {
        return pkData(world, uid, world.pks.get(uid));
    }

    private static JsonObject pkData(RepoWorld world, long uid, RepoWorld.Pk pk) {
        JsonObject data = new JsonObject();
        data.addProperty("state", pk == null ? "IDLE" : pk.state);
        data.add("selfGrade", grade(world, uid));
        JsonArray list = new JsonArray();
        if (pk != null && pk.b != 0) {
            long opponent = pk.a == uid ? pk.b : pk.a;
            data.add("opponentGrade", grade(world, opponent));
            data.add("rtcConfig", LiveEndpoints.rtcConfig(pk.a, uid));
            list.add(grade(world, pk.a));
            list.add(grade(world, pk.b));
        } else if (pk != null) {
            // queued: the live anchors on offer (the first one shown), the channel a pairing will use
            for (RepoWorld.Room room : world.liveRooms()) {
                if (room.liveId != uid && room.guests.isEmpty()) {
                    list.add(grade(world, room.liveId));
                }
            }
            if (list.size() > 0) {
                data.add("opponentGrade", list.get(0));
            }
            data.add("rtcConfig", LiveEndpoints.rtcConfig(uid, uid));
        }
        data.add("list", list);
        return data;
    }
}
