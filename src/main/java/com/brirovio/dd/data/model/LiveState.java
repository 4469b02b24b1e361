package com.brirovio.dd.data.model;

/**
 * State of the anchor's stream connection.
 */
public enum LiveState {
    CONNECTING,
    CONNECT_SUCCEED,
    CONNECT_LOST,
    CONNECT_FAILED,
    RECONNECTING,
    RECONNECT_SUCCEED,
    RECONNECT_FAILED
}
