/*
 * Stand-in (server side) of the API protocol's encoding, the same plain one as the native
 * library stand-in stubs/native/live-sc.c that the app's ScUtil loads: base64 of UTF-8 XOR a
 * shared key, and a FNV-1a 64 signature. Used by ApiServer to read requests and write replies.
 */
package com.brirovio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public final class ScCodec {
    static final byte[] KEY = "brirovio-live-sc-standin".getBytes(StandardCharsets.US_ASCII);
    static final String APP_KEY = "dd-live-android";

    private ScCodec() {
    }

    public static String encrypt(String plain) {
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        xor(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The plain text, or "" for input that is not the cipher of one. */
    public static String decrypt(String cipher) {
        if (cipher == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(cipher);
        } catch (IllegalArgumentException e) {
            return "";
        }
        xor(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String sign(String data) {
        long h = fnv1a(0xcbf29ce484222325L, KEY);
        h = fnv1a(h, new byte[]{'|'});
        h = fnv1a(h, data.getBytes(StandardCharsets.UTF_8));
        return String.format("%016x", h);
    }

    /**
     * The app's PayloadCodec.toSortedQuery over a request document: "k=v&" for every member but
     * "params", sorted by name; strings as they are, other values as JSON text.
     */
    public static String sortedQuery(JsonObject document) {
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : document.entrySet()) {
            if (!e.getKey().equals("params")) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            JsonElement v = e.getValue();
            String text;
            if (v.isJsonNull()) {
                text = "null";
            } else if (v.isJsonPrimitive()) {
                text = v.getAsString();
            } else {
                text = v.toString();
            }
            query.append(e.getKey()).append('=').append(text).append('&');
        }
        return query.toString();
    }

    private static void xor(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY[i % KEY.length];
        }
    }

    private static long fnv1a(long h, byte[] data) {
        for (byte b : data) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
