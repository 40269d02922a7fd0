// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Endpoints of the main page: recommend lists, banners, replays, search, follow, the anchor audit state. */
final class MainPageEndpoints {
    /** QueryRecommendListReq.Type: the followed anchors, the recommended, the newest. */
    private static final int LIST_FOLLOW = 1, LIST_NEWEST = 3;
    private static final int ATTR_SIGNATURE = 11;

    private final ApiServer server;

    private MainPageEndpoints(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        MainPageEndpoints e = new MainPageEndpoints(server);
        server.route("/recommend/queryrecommendlist", e::recommendList);
        server.route("/universal/querybannerlist", e::bannerList);
        server.route("/vod/getvodlist", e::vodList);
        server.route("/search/searchuserlist", e::searchUserList);
        server.route("/relation/createrelation", c -> e.relation(c, true));
        server.route("/relation/deleterelation", c -> e.relation(c, false));
        server.route("/relation/isrelated", e::isRelated);
        server.route("/account/anchorqueryauditstat", e::auditStat);
    }

    /** Live rooms (follow: of anchors the caller follows; newest: latest first; else most viewers first, then replays). */
    private JsonObject recommendList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int type = c.body.has("Type") ? c.body.get("Type").getAsInt() : 0;
        Set<Integer> followed = following(me.openId);
        List<ApiServer.Room> live = new ArrayList<>();
        List<ApiServer.Room> ended = new ArrayList<>();
        for (ApiServer.Room r : server.rooms.values()) {
            if (server.user(r.anchorOpenId) == null) continue;
            if (type == LIST_FOLLOW && !followed.contains(r.anchorOpenId)) continue;
            (r.liveType == 1 ? live : ended).add(r);
        }
        if (type == LIST_NEWEST) {
            live.sort(Comparator.comparingLong((ApiServer.Room r) -> r.beginTime).thenComparingInt(r -> r.liveId).reversed());
        } else {
            live.sort(Comparator.comparingInt((ApiServer.Room r) -> r.viewers.size()).reversed().thenComparingInt(r -> r.roomId));
        }
        if (type != LIST_FOLLOW && type != LIST_NEWEST) {
            ended.sort(Comparator.comparingLong((ApiServer.Room r) -> r.beginTime).reversed());
            live.addAll(ended);
        }
        JsonArray list = new JsonArray();
        int next = page(live, c.body, room -> list.add(recommendInfo(room)));
        JsonObject r = new JsonObject();
        r.addProperty("NextNumber", next);
        r.add("RecommendList", list);
        return r;
    }

    private JsonObject recommendInfo(ApiServer.Room room) {
        ApiServer.User anchor = server.user(room.anchorOpenId);
        JsonObject o = new JsonObject();
        o.addProperty("LiveId", room.liveId);
        o.addProperty("RoomId", room.roomId);
        o.addProperty("PlayType", room.liveType == 1 ? 1 : 2);
        o.addProperty("RoomUserNumber", room.viewers.size());
        o.addProperty("PullStreamUrl", pullUrl(room));
        o.addProperty("HlsPlayUrl", vodUrl(room));
        o.addProperty("Thumbnail", avatar(anchor));
        o.addProperty("Location", room.location);
        o.addProperty("TopicName", room.topicName);
        o.addProperty("AnchorInfo", attr(anchor, ATTR_SIGNATURE));
        o.addProperty("AnchorName", attr(anchor, ApiServer.ATTR_NAME));
        o.addProperty("AnchorUrl", avatar(anchor));
        o.addProperty("AnchorPos", "");
        o.addProperty("AnchorTitle", room.title);
        o.addProperty("AnchorLevel", 1);
        o.addProperty("AnchorOpenId", anchor.openId);
        o.addProperty("AnchorSex", sex(anchor));
        return o;
    }

    private JsonObject bannerList(ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        JsonArray list = new JsonArray();
        for (JsonObject b : server.banners) list.add(b);
        JsonObject r = new JsonObject();
        r.add("BannerList", list);
        return r;
    }

    /** Replays: the rooms whose live has ended, latest first. */
    private JsonObject vodList(ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        List<ApiServer.Room> ended = new ArrayList<>();
        for (ApiServer.Room r : server.rooms.values()) {
            if (r.liveType != 1 && server.user(r.anchorOpenId) != null) ended.add(r);
        }
        ended.sort(Comparator.comparingLong((ApiServer.Room r) -> r.beginTime).thenComparingInt(r -> r.liveId).reversed());
        JsonArray list = new JsonArray();
        page(ended, c.body, room -> {
            ApiServer.User anchor = server.user(room.anchorOpenId);
            JsonObject o = new JsonObject();
            o.addProperty("LiveId", room.liveId);
            o.addProperty("OpenId", anchor.openId);
            o.addProperty("M3u8Url", vodUrl(room));
            o.addProperty("ViewerNum", room.viewers.size());
            o.addProperty("Thumbnail", avatar(anchor));
            o.addProperty("LiveName", room.title);
            o.addProperty("TopicName", room.topicName);
            o.addProperty("BeginLiveTime", room.beginTime);
            o.addProperty("NickName", attr(anchor, ApiServer.ATTR_NAME));
            o.addProperty("HeadUrl", avatar(anchor));
            o.addProperty("AnchorPos", "");
            list.add(o);
        });
        JsonObject r = new JsonObject();
        r.add("VoddList", list);
        return r;
    }

    /** Users whose name holds the keyword, or whose open id is the keyword. */
    private JsonObject searchUserList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        String keyword = ApiServer.str(c.body, "Keyword").trim().toLowerCase();
        if (keyword.isEmpty()) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "keyword needed");
        List<ApiServer.User> found = new ArrayList<>();
        for (ApiServer.User u : server.users()) {
            if (attr(u, ApiServer.ATTR_NAME).toLowerCase().contains(keyword) || String.valueOf(u.openId).equals(keyword)) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparingInt(u -> u.openId));
        Set<Integer> followed = following(me.openId);
        JsonArray list = new JsonArray();
        page(found, c.body, u -> {
            ApiServer.Room room = server.rooms.get(u.openId);
            boolean live = room != null && room.liveType == 1;
            JsonObject o = new JsonObject();
            o.addProperty("OpenId", u.openId);
            o.addProperty("NickName", attr(u, ApiServer.ATTR_NAME));
            o.addProperty("HeadUrl", avatar(u));
            o.addProperty("Level", 1);
            o.addProperty("Sex", sex(u));
            o.addProperty("IsConcern", followed.contains(u.openId) ? 1 : 0);
            o.addProperty("IsLive", live ? 1 : 0);
            o.addProperty("IsOfficial", false);
            o.addProperty("AnchorInfo", attr(u, ATTR_SIGNATURE));
            o.addProperty("PullStreamUrl", live ? pullUrl(room) : "");
            o.addProperty("RoomId", room == null ? 0 : room.roomId);
            o.addProperty("RoomUserNumber", room == null ? 0 : room.viewers.size());
            o.addProperty("Thumbnail", avatar(u));
            list.add(o);
        });
        JsonObject r = new JsonObject();
        r.add("SearchUserList", list);
        return r;
    }

    /** Follows (or stops following) TargetOpenId; IsResult true once done. */
    private JsonObject relation(ApiServer.Call c, boolean follow) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int target = c.body.has("TargetOpenId") ? c.body.get("TargetOpenId").getAsInt() : 0;
        if (server.user(target) == null || target == me.openId) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such user");
        Set<Integer> mine = server.following.computeIfAbsent(me.openId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        if (follow) mine.add(target);
        else mine.remove(target);
        // A follow from inside the anchor's live room is told to the room.
        ApiServer.Room room = server.rooms.get(target);
        if (follow && room != null && room.liveType == 1 && room.viewers.contains(me.openId)) {
            JsonObject msg = LiveRoomEndpoints.userFields(me, room);
            msg.addProperty("IsOfficial", false);
            LiveRoomEndpoints.deliver(room, me.openId, 29, "RelationMsgEx", msg);
        }
        JsonObject r = new JsonObject();
        r.addProperty("IsResult", true);
        return r;
    }

    private JsonObject isRelated(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int target = c.body.has("TargetOpenId") ? c.body.get("TargetOpenId").getAsInt() : 0;
        JsonObject r = new JsonObject();
        r.addProperty("IsResult", following(me.openId).contains(target));
        return r;
    }

    private JsonObject auditStat(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        JsonObject r = new JsonObject();
        r.addProperty("Type", me.auditType);
        r.addProperty("Reason", me.auditReason);
        return r;
    }

    // ---- helpers ----

    /** Hands the page Start..Start+Count of the items on; the reply's NextNumber (-1 at the end). */
    private static <T> int page(List<T> items, JsonObject body, java.util.function.Consumer<T> out) {
        int start = Math.max(0, body.has("Start") ? body.get("Start").getAsInt() : 0);
        int count = body.has("Count") ? body.get("Count").getAsInt() : 50;
        if (count <= 0) count = 50;
        int end = Math.min(items.size(), start + count);
        for (int i = start; i < end; i++) out.accept(items.get(i));
        return end < items.size() ? end : -1;
    }

    private Set<Integer> following(int openId) {
        Set<Integer> s = server.following.get(openId);
        return s == null ? Collections.emptySet() : s;
    }

    private static String attr(ApiServer.User u, int type) {
        JsonElement v = u.attrs.get(type);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int sex(ApiServer.User u) {
        JsonElement v = u.attrs.get(ApiServer.ATTR_SEX);
        return v == null ? 1 : v.getAsInt();
    }

    private String avatar(ApiServer.User u) {
        String url = attr(u, ApiServer.ATTR_AVATAR);
        return url.isEmpty() ? server.baseUrl() + "/static/avatar/" + u.openId + ".png" : url;
    }

    private String pullUrl(ApiServer.Room room) {
        return server.baseUrl() + "/static/live/" + room.roomId + ".flv";
    }

    private String vodUrl(ApiServer.Room room) {
        return server.baseUrl() + "/static/vod/" + room.liveId + ".m3u8";
    }
}
