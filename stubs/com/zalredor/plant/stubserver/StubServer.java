/*
 * Stand-in for the app's backend server, which cannot be had here. It answers every method of the
 * app's server API (POST /api/<method>, form fields named as the API's parameters) in the
 * BaseObjectBean envelope {success, code, message, result, count}, computing each answer from its
 * in-memory state and the request. Its starting catalogue is catalogue.json beside this class.
 *
 * Start it with the command in the README (port from the first argument, default 8866), or
 * in-process from tests with StubServer.start(port) ... stop().
 */
package com.zalredor.plant.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in backend: an HTTP server on the JDK's com.sun.net.httpserver. */
public final class StubServer {

    public static final int DEFAULT_PORT = 8866;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Object lock = new Object();
    private final String baseUrl;
    private State state;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        state = new State(baseUrl, 0);
        AccountApi.register(endpoints);
        WalletApi.register(endpoints);
        CoinApi.register(endpoints);
        AppApi.register(endpoints);
        GoodsApi.register(endpoints);
        GroceryApi.register(endpoints);
        CouponApi.register(endpoints);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api/", this::handleApi);
        http.createContext("/notify/alipay", this::handleNotify);
        http.createContext("/img/", exchange -> handleImage(exchange, false));
        http.createContext("/ticket/", exchange -> handleImage(exchange, true));
    }

    /** Starts a server on the port (0 picks a free one) with a fresh state. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        log("listening on " + server.baseUrl);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        Thread.currentThread().join();
    }

    /** The base URL the app's server setting should name, e.g. "http://localhost:8866/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    /** The newest sms code sent to the phone (sendSmsCode), or null. */
    public String smsCode(String phone) {
        synchronized (lock) {
            return state.lastSmsCode(phone);
        }
    }

    /**
     * Moves the server's clock forward (getServerTime and every time-based rule: sign-in days,
     * rebate settlement, order timeouts, coupon expiry).
     */
    public void advanceClock(long millis) {
        synchronized (lock) {
            state.advance(millis);
        }
    }

    /** Publishes a new release of the app (platform "A"), as the operator would; upgradeVersion offers it. */
    public void publishRelease(int version, String versionName, String versionFeature, boolean forceUpgrade,
                               String downloadUrl) {
        synchronized (lock) {
            Catalogue.Release r = new Catalogue.Release();
            r.version = version;
            r.versionName = versionName;
            r.versionFeature = versionFeature;
            r.forceUpgrade = forceUpgrade;
            r.downloadUrl = downloadUrl;
            state.cat.release = r;
        }
    }

    /**
     * Adds goods to the catalogue (a JSON array of goods as catalogue.json writes them), as the
     * affiliate catalogue grows; lists then have more pages than the starting catalogue fills.
     */
    public void addGoods(String goodsJson) {
        synchronized (lock) {
            state.cat.goods.addAll(java.util.Arrays.asList(GSON.fromJson(goodsJson, Catalogue.Goods[].class)));
        }
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> fields;
        try {
            fields = readFields(exchange);
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", envelope(false, 400, "bad form: " + e.getMessage(), null, 0));
            return;
        }
        Endpoint endpoint = endpoints.get(method);
        if (endpoint == null) {
            log(exchange.getRequestMethod() + " /api/" + method + " -> 404");
            send(exchange, 404, "application/json", envelope(false, 404, "no such method: " + method, null, 0));
            return;
        }
        String body;
        String outcome;
        int status = 200;
        synchronized (lock) {
            Call call = new Call(method, fields, state);
            try {
                state.sweep();
                Object result = endpoint.answer(state, call);
                body = envelope(true, 0, "", result, call.count);
                outcome = "ok";
            } catch (Refusal r) {
                body = envelope(false, r.code, r.getMessage(), null, 0);
                outcome = "refused " + r.code + " " + r.getMessage();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
                status = 500;
                body = envelope(false, 500, "server error: " + e, null, 0);
                outcome = "error " + e;
            }
        }
        log("POST /api/" + method + " " + brief(fields) + " -> " + outcome);
        send(exchange, status, "application/json; charset=utf-8", body);
    }

    /** The payment service's notification that an order was paid (its notify_url). */
    private void handleNotify(HttpExchange exchange) throws IOException {
        Map<String, String> fields = readFields(exchange);
        String answer;
        synchronized (lock) {
            state.sweep();
            answer = GroceryApi.paymentNotified(state, fields) ? "success" : "failure";
        }
        log("POST /notify/alipay " + brief(fields) + " -> " + answer);
        send(exchange, 200, "text/plain; charset=utf-8", answer);
    }

    private void handleImage(HttpExchange exchange, boolean ticket) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        byte[] png;
        try {
            png = ticket ? Images.qrCode(name) : Images.picture(name);
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "cannot draw " + name + ": " + e);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    private static String envelope(boolean success, int code, String message, Object result, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        JsonElement r = result == null ? JsonNull.INSTANCE
                : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
        o.add("result", r);
        o.addProperty("count", count);
        return GSON.toJson(o);
    }

    /** Fields of the query string and of a form-encoded body. */
    private static Map<String, String> readFields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8), fields);
        return fields;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String brief(Map<String, String> fields) {
        String s = fields.toString();
        return s.length() > 160 ? s.substring(0, 157) + "...}" : s;
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }
}
