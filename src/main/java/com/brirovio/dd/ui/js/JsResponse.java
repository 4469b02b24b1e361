package com.brirovio.dd.ui.js;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message a web page posts through JsBridge.postMessage, e.g. {"action":"tips","message":"..."}.
 * It is also returned to the opener of a web page as the "response" extra.
 */
public class JsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("action")
    private String action;
    @SerializedName("message")
    private String message;

    public String getAction() {
        return null == action ? "" : action;
    }

    public String getMessage() {
        return message;
    }
}
