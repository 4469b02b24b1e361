package com.brirovio.dd;

import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ImBroker;

/**
 * The host's part for tests and the start command: the API server stand-in and the MQTT broker on
 * 127.0.0.1, started once for the JVM, and the app's settings (system properties read by ApiClient
 * and ImManager) pointed at them.
 */
public final class AppHost {
    private AppHost() {
    }

    public static synchronized ApiServer start() throws Exception {
        if (ApiServer.current() == null) {
            ApiServer api = ApiServer.startDefault();
            ImBroker broker = ImBroker.start(api);
            System.setProperty("dd.api.baseUrl", api.getBaseUrl());
            System.setProperty("im.server.uri", broker.getServerUri());
        }
        return ApiServer.current();
    }
}
