// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints of the personal center: home page info, relations, black list, feedback, report, room
 * managers, my replays, shop address, invite code, consume records. State is per server (of()).
 */
public final class MyInfoEndpoints {
    /** A room has at most this many managers; one more is refused with ERR_MANAGERS. */
    public static final int MAX_MANAGERS = 5;
    public static final int ERR_MANAGERS = 1370;
    public static final int ERR_NOT_FOUND = 1160;
    /** Attribute types the home page reads besides name, avatar and sex. */
    static final int ATTR_SIGN = 11, ATTR_LEVEL = 12, ATTR_BALANCE = LiveRoomEndpoints.ATTR_DIAMOND, ATTR_CHARM = 16;

    private static final Map<ApiServer, MyInfoEndpoints> STATES = new WeakHashMap<>();

    /** Owner open id -> the open ids on the owner's black list, in the order they were added. */
    public final Map<Integer, Set<Integer>> blackList = new ConcurrentHashMap<>();
    /** Room id -> the open ids of its managers. */
    public final Map<Integer, Set<Integer>> managers = new ConcurrentHashMap<>();
    /** Open id -> the user's released replays (VoddList rows). */
    public final Map<Integer, List<JsonObject>> releases = new ConcurrentHashMap<>();
    /** Open id -> the shop address the user saved. */
    public final Map<Integer, String> shopUrls = new ConcurrentHashMap<>();
    /** The shop sites a user's shop address may start with. */
    public final List<String> shopBaseUrls = new CopyOnWriteArrayList<>(java.util.Arrays.asList(
            "https://weidian.com/", "https://shop.taobao.com/"));
    /** Feedback and reports as they were sent, with the sender's OpenId added. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private final ApiServer server;
    private int nextLiveId = 500001;

    private MyInfoEndpoints(ApiServer server) {
        this.server = server;
    }

    /** This area's state of the given server. */
    public static synchronized MyInfoEndpoints of(ApiServer server) {
        return STATES.get(server);
    }

    static void install(ApiServer server) {
        MyInfoEndpoints s = new MyInfoEndpoints(server);
        synchronized (MyInfoEndpoints.class) {
            STATES.put(server, s);
        }
        server.route("/homepage/queryhomepageinfo", s::homePage);
        server.route("/relation/queryrelationuserlist", s::relationList);
        server.route("/account/queryrelationblacklist", s::queryBlackList);
        server.route("/account/operrelationblacklist", s::operBlackList);
        server.route("/account/queryuserblacklistrelation", s::blackListRelation);
        server.route("/feedback/createfeedback", s::createFeedback);
        server.route("/feedback/createreport", s::createReport);
        server.route("/room/queryroommanagerlist", s::managerList);
        server.route("/room/operroommanager", s::operManager);
        server.route("/room/queryroomuserismanager", s::isManager);
        server.route("/vod/getmyvodlist", s::myVodList);
        server.route("/vod/delmyvod", s::delMyVod);
        server.route("/account/queryiconreviewstat", s::iconReviewStat);
        server.route("/gift/queryconsumelist", s::consumeList);
        server.route("/recommenderandagent/getinvitecodeinfo", s::inviteCodeInfo);
        server.route("/recommenderandagent/queryuseragent", s::userAgent);
        server.route("/account/queryshopurllist", s::shopUrlList);
        server.route("/account/setusershopurl", s::setShopUrl);
    }

    /** A replay the user has released (as an ended live leaves one), newest first. */
    public synchronized JsonObject addRelease(ApiServer.User owner, String title) {
        JsonObject r = new JsonObject();
        r.addProperty("LiveId", nextLiveId++);
        r.addProperty("OpenId", owner.openId);
        r.addProperty("LiveName", title);
        r.addProperty("TopicName", "");
        r.addProperty("NickName", attr(owner, ApiServer.ATTR_NAME));
        r.addProperty("HeadUrl", attr(owner, ApiServer.ATTR_AVATAR));
        r.addProperty("M3u8Url", server.baseUrl() + "/static/vod/" + r.get("LiveId").getAsInt() + ".m3u8");
        r.addProperty("Thumbnail", server.baseUrl() + "/static/vod/" + r.get("LiveId").getAsInt() + ".png");
        r.addProperty("ViewerNum", 0);
        r.addProperty("BeginLiveTime", System.currentTimeMillis() / 1000);
        releases.computeIfAbsent(owner.openId, k -> new CopyOnWriteArrayList<>()).add(0, r);
        return r;
    }

