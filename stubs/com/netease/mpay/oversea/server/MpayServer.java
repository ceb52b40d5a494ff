/*
 * Stand-in for the SDK's server (a sign-in and billing service, not rebuilt): a small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port, keeping devices, accounts, orders,
 * receipts, roles and mails in memory and computing each answer from the request. Requests are
 * form-encoded (or a JSON body); answers are JSON; an error is a 4xx status with {"code","reason"}.
 * Routes are registered in routes(), one method each.
 */
package com.netease.mpay.oversea.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MpayServer {
    /** An error answer: HTTP status and the SDK's error code. */
    public static class Fail extends Exception {
        final int status;
        final int code;

        public Fail(int status, int code, String reason) {
            super(reason);
            this.status = status;
            this.code = code;
        }
    }

    /** One route: the request's path, params and body give the answer. */
    public interface Route {
        JSONObject answer(String path, Map<String, String> params, String body) throws Fail, JSONException;
    }

    private final HttpServer http;
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** uid → account {uid, account, nickname, token, loginType, bindInfo}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** "channel:thirdId" → uid. */
    private final Map<String, String> channelUsers = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final List<JSONObject> receipts = new ArrayList<>();
    public final List<JSONObject> roles = new ArrayList<>();
    public final List<JSONObject> mails = new ArrayList<>();
    /** migrate code → {uid, password}. */
    private final Map<String, JSONObject> migrateCodes = new ConcurrentHashMap<>();
    /** How many times each path prefix was asked. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** Channel values the config answers as disabled (none unless a test's own call adds them). */
    public final Set<Integer> disabledChannels = ConcurrentHashMap.newKeySet();
    /** The gameType the config answers for Google (11), "games" for Google Play Games; none unless a test's own call sets it. */
    public volatile String googleGameType;
    /** A notice the login answers carry, when one is set. */
    public volatile String notice;

    private MpayServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        routes();
        http.start();
    }

    public static MpayServer start() {
        try {
            return new MpayServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void routes() {
        route("/api/config", this::config);
        route("/test/echo/", this::echo);
        route("/api/login/guest", noticed(this::guestLogin));
        route("/api/login/channel", noticed(this::channelLogin));
        route("/api/pay/order", this::payOrder);
        route("/api/pay/receipt", this::receipt);
        route("/api/role/sync", this::syncRole);
        route("/api/mail", this::mail);
        route("/api/unbind", this::unbind);
        route("/api/auth", this::auth);
        route("/api/migrate_code", this::migrateCode);
        route("/api/login/inherit", this::inheritLogin);
    }

    /** A login route whose answer (a copy of the account) carries the notice, when one is set. */
    private Route noticed(Route login) {
        return (path, params, body) -> new JSONObject(login.answer(path, params, body).toString()).putOpt("notice", notice);
    }

    /** Registers a route under a path prefix. */
    private void route(final String prefix, final Route route) {
        http.createContext(prefix, exchange -> {
            hits.merge(prefix, 1, Integer::sum);
            String body = read(exchange.getRequestBody());
            Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(decode(body));
            }
            int status = 200;
            JSONObject answer;
            try {
                synchronized (MpayServer.this) {
                    answer = route.answer(exchange.getRequestURI().getPath(), params, body);
                }
            } catch (Fail fail) {
                status = fail.status;
                answer = error(fail.code, fail.getMessage());
            } catch (JSONException | RuntimeException e) {
                status = 400;
                answer = error(400, "bad request: " + e.getMessage());
            }
            send(exchange, status, answer.toString());
        });
    }

    private static JSONObject error(int code, String reason) {
        try {
            return new JSONObject().put("code", code).put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> decode(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String need(Map<String, String> params, String key) throws Fail {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, 1001, "missing " + key);
        }
        return value;
    }

    /** The account whose token the request carries: 1302 for an unknown uid, 1301 for a stale token. */
    private JSONObject signedIn(Map<String, String> params) throws Fail {
        JSONObject account = accounts.get(need(params, "uid"));
        if (account == null) {
            throw new Fail(403, 1302, "account invalid");
        }
        if (!account.optString("token").equals(params.get("token"))) {
            throw new Fail(401, 1301, "login expired");
        }
        return account;
    }

    /** The game's config; registers the device and names this server as the only host. */
    private JSONObject config(String path, Map<String, String> params, String body) throws Fail, JSONException {
        String device = need(params, "device_id");
        need(params, "game_id");
        String deviceAccount = devices.computeIfAbsent(device, d -> "d" + (devices.size() + 1));
        JSONArray channels = new JSONArray();
        for (int value : new int[]{1, 10, 11, 13, 14, 15, 18, 19, 21, 22, 25, 29, 30}) {
            channels.put(new JSONObject().put("type", value).put("enabled", !disabledChannels.contains(value)).put("label", url() + "/web/login/" + value)
                    .put("gameType", value == 11 ? googleGameType : null));
        }
        return new JSONObject().put("enabled", true).put("debug", false).put("environment", "standin")
                .put("skipStoragePermission", false).put("serverUrl", url()).put("hostList", new JSONArray().put(url()))
                .put("hostSpeed", new JSONObject().put("hosts", new JSONArray().put(url())).put("expireSeconds", 3600).put("version", "1"))
                .put("channels", channels).put("device", new JSONObject().put("id", deviceAccount));
    }

    /** Speed test: echoes the asked path. */
    private JSONObject echo(String path, Map<String, String> params, String body) throws JSONException {
        return new JSONObject().put("echo", path);
    }

    private JSONObject newAccount(int loginType, String name) throws JSONException {
        String uid = "u" + (accounts.size() + 1);
        JSONObject account = new JSONObject().put("uid", uid).put("account", name).put("nickname", name)
                .put("token", UUID.randomUUID().toString()).put("loginType", loginType).put("bindInfo", new JSONArray().put(loginType));
        accounts.put(uid, account);
        return account;
    }

    /** Signs in again with a fresh token. */
    private static JSONObject renew(JSONObject account) throws JSONException {
        return account.put("token", UUID.randomUUID().toString());
    }

    /** The device's guest account, created on its first guest login. */
    private JSONObject guestLogin(String path, Map<String, String> params, String body) throws Fail, JSONException {
        params.put("channel", "1");
        params.put("third_id", need(params, "device_id"));
        return channelLogin(path, params, body);
    }

    /**
     * Signs in the channel user (channel value, third_id): the account bound to it, else a new one.
     * With bind_uid and bind_token the channel user is bound to that account instead.
     */
    private JSONObject channelLogin(String path, Map<String, String> params, String body) throws Fail, JSONException {
        int channel = Integer.parseInt(need(params, "channel"));
        String key = channel + ":" + need(params, "third_id");
        String bound = channelUsers.get(key);
        if (params.get("bind_uid") != null) {
            params.put("uid", params.get("bind_uid"));
            params.put("token", params.get("bind_token"));
            JSONObject target = signedIn(params);
            if (bound != null && !bound.equals(target.getString("uid"))) {
                throw new Fail(409, 1401, "this account is bound to another user");
            }
            channelUsers.put(key, target.getString("uid"));
            target.getJSONArray("bindInfo").put(channel);
            return renew(target);
        }
        if (bound != null) {
            return renew(accounts.get(bound));
        }
        JSONObject account = newAccount(channel, channel == 1 ? "guest" : "user " + params.get("third_id"));
        channelUsers.put(key, account.getString("uid"));
        return account;
    }

    /** Creates an order for the signed-in account and its pay info for the store. */
    private JSONObject payOrder(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        if (!devices.containsValue(need(params, "device_id"))) {
            throw new Fail(400, 1001, "unknown device");
        }
        String orderId = need(params, "order_id");
        JSONObject order = new JSONObject().put("order_id", orderId).put("uid", account.getString("uid"))
                .put("product_id", need(params, "product_id")).put("price", need(params, "price"))
                .put("currency", need(params, "currency")).put("server_id", params.get("server_id"))
                .put("role_id", params.get("role_id")).put("extra", params.get("extra"));
        orders.put(orderId, order);
        return new JSONObject().put("pay_info", order.toString());
    }

    /** Keeps a receipt of the signed-in account. */
    private JSONObject receipt(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        JSONObject receipt = new JSONObject(params).put("uid", account.getString("uid"));
        receipt.remove("token");
        receipts.add(receipt);
        return new JSONObject().put("count", receipts.size());
    }

    /** Keeps the role (the JSON body) of the signed-in account and echoes it. */
    private JSONObject syncRole(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        JSONObject role = new JSONObject(body);
        if (role.length() == 0) {
            throw new Fail(400, 1001, "role info is empty");
        }
        roles.add(new JSONObject().put("uid", account.getString("uid")).put("role", role));
        return new JSONObject().put("role", role).put("info", "role of " + account.getString("uid") + " synced");
    }

    /** Keeps a mail from the game. */
    private JSONObject mail(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject mail = new JSONObject().put("title", need(params, "title")).put("content", need(params, "content"))
                .put("uid", params.get("uid"));
        mails.add(mail);
        return new JSONObject().put("id", "m" + mails.size());
    }

    /** The "channel:thirdId" key of the channel user bound to uid, or null. */
    private String boundKey(String uid, int channel) {
        for (Map.Entry<String, String> entry : channelUsers.entrySet()) {
            if (entry.getValue().equals(uid) && entry.getKey().startsWith(channel + ":")) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Unbinds a channel from the signed-in account; a channel not bound, or the one it was made with, stays (3002). */
    private JSONObject unbind(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        int channel = Integer.parseInt(need(params, "channel"));
        String key = boundKey(account.getString("uid"), channel);
        if (key == null || channel == account.getInt("loginType")) {
            throw new Fail(400, 3002, "channel " + channel + " cannot be unbound");
        }
        channelUsers.remove(key);
        JSONArray bindInfo = account.getJSONArray("bindInfo");
        for (int i = bindInfo.length() - 1; i >= 0; i--) {
            if (bindInfo.getInt(i) == channel) {
                bindInfo.remove(i);
            }
        }
        return account;
    }

    /** The id at the channel of the channel user bound to the signed-in account (3004 when none). */
    private JSONObject auth(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        int channel = Integer.parseInt(need(params, "channel"));
        String key = boundKey(account.getString("uid"), channel);
        if (key == null) {
            throw new Fail(404, 3004, "channel " + channel + " is not bound");
        }
        return new JSONObject().put("channel", channel).put("open_id", key.substring(key.indexOf(':') + 1));
    }

    /** A new migrate code of the signed-in account, kept with the password given (6 to 16 characters, or none). */
    private JSONObject migrateCode(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject account = signedIn(params);
        String password = params.containsKey("password") ? params.get("password") : "";
        if (!password.isEmpty() && (password.length() < 6 || password.length() > 16)) {
            throw new Fail(400, 1001, "the password needs 6 to 16 characters");
        }
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
        migrateCodes.put(code, new JSONObject().put("uid", account.getString("uid")).put("password", password));
        return new JSONObject().put("code", code).put("uid", account.getString("uid"));
    }

    /** Logs in the account of a migrate code with its password (1303 when either is wrong). */
    private JSONObject inheritLogin(String path, Map<String, String> params, String body) throws Fail, JSONException {
        JSONObject entry = migrateCodes.get(need(params, "code"));
        String password = params.containsKey("password") ? params.get("password") : "";
        if (entry == null || !entry.getString("password").equals(password)) {
            throw new Fail(403, 1303, "wrong migrate code or password");
        }
        return renew(accounts.get(entry.getString("uid")));
    }

}
