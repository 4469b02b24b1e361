/*
 * Part of the API server stand-in: app-wide endpoints of the repositories and MiscViewModel /
 * SkinViewModel: configuration, chat bubbles, texts, the splash ad, the update check, red points,
 * preloads, skins, reports and file uploads.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import static com.brirovio.stub.server.ApiServer.intOf;
import static com.brirovio.stub.server.ApiServer.longOf;
import static com.brirovio.stub.server.ApiServer.required;
import static com.brirovio.stub.server.ApiServer.text;

public final class MiscEndpoints implements Endpoints {
    @Override
    public void register(ApiServer server) {
        RepoWorld.of(server);

        server.route("/app/confs", (session, params) -> RepoWorld.of(server).seedCopy("appConfs"));

        server.route("/app/bubbles", (session, params) -> RepoWorld.of(server).seedCopy("bubbles"));

        // The pack of a language; texts are left out when the client already has this version.
        server.route("/app/i18n", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            String lang = text(params, "lang");
            JsonElement packs = world.seedCopy("i18n");
            if (packs == null || lang == null || !packs.getAsJsonObject().has(lang)) {
                lang = "en";
            }
            JsonObject pack = packs == null || !packs.getAsJsonObject().has(lang)
                    ? new JsonObject() : packs.getAsJsonObject().getAsJsonObject(lang);
            JsonObject data = new JsonObject();
            int version = intOf(pack, "version", 0);
            data.addProperty("lang", lang);
            data.addProperty("version", version);
            data.add("texts", intOf(params, "version", -1) == version ? JsonNull.INSTANCE
                    : pack.has("texts") ? pack.get("texts") : new JsonObject());
            return data;
        });

        // The first ad in its time window the client has not shown yet; once all were shown the
        // rotation starts over. No ad at all gives null.
        server.route("/ad/splash", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            JsonElement ads = world.seedCopy("splashAds");
            if (ads == null) {
                return JsonNull.INSTANCE;
            }
            Set<String> showed = new HashSet<>();
            String showedIds = text(params, "showedIds");
            if (showedIds != null) {
                for (String id : showedIds.split(",")) {
                    showed.add(id.trim());
                }
            }
            long now = System.currentTimeMillis();
            JsonObject first = null;
            for (JsonElement element : ads.getAsJsonArray()) {
                JsonObject ad = element.getAsJsonObject();
                if (longOf(ad, "startTime", 0) > now || longOf(ad, "endTime", Long.MAX_VALUE) <= now) {
                    continue;
                }
                if (first == null) {
                    first = ad;
                }
                if (!showed.contains(String.valueOf(longOf(ad, "id", 0)))) {
                    return ad;
                }
            }
            return first == null ? JsonNull.INSTANCE : first;
        });

        // Compares the client's version code with the latest; below minVersionCode it must update.
        server.route("/app/version", (session, params) -> {
            RepoWorld world = RepoWorld.of(server);
            JsonElement seeded = world.seedCopy("version");
            JsonObject latest = seeded == null ? new JsonObject() : seeded.getAsJsonObject();
            long client = longOf(params, "versionCode", 0);
            long newest = longOf(latest, "versionCode", 0);
            boolean update = newest > client;
            JsonObject data = new JsonObject();
            data.addProperty("versionName", RepoWorld.str(latest, "versionName", ""));
            data.addProperty("versionCode", newest);
            data.addProperty("update", update);
            data.addProperty("force", update && client < longOf(latest, "minVersionCode", 0));
            data.addProperty("showNewest", update);
            data.addProperty("downloadUrl", RepoWorld.str(latest, "downloadUrl", ""));
            data.addProperty("updateTips", RepoWorld.str(latest, "updateTips", ""));
            return data;
        });

        server.route("/app/red-point", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            JsonObject data = new JsonObject();
            data.addProperty("taskCount", world.taskCounts.computeIfAbsent(uid,
                    k -> (int) world.seed.get("taskCount").getAsLong()));
            return data;
        });

        server.route("/app/preload", (session, params) -> {
            JsonElement preload = RepoWorld.of(server).seedCopy("preload");
            return preload == null ? new JsonArray() : preload;
        });

        server.route("/skin/main", (session, params) -> skin(server, "main"));
        server.route("/skin/chat", (session, params) -> skin(server, "chat"));

        server.route("/report", (session, params) -> {
            long uid = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            long target = longOf(params, "targetId", 0);
            world.requireAccount(target);
            if (text(params, "reason") == null && text(params, "remarks") == null) {
                throw new ApiServer.Fail(Codes.PARAM, "Choose a reason");
            }
            JsonObject report = params.deepCopy();
            report.addProperty("reporter", uid);
            report.addProperty("time", System.currentTimeMillis());
            world.reports.add(report);
            // A Fail with code OK is a success whose reply carries this message.
            throw new ApiServer.Fail(Codes.OK, "Thanks, your report was sent");
        });

        // Keeps the file's bytes; the URL names it under the server's /files/.
        server.route("/file/upload", (session, params) -> {
            session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            String name = required(params, "name").replaceAll("[^A-Za-z0-9._-]", "_");
            byte[] content;
            try {
                content = Base64.getDecoder().decode(required(params, "content"));
            } catch (IllegalArgumentException e) {
                throw new ApiServer.Fail(Codes.PARAM, "Unreadable file");
            }
            String key = (world.nextId++) + "_" + name;
            world.files.put(key, content);
            return RepoWorld.object("url", new com.google.gson.JsonPrimitive(world.resolve("{base}/files/" + key)));
        });
    }

    /** The skin while its time window is open, else null. */
    private static JsonElement skin(ApiServer server, String which) {
        JsonElement skins = RepoWorld.of(server).seedCopy("skins");
        if (skins == null || !skins.getAsJsonObject().has(which)) {
            return JsonNull.INSTANCE;
        }
        JsonObject skin = skins.getAsJsonObject().getAsJsonObject(which);
        long now = System.currentTimeMillis();
        if (longOf(skin, "startTime", 0) > now || longOf(skin, "endTime", Long.MAX_VALUE) <= now) {
            return JsonNull.INSTANCE;
        }
        return skin;
    }
}
