/*
 * Stand-in for the game's SDK server, which verifies logins and creates orders. Not the real
 * server: a JDK HttpServer on 127.0.0.1 that tests and the example start on a free port. Every
 * answer is computed from the request; accounts and orders live in memory.
 */
package com.talroto.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /login with pdata ({"openid","token"} or {"access_token"}) and channel; POST /order with
 * doid, dmoney (yuan), drid, drname, dsname, ext and channel. Each answers JSON with code 0 and
 * its result, or another code and msg.
 */
public class SdkServer {

    public static final int CODE_NO_ACCOUNT = 1001;
    public static final int CODE_BAD_ORDER = 1002;

    private final HttpServer server;
    private final String appId;
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, String> uids = new HashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    private SdkServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/login", this::login);
        route("/order", this::order);
        server.start();
    }

    /**
     * Starts a server whose orders carry this Vivo appId.
     */
    public static SdkServer start(String appId) throws IOException {
        return new SdkServer(appId);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject pdata = new JSONObject(form.getOrDefault("pdata", "{}"));
        String account = pdata.optString("openid", pdata.optString("access_token"));
        if (account.isEmpty()) {
            return refuse(CODE_NO_ACCOUNT, "no openid or access_token");
        }
        boolean known = uids.containsKey(account);
        if (!known) {
            uids.put(account, String.valueOf(10000 + uids.size()));
        }
        String uid = uids.get(account);
        return new JSONObject()
                .put("code", 0)
                .put("msg", "ok")
                .put("data", new JSONObject()
                        .put("uid", uid)
                        .put("channel", form.getOrDefault("channel", ""))
                        .put("session", UUID.randomUUID().toString()))
                .put("uinfo", new JSONObject()
                        .put("is_reg", known ? 0 : 1)
                        .put("uname", "player" + uid));
    }

    private JSONObject order(Map<String, String> form) throws JSONException {
        String doid = form.getOrDefault("doid", "");
        long fen;
        try {
            fen = Math.round(Double.parseDouble(form.getOrDefault("dmoney", "0")) * 100);
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (doid.isEmpty() || fen <= 0) {
            return refuse(CODE_BAD_ORDER, "order needs a doid and an amount above 0");
        }
        String moid = "M" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", appId);
        fields.put("cpOrderNumber", moid);
        fields.put("notifyUrl", getUrl() + "/notify");
        fields.put("extuid", form.getOrDefault("drid", ""));
        fields.put("productName", String.format("%.2f元", fen / 100.0));
        fields.put("productDesc", doid + " " + form.getOrDefault("drname", "") + "@" + form.getOrDefault("dsname", ""));
        fields.put("orderAmount", String.valueOf(fen));
        fields.put("extInfo", form.getOrDefault("ext", ""));
        JSONObject data = new JSONObject(fields);
        data.put("orderAmount", fen);
        data.put("vivoSignature", sign(fields));
        return new JSONObject().put("code", 0).put("msg", "ok").put("moid", moid).put("data", data);
    }

    /**
     * MD5 of the fields as sorted key=value pairs joined by '&', then '&' and this server's
     * secret.
     */
    private String sign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedFields.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private interface Route {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                answer(exchange, route.answer(form(exchange)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
