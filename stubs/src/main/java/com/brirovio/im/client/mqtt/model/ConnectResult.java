// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. The outcome of one connect attempt of ImClient.
package com.brirovio.im.client.mqtt.model;

public enum ConnectResult {
    /** Connected (first time or after an automatic reconnect). */
    SUCCESS,
    /** The broker refused the user name / token. */
    AUTH_FAILED,
    /** The broker could not be reached or the attempt failed otherwise. */
    FAILED
}
