// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. It hands everything on to the real Eclipse Paho MQTT v3 client and reports on the default
// EventBus: ConnectEvent after each connect attempt, ConnStateEvent on every state change, and
// TopicSubscribeResult when a subscribe request completes. Incoming messages go to one MessageListener.
package com.brirovio.im.client;

import com.brirovio.im.client.mqtt.event.ConnStateEvent;
import com.brirovio.im.client.mqtt.event.ConnectEvent;
import com.brirovio.im.client.mqtt.model.ConnectResult;
import com.brirovio.im.client.topic.event.TopicSubscribeResult;
import com.brirovio.im.client.topic.state.SubscribeStatus;
import com.brirovio.im.model.TopicInfo;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImClient {

    /** Receives every message that arrives on a subscribed topic, on the MQTT client's thread. */
    public interface MessageListener {
        void onMessage(String topic, byte[] payload);
    }

    /** First-connect retries back off from 1 s up to this many ms; lost connections Paho retries itself. */
    private static final long MAX_RETRY_MS = 30_000;
    private static final int SUBACK_FAILURE = 0x80;

    private static volatile ImClient instance;

    private final ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-client-retry");
        t.setDaemon(true);
        return t;
    });

    private MqttAsyncClient client;
    private MqttConnectOptions options;
    private MessageListener messageListener;
    private ScheduledFuture<?> retryFuture;
    /** A connect attempt is under way. */
    private boolean connecting;
    private long retryDelay;
    /** Client objects made so far: each gets its own id (see connect). */
    private int clientCount;
    /** Topics subscribed (or to subscribe once connected); resubscribed after each reconnect. */
    private final Map<String, TopicInfo> topics = new LinkedHashMap<>();
    /** Subscribe requests made while not connected; run (and reported) once connected. */
    private final List<TopicInfo[]> pending = new ArrayList<>();
    private ConnStateEvent.State state = ConnStateEvent.State.DISCONNECTED;

    private ImClient() {
    }

    public static ImClient getInstance() {
        if (instance == null) {
            synchronized (ImClient.class) {
                if (instance == null) {
                    instance = new ImClient();
                }
            }
        }
        return instance;
    }

    public synchronized void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * Connects to {@code serverUri} (e.g. "tcp://127.0.0.1:1883") as {@code username}/{@code password}.
     * Returns at once; the outcome comes as ConnectEvent and ConnStateEvent. A connection that is already
     * open for the same server and user is kept; otherwise the old one is closed first.
     */
    public synchronized void connect(String serverUri, String clientId, String username, String password) {
        if (client != null) {
            boolean same = client.getServerURI().equals(serverUri) && options != null
                    && username.equals(options.getUserName());
            if (same && (client.isConnected() || connecting || retryFuture != null)) {
                return;
            }
            boolean sameUser = options != null && username.equals(options.getUserName());
            closeQuietly();
            if (!sameUser) {
                // Another user: the previous user's topics are not carried over.
                topics.clear();
                pending.clear();
            }
        }
        try {
            // The broker closes an older connection of the same id, so a client dropped while still
            // connecting must not share the id of the one that replaces it.
            client = new MqttAsyncClient(serverUri, clientId + "-" + (++clientCount), new MemoryPersistence());
        } catch (MqttException e) {
            post(new ConnectEvent(ConnectResult.FAILED, e, false));
            setState(ConnStateEvent.State.DISCONNECTED);
            return;
        }
        options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        options.setMaxReconnectDelay(16_000);
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(30);
        options.setUserName(username);
        options.setPassword(password == null ? new char[0] : password.toCharArray());
        client.setCallback(new Callback(client));
        retryDelay = 1_000;
        doConnect(client);
    }

    private void doConnect(MqttAsyncClient target) {
        connecting = true;
        try {
            target.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // Reported by Callback.connectComplete, which runs for first connects and reconnects.
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    onConnectFailed(target, e);
                }
            });
        } catch (MqttException e) {
            onConnectFailed(target, e);
        }
    }

    private void onConnectFailed(MqttAsyncClient target, Throwable e) {
        MqttException me = e instanceof MqttException ? (MqttException) e : new MqttException(e);
        int code = me.getReasonCode();
        boolean auth = code == MqttException.REASON_CODE_FAILED_AUTHENTICATION
                || code == MqttException.REASON_CODE_NOT_AUTHORIZED;
        synchronized (this) {
            if (target != client) {
                return;
            }
            connecting = false;
            if (!auth) {
                // The broker may not be up yet: try again later with a growing delay.
                long delay = retryDelay;
                retryDelay = Math.min(retryDelay * 2, MAX_RETRY_MS);
                retryFuture = retryExecutor.schedule(() -> {
                    synchronized (ImClient.this) {
                        retryFuture = null;
                        if (target == client) {
                            doConnect(target);
                        }
                    }
                }, delay, TimeUnit.MILLISECONDS);
            }
        }
        post(new ConnectEvent(auth ? ConnectResult.AUTH_FAILED : ConnectResult.FAILED, me, false));
        setState(ConnStateEvent.State.DISCONNECTED);
    }

    /** Closes the connection on purpose and forgets the topics. */
    public void disconnect() {
        synchronized (this) {
            if (client == null) {
                return;
            }
            closeQuietly();
            topics.clear();
            pending.clear();
        }
        setState(ConnStateEvent.State.DISCONNECTED);
    }

    private void closeQuietly() {
        connecting = false;
        if (retryFuture != null) {
            retryFuture.cancel(false);
            retryFuture = null;
        }
        MqttAsyncClient old = client;
        client = null;
        if (old != null) {
            close(old);
        }
    }

    /**
     * Disconnects and closes a client. Paho refuses to close one whose connect is under way: the
     * Callback closes that one once it connects, or its automatic reconnects would keep it alive
     * beside the current connection.
     */
    private static void close(MqttAsyncClient old) {
        try {
            if (old.isConnected()) {
                old.disconnect(0).waitForCompletion(2_000);
            }
        } catch (MqttException ignored) {
        }
        try {
            old.close(true);
        } catch (MqttException ignored) {
        }
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    public synchronized ConnStateEvent.State getState() {
        return state;
    }

    /**
     * Subscribes the topics as one request; its outcome comes as TopicSubscribeResult for exactly these
     * topics. While not connected the request waits and runs once connected.
     */
    public void subscribe(TopicInfo... request) {
        if (request == null || request.length == 0) {
            return;
        }
        synchronized (this) {
            for (TopicInfo t : request) {
                topics.put(t.getName(), t);
            }
            if (client == null || !client.isConnected()) {
                pending.add(request);
                return;
            }
        }
        doSubscribe(request, true);
    }

    private void doSubscribe(TopicInfo[] request, boolean report) {
        MqttAsyncClient target;
        synchronized (this) {
            target = client;
        }
        if (target == null) {
            return;
        }
        int[] qos = new int[request.length];
        for (int i = 0; i < request.length; i++) {
            qos[i] = request[i].getQos();
        }
        try {
            target.subscribe(TopicInfo.names(request), qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    int[] granted = token.getGrantedQos();
                    boolean ok = granted != null;
                    if (granted != null) {
                        for (int g : granted) {
                            if (g == SUBACK_FAILURE) {
                                ok = false;
                            }
                        }
                    }
                    if (!ok) {
                        forget(request);
                    }
                    if (report) {
                        post(new TopicSubscribeResult(request, ok ? SubscribeStatus.SUCCESS : SubscribeStatus.FAIL,
                                null));
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    forget(request);
                    if (report) {
                        post(new TopicSubscribeResult(request, SubscribeStatus.FAIL, e));
                    }
                }
            });
        } catch (MqttException e) {
            forget(request);
            if (report) {
                post(new TopicSubscribeResult(request, SubscribeStatus.FAIL, e));
            }
        }
    }

    /** A refused subscription is not tried again after a reconnect. */
    private synchronized void forget(TopicInfo[] request) {
        for (TopicInfo t : request) {
            topics.remove(t.getName());
        }
    }

    public void unsubscribe(TopicInfo... request) {
        if (request == null || request.length == 0) {
            return;
        }
        MqttAsyncClient target;
        synchronized (this) {
            for (TopicInfo t : request) {
                topics.remove(t.getName());
            }
            pending.removeIf(p -> Arrays.equals(TopicInfo.names(p), TopicInfo.names(request)));
            target = client;
        }
        if (target != null && target.isConnected()) {
            try {
                target.unsubscribe(TopicInfo.names(request));
            } catch (MqttException ignored) {
            }
        }
    }

    /** Whether the topic is subscribed or waits to be (refused ones are dropped). */
    public synchronized boolean isSubscribed(String name) {
        return topics.containsKey(name);
    }

    public synchronized List<TopicInfo> getTopics() {
        return new ArrayList<>(topics.values());
    }

    /** Publishes one message; false when not connected or the client refused it. */
    public boolean publish(String topic, byte[] payload, int qos, boolean retained) {
        MqttAsyncClient target;
        synchronized (this) {
            target = client;
        }
        if (target == null || !target.isConnected()) {
            return false;
        }
        try {
            target.publish(topic, payload, qos, retained);
            return true;
        } catch (MqttException e) {
            return false;
        }
    }

    private void setState(ConnStateEvent.State newState) {
        synchronized (this) {
            state = newState;
        }
        post(new ConnStateEvent(newState));
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private final class Callback implements MqttCallbackExtended {
        private final MqttAsyncClient owner;

        Callback(MqttAsyncClient owner) {
            this.owner = owner;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            List<TopicInfo[]> waiting;
            TopicInfo[] resubscribe;
            synchronized (ImClient.this) {
                if (owner != client) {
                    // Dropped while connecting (see close); closed off Paho's thread, which may not disconnect.
                    retryExecutor.execute(() -> close(owner));
                    return;
                }
                connecting = false;
                retryDelay = 1_000;
                waiting = new ArrayList<>(pending);
                pending.clear();
                // Topics of waiting requests are reported by their own request below.
                List<TopicInfo> others = new ArrayList<>(topics.values());
                for (TopicInfo[] p : waiting) {
                    others.removeAll(Arrays.asList(p));
                }
                resubscribe = others.toArray(new TopicInfo[0]);
            }
            // A clean session starts without subscriptions: the known topics are subscribed again.
            if (resubscribe.length > 0) {
                doSubscribe(resubscribe, false);
            }
            for (TopicInfo[] p : waiting) {
                doSubscribe(p, true);
            }
            setState(ConnStateEvent.State.CONNECTED);
            post(new ConnectEvent(ConnectResult.SUCCESS, null, reconnect));
        }

        @Override
        public void connectionLost(Throwable cause) {
            synchronized (ImClient.this) {
                if (owner != client) {
                    return;
                }
            }
            setState(ConnStateEvent.State.CORRUPTED);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            MessageListener listener;
            synchronized (ImClient.this) {
                listener = messageListener;
            }
            if (listener != null) {
                listener.onMessage(topic, message.getPayload());
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