    private static String attr(ApiServer.User u, int type) {
        JsonElement e = u == null ? null : u.attrs.get(type);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intAttr(ApiServer.User u, int type) {
        JsonElement e = u == null ? null : u.attrs.get(type);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private Set<Integer> follows(int openId) {
        Set<Integer> s = server.following.get(openId);
        return s == null ? java.util.Collections.emptySet() : s;
    }

    private List<Integer> fans(int openId) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : server.following.entrySet()) {
            if (e.getValue().contains(openId)) out.add(e.getKey());
        }
        return out;
    }

    private ApiServer.User known(int openId) throws ApiServer.ApiError {
        ApiServer.User u = server.user(openId);
        if (u == null) throw new ApiServer.ApiError(ERR_NOT_FOUND, "no such user");
        return u;
    }

    private JsonObject homePage(ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        ApiServer.User u = known(num(c.body, "OpenId"));
        JsonObject r = new JsonObject();
        r.addProperty("OpenId", u.openId);
        r.addProperty("Name", attr(u, ApiServer.ATTR_NAME));
        r.addProperty("Url", attr(u, ApiServer.ATTR_AVATAR));
        r.addProperty("Sex", intAttr(u, ApiServer.ATTR_SEX));
        r.addProperty("Sign", attr(u, ATTR_SIGN));
        r.addProperty("Level", intAttr(u, ATTR_LEVEL));
        r.addProperty("AccountBalance", intAttr(u, ATTR_BALANCE));
        r.addProperty("CharmValue", intAttr(u, ATTR_CHARM));
        r.addProperty("ConcernedNum", follows(u.openId).size());
        r.addProperty("FanNumber", fans(u.openId).size());
        r.addProperty("UserConsume", consumed(u.openId).values().stream().mapToInt(Integer::intValue).sum());
        r.addProperty("IsOfficial", false);
        ApiServer.Room room = server.rooms.get(u.openId);
        r.addProperty("RoomId", room == null ? 0 : room.roomId);
        r.addProperty("RoomState", room == null ? 0 : room.liveType);
        return r;
    }

