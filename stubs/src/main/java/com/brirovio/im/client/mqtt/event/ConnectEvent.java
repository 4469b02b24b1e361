// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. Posted on the default EventBus after each connect attempt of ImClient.
package com.brirovio.im.client.mqtt.event;

import com.brirovio.im.client.mqtt.model.ConnectResult;
import com.google.common.base.Optional;

import org.eclipse.paho.client.mqttv3.MqttException;

public class ConnectEvent {
    private final ConnectResult result;
    private final Optional<MqttException> exception;
    private final boolean reconnect;

    public ConnectEvent(ConnectResult result, MqttException exception, boolean reconnect) {
        this.result = result;
        this.exception = Optional.fromNullable(exception);
        this.reconnect = reconnect;
    }

    public ConnectResult getResult() {
        return result;
    }

    /** The failure, absent on success. */
    public Optional<MqttException> getException() {
        return exception;
    }

    /** True when this is an automatic reconnect after a lost connection. */
    public boolean isReconnect() {
        return reconnect;
    }

    @Override
    public String toString() {
        return "ConnectEvent{" + result + ", reconnect=" + reconnect
                + (exception.isPresent() ? ", " + exception.get() : "") + "}";
    }
}
