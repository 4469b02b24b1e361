/*
 * Part of the API server stand-in: the MQTT broker the app's IM client and ImPublisher meet on.
 * An in-process moquette broker (io.moquette:moquette-broker:0.17, test/run scope) on 127.0.0.1,
 * any free port, no persistence, no websocket, no telemetry. Sign-in: the server side as
 * ImPublisher.SERVER_USER with this broker's secret; an app user with user name = uid and
 * password = a session token the API server stand-in (ApiServer.sessions()) knows for that uid.
 *
 *   ImBroker broker = ImBroker.start(ApiServer.current());   // after the API server started
 *   ImManager.setServerUri(broker.getServerUri());            // before the app connects
 *   ...
 *   broker.stop();
 */
package com.brirovio.stub.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;

import com.brirovio.im.model.TopicInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

public final class ImBroker {
    private final Server server = new Server();
    private final String secret = UUID.randomUUID().toString();
    private final ApiServer api;
    private ImPublisher publisher;
    private int port;

    private ImBroker(ApiServer api) {
        this.api = api;
    }

    /**
     * Starts a broker whose users are the API server's sessions (null: any user name and
     * password are let in), connects an ImPublisher to it and makes that the current one.
     */
    public static ImBroker start(ApiServer api) throws IOException {
        ImBroker broker = new ImBroker(api);
        broker.startServer();
        return broker;
    }

    private void startServer() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "0");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.epoll", "false");
        server.startServer(new MemoryConfig(props), Collections.emptyList(), null, this::checkValid, new Policy());
        // Port 0: the port is known once the listener is bound.
        long deadline = System.currentTimeMillis() + 10_000;
        while ((port = boundPort()) <= 0) {
            if (System.currentTimeMillis() > deadline) {
                server.stopServer();
                throw new IOException("MQTT broker did not bind a port");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        try {
            publisher = new ImPublisher(getServerUri(), secret);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            server.stopServer();
            throw new IOException("server side could not connect to the broker", e);
        }
        ImPublisher.setCurrent(publisher);
    }

    /** The listener's port, 0 until bound (moquette fills its port map on its own thread). */
    private int boundPort() {
        try {
            return server.getPort();
        } catch (java.util.ConcurrentModificationException stillBinding) {
            return 0;
        }
    }

    private boolean checkValid(String clientId, String username, byte[] password) {
        String pwd = password == null ? "" : new String(password, StandardCharsets.UTF_8);
        if (ImPublisher.SERVER_USER.equals(username)) {
            return secret.equals(pwd);
        }
        if (api == null) {
            return true;
        }
        long uid;
        try {
            uid = Long.parseLong(username);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return uid != 0 && api.sessions().uidOf(pwd) == uid;
    }

    /**
     * An app user reads only its own inbox and host topic (besides rooms and the broadcast topic)
     * and writes only its own read receipts; the server side reads and writes everything.
     */
    private final class Policy implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            if (api == null || ImPublisher.SERVER_USER.equals(user)) {
                return true;
            }
            return (TopicInfo.ROOT + "read/" + user).equals(topic.toString());
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            if (api == null || ImPublisher.SERVER_USER.equals(user)) {
                return true;
            }
            String name = topic.toString();
            if (name.startsWith(TopicInfo.ROOT + "user/")) {
                return name.equals(TopicInfo.ROOT + "user/" + user);
            }
            if (name.startsWith(TopicInfo.ROOT + "live/") && name.endsWith("/host")) {
                return name.equals(TopicInfo.ROOT + "live/" + user + "/host");
            }
            if (name.startsWith(TopicInfo.ROOT + "read/")) {
                return false;
            }
            return true;
        }
    }

    public int getPort() {
        return port;
    }

    /** "tcp://127.0.0.1:<port>", for ImManager.setServerUri. */
    public String getServerUri() {
        return "tcp://127.0.0.1:" + port;
    }

    public ImPublisher getPublisher() {
        return publisher;
    }

    public void stop() {
        if (publisher != null) {
            publisher.close();
            publisher = null;
        }
        server.stopServer();
    }
}