    /** Type 1: the users OpenId follows; type 2: OpenId's fans. Start is an index; NextNumber -1 ends. */
    private JsonObject relationList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int openId = num(c.body, "OpenId");
        int type = num(c.body, "Type");
        if (type != 1 && type != 2) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "type 1 or 2");
        List<Integer> ids = type == 1 ? new ArrayList<>(follows(openId)) : fans(openId);
        java.util.Collections.sort(ids);
        int start = Math.max(0, num(c.body, "Start"));
        int count = num(c.body, "Count") <= 0 ? 50 : num(c.body, "Count");
        JsonArray list = new JsonArray();
        for (int i = start; i < ids.size() && i < start + count; i++) {
            ApiServer.User u = server.user(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("OpenId", ids.get(i));
            o.addProperty("Name", attr(u, ApiServer.ATTR_NAME));
            o.addProperty("Url", attr(u, ApiServer.ATTR_AVATAR));
            o.addProperty("Level", intAttr(u, ATTR_LEVEL));
            o.addProperty("SexType", intAttr(u, ApiServer.ATTR_SEX));
            o.addProperty("UserDesc", attr(u, ATTR_SIGN));
            o.addProperty("CharmValue", intAttr(u, ATTR_CHARM));
            o.addProperty("IsRelationValue", follows(me.openId).contains(ids.get(i)));
            o.addProperty("IsRemind", true);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("RelationUserList", list);
        r.addProperty("NextNumber", start + count < ids.size() ? start + count : -1);
        return r;
    }

    private JsonObject queryBlackList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        List<Integer> ids = new ArrayList<>(blackList.getOrDefault(me.openId, java.util.Collections.emptySet()));
        int start = Math.max(0, num(c.body, "Start"));
        int end = c.body.has("End") ? num(c.body, "End") : ids.size();
        JsonArray list = new JsonArray();
        for (int i = start; i < ids.size() && i < end; i++) {
            ApiServer.User u = server.user(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("OpenId", ids.get(i));
            o.addProperty("BusinessId", ApiServer.BUSINESS_ID);
            o.addProperty("NickName", attr(u, ApiServer.ATTR_NAME));
            o.addProperty("Sex", intAttr(u, ApiServer.ATTR_SEX));
            o.addProperty("Url", attr(u, ApiServer.ATTR_AVATAR));
            o.addProperty("Detail", attr(u, ATTR_SIGN));
            o.addProperty("Level", intAttr(u, ATTR_LEVEL));
            o.addProperty("IsOfficial", false);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("UserBlackListInfoList", list);
        r.addProperty("Total", ids.size());
        return r;
    }

    /**
     * RelationType 1 puts the target on the caller's black list (and ends the follow), 2 takes it
     * off: every caller of the app (RelationApi.operaRelationBlackList) sends the operation there,
     * and the anchor's room id as OperType. In a room the caller runs, the target is barred (and
     * told, when in it) or let back in.
     */
    private JsonObject operBlackList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int target = known(num(c.body, "TargetOpenId")).openId;
        int op = num(c.body, "RelationType");
        Set<Integer> list = blackList.computeIfAbsent(me.openId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
        if (op == 1) {
            if (target == me.openId) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "cannot black list oneself");
            list.add(target);
            Set<Integer> f = server.following.get(me.openId);
            if (f != null) f.remove(target);
        } else if (op == 2) {
            if (!list.remove(target)) throw new ApiServer.ApiError(ERR_NOT_FOUND, "not on the black list");
        } else {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "RelationType 1 or 2");
        }
        // An OperType naming a room of which the caller is the anchor or a manager bars the target from it too.
        ApiServer.Room room = server.rooms.get(num(c.body, "OperType"));
        if (room != null && (room.anchorOpenId == me.openId || LiveRoomEndpoints.isManager(server, room, me))) {
            Set<Integer> barred = LiveRoomEndpoints.state(room).blacklist;
            if (op == 2) barred.remove(target);
            else if (barred.add(target) && room.viewers.contains(target)) {
                JsonObject msg = new JsonObject();
                msg.addProperty("RoomId", room.roomId);
                msg.addProperty("Tips", "你已被移出该直播间");
                LiveRoomEndpoints.deliverTo(target, room.roomId, 24, "OutRoomMsg", msg);
            }
        }
        return new JsonObject();
    }

    private JsonObject blackListRelation(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int target = num(c.body, "TargetOpenId");
        JsonObject r = new JsonObject();
        r.addProperty("BlackListStat", blackList.getOrDefault(me.openId, java.util.Collections.emptySet()).contains(target) ? 2 : 1);
        return r;
    }

    private JsonObject createFeedback(ApiServer.Call c) throws ApiServer.ApiError {
        return keep(feedback, c, "empty feedback");
    }

    private JsonObject createReport(ApiServer.Call c) throws ApiServer.ApiError {
        return keep(reports, c, "no reason");
    }

    /** Keeps what the user sent, with the sender's open id; an empty Content is refused. */
    private JsonObject keep(List<JsonObject> into, ApiServer.Call c, String emptyMessage) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        if (ApiServer.str(c.body, "Content").trim().isEmpty()) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, emptyMessage);
        JsonObject f = c.body.deepCopy();
        f.addProperty("OpenId", me.openId);
        into.add(f);
        return new JsonObject();
    }

    private JsonObject managerList(ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        JsonArray list = new JsonArray();
        for (int id : managers.getOrDefault(num(c.body, "RoomId"), java.util.Collections.emptySet())) {
            ApiServer.User u = server.user(id);
            JsonObject o = new JsonObject();
            o.addProperty("OpenId", id);
            o.addProperty("NickName", attr(u, ApiServer.ATTR_NAME));
            o.addProperty("Url", attr(u, ApiServer.ATTR_AVATAR));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("RoomManagerList", list);
        return r;
    }

    /** Type 1 makes OpenId a manager of the caller's own room (at most MAX_MANAGERS), 4 removes one. */
    private JsonObject operManager(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int roomId = num(c.body, "RoomId");
        ApiServer.Room room = server.rooms.get(roomId);
        if (roomId != me.openId && (room == null || room.anchorOpenId != me.openId)) {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "not your room");
        }
        int target = known(num(c.body, "OpenId")).openId;
        Set<Integer> set = managers.computeIfAbsent(roomId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
        int type = num(c.body, "Type");
        if (type == 1) {
            if (!set.contains(target) && set.size() >= MAX_MANAGERS) throw new ApiServer.ApiError(ERR_MANAGERS, "too many managers");
            set.add(target);
        } else if (type == 4) {
            if (!set.remove(target)) throw new ApiServer.ApiError(ERR_NOT_FOUND, "not a manager");
        } else {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "Type 1 or 4");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("RoomId", roomId);
        msg.addProperty("IsManager", type == 1);
        LiveRoomEndpoints.deliverTo(target, roomId, 22, "RoomManagerMsg", msg);
        return new JsonObject();
    }

    private JsonObject isManager(ApiServer.Call c) throws ApiServer.ApiError {
        server.signedIn(c);
        JsonObject r = new JsonObject();
        r.addProperty("IsManager", managers.getOrDefault(num(c.body, "RoomId"), java.util.Collections.emptySet())
                .contains(num(c.body, "OpenId")));
        return r;
    }

    private JsonObject myVodList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        List<JsonObject> mine = releases.getOrDefault(me.openId, java.util.Collections.emptyList());
        int start = Math.max(0, num(c.body, "Start"));
        int count = num(c.body, "Count") <= 0 ? 50 : num(c.body, "Count");
        JsonArray list = new JsonArray();
        for (int i = start; i < mine.size() && i < start + count; i++) list.add(mine.get(i));
        JsonObject r = new JsonObject();
        r.add("VoddList", list);
        return r;
    }

    private JsonObject delMyVod(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int liveId = num(c.body, "LiveId");
        List<JsonObject> mine = releases.getOrDefault(me.openId, new ArrayList<>());
        if (!mine.removeIf(r -> r.get("LiveId").getAsInt() == liveId)) {
            throw new ApiServer.ApiError(ERR_NOT_FOUND, "no such release of yours");
        }
        return new JsonObject();
    }

    /** ReviewStat: 0 no own avatar yet, 1 the avatar set is the one shown. */
    private JsonObject iconReviewStat(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        JsonObject r = new JsonObject();
        r.addProperty("ReviewStat", attr(me, ApiServer.ATTR_AVATAR).isEmpty() ? 0 : 1);
        r.addProperty("Url", attr(me, ApiServer.ATTR_AVATAR));
        return r;
    }

    private JsonObject shopUrlList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        JsonObject info = new JsonObject();
        info.addProperty("DefaultUrl", shopUrls.getOrDefault(me.openId, ""));
        JsonArray bases = new JsonArray();
        for (String b : shopBaseUrls) bases.add(b);
        info.add("ShopBaseUrlList", bases);
        JsonObject r = new JsonObject();
        r.add("ShopUrlInfo", info);
        return r;
    }

    /** The address must lie on one of the shop sites. */
    private JsonObject setShopUrl(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        String url = ApiServer.str(c.body, "ShopUrl").trim();
        boolean onSite = false;
        for (String b : shopBaseUrls) onSite |= url.startsWith(b) && url.length() > b.length();
        if (!onSite) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "not a shop address");
        shopUrls.put(me.openId, url);
        return new JsonObject();
    }

    /** What the user has spent on gifts, by anchor: the user's contributions to each room. */
    private Map<Integer, Integer> consumed(int openId) {
        Map<Integer, Integer> out = new java.util.TreeMap<>();
        for (ApiServer.Room room : server.rooms.values()) {
            Integer v = LiveRoomEndpoints.state(room).contributions.get(openId);
            if (v != null) out.merge(room.anchorOpenId, v, Integer::sum);
        }
        return out;
    }

    /** StartBillId is an index into the caller's records (one per anchor); NextNumber -1 ends. */
    private JsonObject consumeList(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        List<Map.Entry<Integer, Integer>> records = new ArrayList<>(consumed(me.openId).entrySet());
        int start = Math.max(0, num(c.body, "StartBillId"));
        int count = num(c.body, "ReqCount") <= 0 ? 30 : num(c.body, "ReqCount");
        JsonArray list = new JsonArray();
        int all = 0;
        for (int i = 0; i < records.size(); i++) {
            all += records.get(i).getValue();
            if (i < start || i >= start + count) continue;
            ApiServer.User anchor = server.user(records.get(i).getKey());
            JsonObject o = new JsonObject();
            o.addProperty("OpenId", records.get(i).getKey());
            o.addProperty("NickName", attr(anchor, ApiServer.ATTR_NAME));
            o.addProperty("Url", attr(anchor, ApiServer.ATTR_AVATAR));
            o.addProperty("Consume", records.get(i).getValue());
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("ConsumeInfoList", list);
        r.addProperty("NextNumber", start + count < records.size() ? start + count : -1);
        r.addProperty("AllConsume", all);
        return r;
    }

    private static int agentOf(ApiServer.User u) {
        JsonObject app = AnchorEndpoints.application(u);
        return app == null || !app.has("AgentId") ? 0 : app.get("AgentId").getAsInt();
    }

    /** The invite code is the user's open id, the agent id a friend names in an anchor application; UserNum counts those friends. */
    private JsonObject inviteCodeInfo(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User me = server.signedIn(c);
        int invited = 0;
        for (ApiServer.User u : server.users()) if (agentOf(u) == me.openId) invited++;
        JsonObject r = new JsonObject();
        r.addProperty("InviteCode", String.valueOf(me.openId));
        r.addProperty("UserNum", invited);
        r.addProperty("InviteText", "好友申请主播时填写邀请码 " + me.openId + "，即可获得钻石奖励");
        return r;
    }

    private JsonObject userAgent(ApiServer.Call c) throws ApiServer.ApiError {
        JsonObject r = new JsonObject();
        r.addProperty("AgentId", agentOf(server.signedIn(c)));
        return r;
    }
}
