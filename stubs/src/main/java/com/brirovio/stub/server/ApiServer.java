/*
 * Stand-in for the app's API server (the real one is not here): a JDK HttpServer on 127.0.0.1
 * (port 0 = any free port) that speaks the app's protocol (see com.brirovio.dd.network.ApiClient)
 * and keeps state (accounts, sessions, SMS codes, and whatever the endpoint groups keep) that
 * requests change for real, seeded from stub-seed.json.
 *
 * Request:  POST <path>, body {"data": ScCodec.encrypt(document)}, headers "sign" =
 *           ScCodec.sign(ScCodec.sortedQuery(document)) and "appKey";
 *           document = {"device", "platform", ..., "token", "params": {...}}.
 * Reply:    {"code": 0 | Codes.*, "msg": "...", "data": ScCodec.encrypt(json) | null}.
 * Files:    GET /files/<name> (downloads, images; see serveFile).
 * Pages:    GET /h5/<path> (the web pages under h5/ on the class path; they call the app's JS bridges).
 *
 * Endpoint groups implement Endpoints and are listed in ENDPOINTS (one line each); a handler
 * gets the Session and the request's params and returns the reply's data (a JSON object, array
 * or null) or throws ApiServer.Fail(code, message).
 */
package com.brirovio.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    /** The endpoint groups, one line each. */
    static final Endpoints[] ENDPOINTS = {
            new LoginEndpoints(),
            new MiscEndpoints(),
            new LiveEndpoints(),
            new UserEndpoints(),
            new RelationEndpoints(),
            new ShopEndpoints(),
            new GiftEndpoints(),
            new GuestEndpoints(),
            new PkEndpoints(),
            new RedPackEndpoints(),
            new RouterEndpoints(),
            new MeEndpoints(),
    };

    public interface Handler {
        /** The reply's data: a JSON object, array or null. */
        JsonElement handle(Session session, JsonObject params);
    }

    /** A refused request: the reply carries this code and message. */
    public static class Fail extends RuntimeException {
        private final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static volatile ApiServer current;

    private final JsonObject seed;
    private final Accounts accounts;
    private final Sessions sessions = new Sessions();
    private final SmsGateway sms = new SmsGateway();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private HttpServer httpServer;
    private ExecutorService executor;

    /** A server over this seed (see stub-seed.json); not started. */
    public ApiServer(JsonObject seed) {
        this.seed = seed == null ? new JsonObject() : seed;
        this.accounts = new Accounts(this.seed.has("users") ? this.seed.getAsJsonArray("users") : null);
        for (Endpoints endpoints : ENDPOINTS) {
            endpoints.register(this);
        }
    }

    /** A server over the default seed (stub-seed.json), started; also current(). */
    public static synchronized ApiServer startDefault() {
        ApiServer server = new ApiServer(loadSeed());
        server.start();
        return server;
    }

    /** The last server started, or null. */
    public static ApiServer current() {
        return current;
    }

    /** The seed, stub-seed.json (see readSeed), or empty. */
    public static JsonObject loadSeed() {
        JsonObject seed = readSeed("stub-seed.json");
        return seed != null ? seed : new JsonObject();
    }

    /**
     * A seed file: NAME from the class path, else stubs/src/main/resources/NAME under the working
     * directory, else null.
     */
    static JsonObject readSeed(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/" + name)) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        } catch (IOException ignored) {
            // fall through to the file
        }
        File file = new File("stubs/src/main/resources/" + name);
        if (file.isFile()) {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        return null;
    }

    public synchronized void start() {
        if (httpServer != null) {
            return;
        }
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the API server", e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::serve);
        httpServer.start();
        current = this;
    }

    public synchronized void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
        }
        if (current == this) {
            current = null;
        }
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:40123", for ApiClient.setBaseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Registers (or replaces) the handler of a path such as "/live/hot". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The seed document; endpoint groups may keep their state in it. */
    public JsonObject seed() {
        return seed;
    }

    public Accounts accounts() {
        return accounts;
    }

    public Sessions sessions() {
        return sessions;
    }

    public SmsGateway sms() {
        return sms;
    }

    /** The paths requested so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * The short name of the country of an address: seed "ipCountries" {"ip": "US"}, else seed
     * "defaultCountry", else "US".
     */
    public String countryOfIp(String ip) {
        JsonObject map = seed.has("ipCountries") ? seed.getAsJsonObject("ipCountries") : null;
        if (map != null && ip != null && map.has(ip)) {
            return map.get(ip).getAsString();
        }
        return seed.has("defaultCountry") ? seed.get("defaultCountry").getAsString() : "US";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/h5/")) {
                servePage(exchange, path);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendHttp(exchange, 405, "POST only");
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                sendHttp(exchange, 404, "no endpoint " + path);
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject document;
            try {
                JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                document = JsonParser.parseString(ScCodec.decrypt(envelope.get("data").getAsString()))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                sendHttp(exchange, 400, "unreadable request");
                return;
            }
            String sign = exchange.getRequestHeaders().getFirst("sign");
            String appKey = exchange.getRequestHeaders().getFirst("appKey");
            if (!ScCodec.APP_KEY.equals(appKey) || sign == null
                    || !sign.equals(ScCodec.sign(ScCodec.sortedQuery(document)))) {
                sendHttp(exchange, 403, "bad signature");
                return;
            }
            calls.add(path);
            String token = text(document, "token");
            String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-For");
            String ip = forwarded != null ? forwarded.split(",")[0].trim()
                    : exchange.getRemoteAddress().getAddress().getHostAddress();
            JsonObject params = document.has("params") && document.get("params").isJsonObject()
                    ? document.getAsJsonObject("params") : new JsonObject();
            if (params.has("liveId") && params.get("liveId").isJsonPrimitive()) {
                // Any live of a room names the room (RepoWorld.Room#currentLiveId).
                params.addProperty("liveId", params.get("liveId").getAsLong() % RepoWorld.Room.LIVE_ID_STEP);
            }

            JsonObject reply = new JsonObject();
            synchronized (this) {
                Session session = new Session(sessions.uidOf(token), token, text(document, "device"), ip, document);
                try {
                    JsonElement data = handler.handle(session, params);
                    reply.addProperty("code", Codes.OK);
                    reply.addProperty("msg", "");
                    reply.add("data", encode(data));
                } catch (Fail fail) {
                    reply.addProperty("code", fail.getCode());
                    reply.addProperty("msg", fail.getMessage() == null ? "" : fail.getMessage());
                    reply.add("data", JsonNull.INSTANCE);
                }
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendHttp(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Objects and arrays go encrypted; null stays null. */
    private static JsonElement encode(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (!data.isJsonObject() && !data.isJsonArray()) {
            throw new IllegalStateException("an endpoint's data must be an object, an array or null: " + data);
        }
        return new com.google.gson.JsonPrimitive(ScCodec.encrypt(data.toString()));
    }

    /**
     * GET /files/NAME: the file under files/ on the class path; an image with no such file is a
     * plain placeholder, a 96x96 PNG in one colour taken from its name.
     */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = null;
        try (InputStream in = ApiServer.class.getResourceAsStream("/files/" + name)) {
            if (in != null) {
                bytes = in.readAllBytes();
            }
        }
        if (bytes == null && name.matches(".*\\.(png|jpg|jpeg|webp)")) {
            java.awt.image.BufferedImage image =
                    new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            sendHttp(exchange, 404, "no file " + name);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /h5/PATH: the page under h5/ on the class path, as HTML; 404 when there is none. */
    private static void servePage(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = path.contains("..") ? null : ApiServer.class.getResourceAsStream(path)) {
            if (in == null) {
                sendHttp(exchange, 404, "no page " + path);
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void sendHttp(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- small helpers for handlers ----

    /** A string member, or null when absent or JSON null. */
    public static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A string member that must be present and non-empty, else Fail(PARAM). */
    public static String required(JsonObject o, String name) {
        String value = text(o, name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(Codes.PARAM, "Missing " + name);
        }
        return value.trim();
    }

    public static long longOf(JsonObject o, String name, long fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }

    public static int intOf(JsonObject o, String name, int fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    public static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    /** Runs the default server until killed; prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = startDefault();
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }
}
