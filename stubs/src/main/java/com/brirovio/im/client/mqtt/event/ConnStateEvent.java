// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. Posted on the default EventBus whenever ImClient's connection state changes.
package com.brirovio.im.client.mqtt.event;

public class ConnStateEvent {
    public enum State {
        /** Connected to the broker. */
        CONNECTED,
        /** Closed on purpose (disconnect, sign-out) or not yet connected after a failed attempt. */
        DISCONNECTED,
        /** The connection was lost unexpectedly; the client reconnects on its own. */
        CORRUPTED
    }

    private final State state;

    public ConnStateEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ConnStateEvent{" + state + "}";
    }
}
