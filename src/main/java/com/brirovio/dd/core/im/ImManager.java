package com.brirovio.dd.core.im;

import android.text.TextUtils;

import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.core.im.topic.TopicListFactory;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.im.client.ImClient;
import com.brirovio.im.model.TopicInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The app's entry to IM: connects the IM client for the signed-in user (MQTT user name = uid,
 * password = session token), feeds every incoming message to {@link PayloadDispatcher}, and sends
 * read receipts. Connection results arrive on the default EventBus as ConnectEvent /
 * ConnStateEvent. The standing topics (inbox, broadcast) are requested with the connect.
 * The broker address is a setting: "tcp://127.0.0.1:1883" unless the system property
 * "im.server.uri" or {@link #setServerUri(String)} says otherwise.
 */
public final class ImManager {
    public static final String SERVER_URI_PROPERTY = "im.server.uri";
    private static final String DEFAULT_SERVER_URI = "tcp://127.0.0.1:1883";

    /** One id per app process, so a second device of the same user is a second client. */
    private static final String CLIENT_SUFFIX = UUID.randomUUID().toString().substring(0, 8);
    private static final Gson GSON = new Gson();

    private static volatile String serverUri;
    private static volatile long uid;

    private ImManager() {
    }

    public static void setServerUri(String uri) {
        serverUri = uri;
    }

    public static String getServerUri() {
        String uri = serverUri;
        if (TextUtils.isEmpty(uri)) {
            uri = System.getProperty(SERVER_URI_PROPERTY, DEFAULT_SERVER_URI);
        }
        return uri;
    }

    /**
     * Connects for the signed-in user (UserManager). Returns false, and connects nothing, when no
     * user with a token is signed in. Call after sign-in and on start when a session was restored.
     */
    public static boolean connect() {
        User user = UserManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return false;
        }
        connect(user.getUid(), user.getToken());
        return true;
    }

    public static void connect(long userId, String token) {
        uid = userId;
        ImClient client = ImClient.getInstance();
        client.setMessageListener((topic, payload) -> PayloadDispatcher.getInstance().dispatch(topic, payload));
        client.connect(getServerUri(), "dd-" + userId + "-" + CLIENT_SUFFIX, String.valueOf(userId), token);
        // Queued until connected: the inbox must not depend on who hears the first ConnectEvent.
        TopicListFactory.subscribeAll();
    }

    /** Closes the connection and forgets the topics (sign-out, kicked). */
    public static void disconnect() {
        uid = 0;
        ImClient.getInstance().disconnect();
    }

    public static boolean isConnected() {
        return ImClient.getInstance().isConnected();
    }

    /** The uid the IM client was connected for; 0 when not connected. */
    public static long getUid() {
        return uid;
    }

    public static void addPayloadListener(PayloadListener listener) {
        PayloadDispatcher.getInstance().addListener(listener);
    }

    public static void removePayloadListener(PayloadListener listener) {
        PayloadDispatcher.getInstance().removeListener(listener);
    }

    /** True for the signed-in user's own inbox, where private messages arrive. */
    static boolean isInboxTopic(String topic) {
        long self = uid;
        return self != 0 && TopicInfo.userTopic(self).equals(topic);
    }

    /**
     * Tells the server that message {@code msgId} of {@code topic} has been read (so it is neither
     * counted as unread nor delivered again); with {@code all}, every earlier message of that
     * topic too. Sent on the user's read-receipt topic; returns false when it could not be sent.
     */
    public static boolean markRead(TopicInfo topic, String msgId, boolean all) {
        if (topic == null || TextUtils.isEmpty(msgId) || uid == 0) {
            return false;
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("uid", uid);
        receipt.addProperty("topic", topic.getName());
        receipt.addProperty("targetId", topic.getTargetId());
        receipt.addProperty("msgId", msgId);
        receipt.addProperty("all", all);
        receipt.addProperty("time", System.currentTimeMillis());
        return ImClient.getInstance().publish(TopicInfo.readTopic(uid),
                GSON.toJson(receipt).getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** Publishes a payload on {@code topic} in the same envelope the server uses. */
    public static boolean publish(String topic, PayloadWrapper<?> wrapper) {
        return ImClient.getInstance().publish(topic, GSON.toJson(wrapper).getBytes(StandardCharsets.UTF_8), 1, false);
    }
}
