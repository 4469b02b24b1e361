package com.brirovio.stub.server;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * For tests: seed values and failing endpoints of the running API server stand-in. It lives in the
 * stand-in's package, which the test runner keeps out of the Robolectric sandboxes, so the Gson
 * types it touches stay on the server's side; callers pass plain strings and numbers.
 */
public final class ServerFaults {
    private static final Map<String, ApiServer.Handler> REPLACED = new HashMap<>();
    private static com.google.gson.JsonElement release;

    private ServerFaults() {
    }

    public static void setSeed(String name, String value) {
        ApiServer.current().seed().addProperty(name, value);
    }

    /** Sets a text member of an account's profile (nobleLevel...). */
    public static void setProfile(long uid, String name, String value) {
        ApiServer.current().accounts().byUid(uid).profile.addProperty(name, value);
    }

    /** The latest release the server offers (a download URL of "" means the store's) until restore(). */
    public static synchronized void setRelease(long versionCode, long minVersionCode, String downloadUrl) {
        com.google.gson.JsonObject seed = RepoWorld.of(ApiServer.current()).seed;
        if (release == null) {
            release = seed.get("version").deepCopy();
        }
        com.google.gson.JsonObject version = release.getAsJsonObject().deepCopy();
        version.addProperty("versionCode", versionCode);
        version.addProperty("minVersionCode", minVersionCode);
        version.addProperty("downloadUrl", downloadUrl);
        synchronized (ApiServer.current()) { // requests are answered under this lock
            seed.add("version", version);
        }
    }

    /** The endpoint answers with the given error code and message until restore(). */
    public static synchronized void fail(String path, int code, String message) {
        ApiServer.Handler old = routes().get(path);
        REPLACED.putIfAbsent(path, old);
        ApiServer.current().route(path, (session, params) -> {
            throw new ApiServer.Fail(code, message);
        });
    }

    /** The endpoints fail() replaced answer as before. */
    public static synchronized void restore() {
        for (Map.Entry<String, ApiServer.Handler> e : REPLACED.entrySet()) {
            ApiServer.current().route(e.getKey(), e.getValue());
        }
        REPLACED.clear();
        if (release != null) {
            synchronized (ApiServer.current()) {
                RepoWorld.of(ApiServer.current()).seed.add("version", release);
            }
            release = null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, ApiServer.Handler> routes() {
        try {
            Field f = ApiServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            return (Map<String, ApiServer.Handler>) f.get(ApiServer.current());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
