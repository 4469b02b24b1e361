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

    private ServerFaults() {
    }

    public static void setSeed(String name, String value) {
        ApiServer.current().seed().addProperty(name, value);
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
    }

    /** Another user's request (a viewer entering, writing, sending a gift): params as JSON text. */
    public static synchronized void callAs(long uid, String path, String params) {
        synchronized (ApiServer.current()) {
            routes().get(path).handle(new Session(uid, "", "", "127.0.0.1", new com.google.gson.JsonObject()),
                    com.google.gson.JsonParser.parseString(params).getAsJsonObject());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ApiServer.Handler> routes() {
        try {
            Field f = ApiServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            return (Map<String, ApiServer.Handler>) f.get(ApiServer.current());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
