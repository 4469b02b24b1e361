// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. Outcome of a subscribe request.
package com.brirovio.im.client.topic.state;

public enum SubscribeStatus {
    SUCCESS,
    FAIL
}
