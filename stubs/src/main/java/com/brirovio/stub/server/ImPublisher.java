/*
 * Part of the API server stand-in: its side of IM. It publishes the messages that requests cause
 * (room chat, gifts, entries, PK, guest live, notices...) to the MQTT broker the app's IM client is
 * connected to, in the envelope the app reads (com.brirovio.dd.data.im.payload.PayloadWrapper):
 *   {"msgId", "type" (a PayloadType name), "time", "anchorUid", "user", "payload"}
 * on the topics com.brirovio.im.model.TopicInfo names: a user's inbox, a live room, a room's host
 * topic, the broadcast topic. It also takes the app's read receipts (ImManager.markRead) and keeps
 * which messages each user has read. Uses the real Paho client; the broker is started by
 * ImBroker (test/run scope, moquette).
 */
package com.brirovio.stub.server;

import com.brirovio.im.model.TopicInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class ImPublisher implements AutoCloseable {
    /** The MQTT user name the server side signs in with (ImBroker lets it in with its secret). */
    public static final String SERVER_USER = "stub-server";

    private static volatile ImPublisher current;

    private final Gson gson = new Gson();
    private final MqttClient client;
    private final AtomicLong sequence = new AtomicLong();
    /** uid -> read msgIds; and uid -> topic -> msgId read with "all" (everything up to it). */
    private final Map<Long, Set<String>> read = new HashMap<>();
    private final Map<Long, Map<String, String>> readUpTo = new HashMap<>();

    /**
     * Connects to the broker at {@code serverUri} (e.g. "tcp://127.0.0.1:1883") as SERVER_USER with
     * {@code secret}, and listens to every user's read receipts.
     */
    public ImPublisher(String serverUri, String secret) throws MqttException {
        client = new MqttClient(serverUri, "stub-server-" + UUID.randomUUID().toString().substring(0, 8),
                new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setUserName(SERVER_USER);
        options.setPassword(secret == null ? new char[0] : secret.toCharArray());
        client.connect(options);
        client.subscribe(TopicInfo.ROOT + "read/+", 1, (topic, message) -> onReceipt(message.getPayload()));
    }

    /** The publisher the endpoints use; null while no broker runs (then nothing is published). */
    public static ImPublisher current() {
        return current;
    }

    public static void setCurrent(ImPublisher publisher) {
        current = publisher;
    }

    /** A message to one user's inbox; anchorUid 0 unless it concerns a room (kick, ban...). */
    public String toUser(long uid, long anchorUid, String type, JsonObject user, Object payload) {
        return publish(TopicInfo.userTopic(uid), anchorUid, type, user, payload, 1);
    }

    /** A message to everyone in the room of {@code anchorUid}. */
    public String toRoom(long anchorUid, String type, JsonObject user, Object payload) {
        return publish(TopicInfo.liveTopic(anchorUid), anchorUid, type, user, payload, 0);
    }

    /** A message only the anchor of the room gets while live (guest requests, PK invitations...). */
    public String toHost(long anchorUid, String type, JsonObject user, Object payload) {
        return publish(TopicInfo.hostTopic(anchorUid), anchorUid, type, user, payload, 1);
    }

    /** A message to every signed-in user (world trumpet, official broadcast, world banners). */
    public String toAll(long anchorUid, String type, JsonObject user, Object payload) {
        return publish(TopicInfo.globalTopic(), anchorUid, type, user, payload, 0);
    }

    /**
     * Publishes one envelope on {@code topic} and returns its msgId. {@code payload} is a JSON tree
     * or any object Gson can write; {@code user} may be null.
     */
    public String publish(String topic, long anchorUid, String type, JsonObject user, Object payload, int qos) {
        String msgId = System.currentTimeMillis() + "-" + sequence.incrementAndGet();
        JsonObject envelope = new JsonObject();
        envelope.addProperty("msgId", msgId);
        envelope.addProperty("type", type);
        envelope.addProperty("time", System.currentTimeMillis());
        envelope.addProperty("anchorUid", anchorUid);
        envelope.add("user", user == null ? JsonNull.INSTANCE : user);
        JsonElement body = payload instanceof JsonElement ? (JsonElement) payload
                : payload == null ? new JsonObject() : gson.toJsonTree(payload);
        envelope.add("payload", body);
        try {
            client.publish(topic, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), qos, false);
        } catch (MqttException e) {
            throw new IllegalStateException("IM publish to " + topic + " failed", e);
        }
        return msgId;
    }

    /** The sender object of an envelope: the keys the app's ChatUser reads. */
    public static JsonObject user(long id, String name, String avatar) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("avatar", avatar);
        return user;
    }

    private void onReceipt(byte[] message) {
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(new String(message, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!receipt.has("uid") || !receipt.has("msgId")) {
            return;
        }
        long uid = receipt.get("uid").getAsLong();
        String msgId = receipt.get("msgId").getAsString();
        synchronized (read) {
            read.computeIfAbsent(uid, k -> new HashSet<>()).add(msgId);
            if (receipt.has("all") && receipt.get("all").getAsBoolean() && receipt.has("topic")) {
                readUpTo.computeIfAbsent(uid, k -> new HashMap<>()).put(receipt.get("topic").getAsString(), msgId);
            }
            read.notifyAll();
        }
    }

    /** Whether {@code uid} has marked {@code msgId} read. */
    public boolean isRead(long uid, String msgId) {
        synchronized (read) {
            Set<String> ids = read.get(uid);
            return ids != null && ids.contains(msgId);
        }
    }

    /** The last msgId {@code uid} marked read on {@code topic} together with everything before it; null if none. */
    public String readUpTo(long uid, String topic) {
        synchronized (read) {
            Map<String, String> byTopic = readUpTo.get(uid);
            return byTopic == null ? null : byTopic.get(topic);
        }
    }

    /** The msgIds {@code uid} has marked read. */
    public Set<String> readBy(long uid) {
        synchronized (read) {
            Set<String> ids = read.get(uid);
            return ids == null ? Collections.emptySet() : new HashSet<>(ids);
        }
    }

    @Override
    public void close() {
        if (current == this) {
            current = null;
        }
        try {
            if (client.isConnected()) {
                client.disconnect(1_000);
            }
            client.close();
        } catch (MqttException ignored) {
        }
    }
}
