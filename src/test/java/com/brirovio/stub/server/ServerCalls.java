package com.brirovio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * For tests: another account's request to the running API server stand-in, handled by the same
 * endpoint as over HTTP (a host going live, an admin muting). In the stand-in's package, outside the
 * Robolectric sandboxes: callers pass and get JSON text.
 */
public final class ServerCalls {
    private ServerCalls() {
    }

    /** The endpoint's data as JSON text ("null" for none); a refusal throws Fail with its code. */
    public static String call(String path, long uid, String params) {
        ApiServer server = ApiServer.current();
        synchronized (server) {
            Session session = new Session(uid, "test-" + uid, "test", "127.0.0.1", new com.google.gson.JsonObject());
            JsonElement data = ServerFaults.routes().get(path).handle(session, JsonParser.parseString(params).getAsJsonObject());
            return String.valueOf(data);
        }
    }
}
