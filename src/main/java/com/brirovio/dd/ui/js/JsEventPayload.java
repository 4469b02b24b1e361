/*
 * Gson sets both private fields by reflection from the JSON keys named in the annotations.
 */
package com.brirovio.dd.ui.js;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Map;

/**
 * An analytics event a web page reports through JsBridge.onEvent:
 * {"eventName":"...","params":{"key":"value"}}.
 */
public class JsEventPayload {

    @SerializedName("eventName")
    private String eventName;
    @SerializedName("params")
    private Map<String, Object> params;

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        // A missing or null params entry comes back as an immutable empty map, never as null.
        return null == params ? Collections.emptyMap() : params;
    }
}
