/*
 * Stand-in for the app's API server (the live-streaming back end, which can't be had here): a small
 * working replacement that keeps its state in memory and answers the endpoints the app calls, with
 * replies computed from what was sent. Every reply is the app's envelope
 * {"RspHeader":{"ErrNo":..,"ErrMsg":..},"RspJson":{..}}; ErrNo 200 is success.
 * Start: mvn -q exec:java -Dexec.mainClass=stubserver.ApiServer [-Dexec.args=PORT]
 * The app is pointed at it with -Dddlive.server=http://127.0.0.1:PORT (read by BaseModelApi).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    public static final int OK = 200;
    public static final int ERR_COOKIE = 1010;
    public static final int ERR_PARAM = 1150;
    public static final int ERR_EXISTS = 1250;
    public static final int BUSINESS_ID = 1015;

    /** Attribute types of /account/queryuserattr. */
    public static final int ATTR_NAME = 1, ATTR_AVATAR = 2, ATTR_SEX = 3;

    /** One endpoint: the reply's RspJson for the call, or an ApiError for the reply's ErrNo. */
    public interface Handler {
        JsonObject handle(Call call) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int errNo;

        public ApiError(int errNo, String msg) {
            super(msg);
            this.errNo = errNo;
        }
    }

    /** One request: the path, the JSON body (empty object when none) and the caller's cookie. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final String cookie;

        Call(String path, JsonObject body, String cookie) {
            this.path = path;
            this.body = body;
            this.cookie = cookie;
        }
    }

    public static class User {
        public final int openId;
        public final String phone;
        String password;
        public final Map<Integer, JsonElement> attrs = new ConcurrentHashMap<>();
        /** Anchor audit state (1 not applied, 2 waiting, 3 passed, 7 banned, others refused) and its reason. */
        public volatile int auditType = 1;
        public volatile String auditReason = "";

        User(int openId, String phone, String password) {
            this.openId = openId;
            this.phone = phone;
            this.password = password;
        }
    }

    /** A live room: one an anchor's begun live (liveType 1 live, 2 ended). */
    public static class Room {
        public final int roomId;
        public final int anchorOpenId;
        public int liveId;
        public int liveType = 1;
        public String title = "";
        public String topicName = "";
        /** The anchor's place that /room/beginlive was sent ("" when none). */
        public String location = "";
        public long beginTime = System.currentTimeMillis() / 1000;
        public int charm;
        public final java.util.Set<Integer> viewers = ConcurrentHashMap.newKeySet();

        Room(int roomId, int anchorOpenId) {
            this.roomId = roomId;
            this.anchorOpenId = anchorOpenId;
        }
    }

    final Gson gson = new Gson();
    /** Who follows whom: open id -> the open ids that user follows. */
    public final Map<Integer, java.util.Set<Integer>> following = new ConcurrentHashMap<>();
    /** Rooms by room id; an anchor's room id is the anchor's open id. */
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    /** Phone -> the last code /account/sendrecaptcha sent to it (register, reset, anchor application check it). */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Home banners of /universal/querybannerlist: Title, LinkUrl, Thumbnail. */
    public final List<JsonObject> banners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Web pages the area files serve, by path under /static/ (other such paths get a plain page). */
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, com.sun.net.httpserver.HttpHandler> rawRoutes = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> cookies = new ConcurrentHashMap<>();
    private final List<JsonObject> startPages = new ArrayList<>();
    private final AtomicInteger nextOpenId = new AtomicInteger(100001);
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private HttpServer http;

    public ApiServer() {
        routes.put("/account/userlogout", this::logout);
        routes.put("/account/querycookiestat", this::queryCookieStat);
        routes.put("/account/getmystructids", this::getMyStructIds);
        routes.put("/account/queryuserattr", this::queryUserAttr);
        routes.put("/account/setuserattr", this::setUserAttr);
        routes.put("/universal/queryglobalconfiglist", c -> globalConfig());
        routes.put("/universal/querystartpagelist", c -> startPageList());
        routes.put("/message/getimtoken", this::getImToken);
        EntranceEndpoints.install(this); // log in, register, captcha, password, third-party login
        MainPageEndpoints.install(this);
        AnchorEndpoints.install(this);
        MyInfoEndpoints.install(this);
        WalletEndpoints.install(this);
        LiveRoomEndpoints.install(this);
        StreamerEndpoints.install(this);
        MessageEndpoints.install(this);
    }

    /** Adds an endpoint (the area files of this folder add theirs). */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    /** Adds a handler of plain HTTP requests (any method, bytes in and out) under a path prefix. */
    public void routeRaw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    public java.util.Collection<User> users() {
        return users.values();
    }

    /** The anchor's room, live now, with a new live id. */
    public Room beginLive(User anchor, String title) {
        Room room = rooms.computeIfAbsent(anchor.openId, id -> new Room(id, anchor.openId));
        room.liveId = nextId.getAndIncrement();
        room.liveType = 1;
        room.title = title;
        room.beginTime = System.currentTimeMillis() / 1000;
        return room;
    }

    // ---- state, for the command line and for tests that set up a scene ----

    public User createUser(String phone, String password, String name) {
        User u = new User(nextOpenId.getAndIncrement(), phone, password);
        u.attrs.put(ATTR_NAME, gson.toJsonTree(name));
        u.attrs.put(ATTR_SEX, gson.toJsonTree(1));
        users.put(u.openId, u);
        return u;
    }

    /** A new session cookie for the user, as a log-in issues it. */
    public String issueCookie(User u) {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        cookies.put(cookie, u.openId);
        return cookie;
    }

    /** How many requests reached the endpoint. */
    public int calls(String path) {
        AtomicInteger n = calls.get(path);
        return n == null ? 0 : n.get();
    }

    public User user(int openId) {
        return users.get(openId);
    }

    /** A start page whose image this server serves, shown between the two times (seconds). */
    public synchronized void addStartPage(long startTime, long endTime) {
        JsonObject page = new JsonObject();
        int id = nextId.getAndIncrement();
        page.addProperty("Id", id);
        page.addProperty("ImageUrl", baseUrl() + "/static/startpage/" + id + ".png");
        page.addProperty("StartTime", startTime);
        page.addProperty("EndTime", endTime);
        startPages.add(page);
    }

    // ---- endpoints ----

    /** The caller's user, by the UserKey cookie; error 1010 when the server never issued it. */
    public User signedIn(Call c) throws ApiError {
        Integer openId = c.cookie == null ? null : cookies.get(c.cookie);
        if (openId == null) throw new ApiError(ERR_COOKIE, "cookie invalid");
        return users.get(openId);
    }

    private JsonObject logout(Call c) throws ApiError {
        signedIn(c);
        cookies.remove(c.cookie);
        return new JsonObject();
    }

    private JsonObject queryCookieStat(Call c) {
        String cookie = str(c.body, "Cookie");
        JsonObject r = new JsonObject();
        r.addProperty("AccountStat", cookies.containsKey(cookie) ? 1 : 2);
        r.addProperty("CanResume", false);
        r.addProperty("IsOfficial", false);
        return r;
    }

    private JsonObject getMyStructIds(Call c) throws ApiError {
        User u = signedIn(c);
        JsonObject r = new JsonObject();
        r.addProperty("OpenId", u.openId);
        r.addProperty("BusinessId", BUSINESS_ID);
        return r;
    }

    private JsonObject queryUserAttr(Call c) throws ApiError {
        signedIn(c);
        JsonArray list = new JsonArray();
        for (JsonElement id : array(c.body, "OpenIdList")) {
            User u = users.get(id.getAsInt());
            JsonObject entry = new JsonObject();
            entry.addProperty("OpenId", id.getAsInt());
            if (u != null) {
                JsonArray attrs = new JsonArray();
                List<Integer> wanted = new ArrayList<>();
                for (JsonElement t : array(c.body, "AttrTypeList")) wanted.add(t.getAsInt());
                Map<Integer, JsonElement> all = new java.util.TreeMap<>(u.attrs);
                // An anchor whose audit passed is an anchor (4) of the room (5) that has the anchor's open id.
                if (u.auditType == 3) {
                    all.put(4, gson.toJsonTree(1));
                    all.put(5, gson.toJsonTree(u.openId));
                }
                for (Map.Entry<Integer, JsonElement> a : all.entrySet()) {
                    if (!wanted.isEmpty() && !wanted.contains(-1) && !wanted.contains(a.getKey())) continue;
                    JsonObject attr = new JsonObject();
                    attr.addProperty("AttrType", a.getKey());
                    if (a.getValue().getAsJsonPrimitive().isNumber()) attr.add("ValueInt", a.getValue());
                    else attr.add("ValueString", a.getValue());
                    attrs.add(attr);
                }
                if (attrs.size() > 0) entry.add("UserAttrList", attrs);
            }
            list.add(entry);
        }
        JsonObject r = new JsonObject();
        r.add("UserAttrList", list);
        return r;
    }

    /** The body's keys that /account/setuserattr takes, with the attribute type each one sets. */
    private static final Object[][] SETTABLE = {{"UserName", ATTR_NAME}, {"AvatarUrl", ATTR_AVATAR}, {"Sex", ATTR_SEX},
            {"Signature", 11}, {"Address", 22}, {"Age", 24}};

    private JsonObject setUserAttr(Call c) throws ApiError {
        User u = signedIn(c);
        for (Object[] key : SETTABLE) {
            JsonElement v = c.body.get((String) key[0]);
            if (v != null && !v.isJsonNull()) u.attrs.put((Integer) key[1], v);
        }
        // A push switch (PushType 0 new fans, 1 followed anchors going live) is kept as attribute 100 + PushType.
        if (c.body.has("PushType") && c.body.has("PushFlag")) u.attrs.put(100 + c.body.get("PushType").getAsInt(), c.body.get("PushFlag"));
        return new JsonObject();
    }

    private JsonObject getImToken(Call c) throws ApiError {
        User u = signedIn(c);
        JsonObject r = new JsonObject();
        r.addProperty("Token", "im-" + u.openId + "-" + c.cookie);
        io.rong.imlib.InProcessServer.issueToken(r.get("Token").getAsString(), String.valueOf(u.openId));
        return r;
    }

    /** Heartbeat and like intervals (seconds) and the other values the app reads at start. */
    private JsonObject globalConfig() {
        JsonArray list = new JsonArray();
        int[][] ints = {{120, 3}, {121, 60}, {122, 30}, {125, 60}, {129, 10}, {142, 2000}};
        for (int[] kv : ints) list.add(config(kv[0], kv[1], null));
        String ranks = "{\"RankingListList\":[{\"URL\":\"" + baseUrl() + "/static/rank/rich.html\",\"Title\":\"富豪榜\",\"Type\":1},"
                + "{\"URL\":\"" + baseUrl() + "/static/rank/anchor.html\",\"Title\":\"主播榜\",\"Type\":2}]}";
        String[][] strs = {{"123", baseUrl() + "/static/about.html?Page=about"}, {"124", baseUrl() + "/static/protocol.html"}, {"201", ranks},
                {"203", baseUrl() + "/static/my/contributionlist.html?Type=2"}, {"204", baseUrl() + "/static/recharge.html"},
                {"187", baseUrl() + "/static/my/income.html"}, {"188", baseUrl() + "/static/law/agreement.html"}};
        for (String[] kv : strs) list.add(config(Integer.parseInt(kv[0]), 0, kv[1]));
        JsonObject r = new JsonObject();
        r.add("GlobalConfigList", list);
        return r;
    }

    private JsonObject config(int type, int valueInt, String valueString) {
        JsonObject o = new JsonObject();
        o.addProperty("ConfigId", type);
        o.addProperty("ConfigType", type);
        o.addProperty("DataType", valueString == null ? 1 : 2);
        o.addProperty("ValueInt", valueInt);
        o.addProperty("ValueString", valueString == null ? "" : valueString);
        return o;
    }

    private synchronized JsonObject startPageList() {
        JsonArray list = new JsonArray();
        for (JsonObject p : startPages) list.add(p);
        JsonObject r = new JsonObject();
        r.add("StartPageList", list);
        return r;
    }

    // ---- HTTP ----

    public synchronized ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return http == null ? "" : "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/v2\\.0", "");
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> raw : rawRoutes.entrySet()) {
            if (path.startsWith(raw.getKey())) {
                raw.getValue().handle(ex);
                return;
            }
        }
        byte[] in = readAll(ex.getRequestBody());
        // The user agreement page (BaseModelApi.ServiceAgrement) is a page too.
        if (path.startsWith("/static/") || path.equalsIgnoreCase("/feedback/GetUserProtocol")) {
            reply(ex, 200, path.endsWith(".png") ? "image/png" : "text/html", path.endsWith(".png") ? png() : pages.getOrDefault(path, "<html><body>ddlive</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Handler h = routes.get(path.toLowerCase());
        calls.computeIfAbsent(path.toLowerCase(), k -> new AtomicInteger()).incrementAndGet();
        if (h == null) {
            reply(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body = new JsonObject();
        String text = new String(in, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) body = new JsonParser().parse(text).getAsJsonObject();
        JsonObject envelope = new JsonObject();
        JsonObject header = new JsonObject();
        try {
            JsonObject rsp = h.handle(new Call(path, body, ex.getRequestHeaders().getFirst("UserKey")));
            header.addProperty("ErrNo", OK);
            header.addProperty("ErrMsg", "");
            envelope.add("RspJson", rsp);
        } catch (ApiError e) {
            header.addProperty("ErrNo", e.errNo);
            header.addProperty("ErrMsg", e.getMessage());
        }
        envelope.add("RspHeader", header);
        reply(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A 1x1 grey PNG: the images this server hands out (start pages) are placeholders. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer().start(port);
        System.out.println("ddlive stub API server on " + server.baseUrl());
    }
}
