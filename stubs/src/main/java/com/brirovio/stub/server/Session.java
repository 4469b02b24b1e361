/*
 * Part of the API server stand-in: who sent a request. uid is 0 for a request without a valid
 * token; handlers that need a signed-in user call requireUid().
 */
package com.brirovio.stub.server;

import com.google.gson.JsonObject;

public final class Session {
    private final long uid;
    private final String token;
    private final String device;
    private final String ip;
    private final JsonObject document;

    Session(long uid, String token, String device, String ip, JsonObject document) {
        this.uid = uid;
        this.token = token;
        this.device = device;
        this.ip = ip;
        this.document = document;
    }

    /** The signed-in user's uid, 0 when the request had no valid token. */
    public long getUid() {
        return uid;
    }

    public boolean isSignedIn() {
        return uid != 0;
    }

    /** The uid, or Fail(TOKEN) when nobody is signed in. */
    public long requireUid() {
        if (uid == 0) {
            throw new ApiServer.Fail(Codes.TOKEN, "Please log in again");
        }
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** The device id the app sent (BaseParam.sIMEI). */
    public String getDevice() {
        return device;
    }

    /** The caller's address (X-Forwarded-For when the request had one). */
    public String getIp() {
        return ip;
    }

    /** The whole request document: the common fields and "params". */
    public JsonObject getDocument() {
        return document;
    }
}
