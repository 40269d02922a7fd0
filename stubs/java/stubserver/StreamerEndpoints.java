// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints of going live: cover, topics, begin/end live, push address, heartbeat. A begun live is
 * the anchor's room of ApiServer.rooms (live type 1) until /room/endlive sets it to 2.
 */
public final class StreamerEndpoints {
    /** Each user's live cover (the address /account/setusercoverpic was given). */
    private static final Map<ApiServer.User, String> covers = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    /** The topics a new server offers (its hot list); /topic/addtopic adds to them. */
    private static final String[] FIRST_TOPICS = {"唱歌", "户外", "美食"};

    /** A live shorter than this (seconds) does not count; /room/endlive says so in LiveDesc. */
    private static final int SHORT_LIVE = 180;

    private StreamerEndpoints() {
    }

    static void install(ApiServer server) {
        List<JsonObject> topics = new CopyOnWriteArrayList<>();
        for (String name : FIRST_TOPICS) topics.add(topic(topics.size() + 1, name));

        server.route("/account/getmycoverpic", c -> {
            String url = covers.get(server.signedIn(c));
            JsonArray list = new JsonArray();
            if (url != null) {
                JsonObject cover = new JsonObject();
                cover.addProperty("DefaultType", 1);
                cover.addProperty("CoverPicUrl", url);
                list.add(cover);
            }
            JsonObject r = new JsonObject();
            r.add("CoverPicUrlList", list);
            return r;
        });
        server.route("/account/setusercoverpic", c -> {
            ApiServer.User u = server.signedIn(c);
            String url = ApiServer.str(c.body, "CoverPicUrl");
            if (url.isEmpty()) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "cover url needed");
            covers.put(u, url);
            return new JsonObject();
        });
        server.route("/topic/querytopiclist", c -> {
            server.signedIn(c);
            JsonArray list = new JsonArray();
            for (JsonObject t : topics) list.add(t);
            JsonObject r = new JsonObject();
            r.add("TopicInfoList", list);
            return r;
        });
        server.route("/topic/addtopic", c -> {
            server.signedIn(c);
            String name = ApiServer.str(c.body, "TopicName").trim();
            if (name.isEmpty()) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "topic name needed");
            synchronized (topics) {
                for (JsonObject t : topics) {
                    if (t.get("TopicName").getAsString().equals(name)) {
                        throw new ApiServer.ApiError(ApiServer.ERR_EXISTS, "话题已存在");
                    }
                }
                JsonObject t = topic(topics.size() + 1, name);
                topics.add(t);
                JsonObject r = new JsonObject();
                r.add("TopicId", t.get("TopicId"));
                return r;
            }
        });
        server.route("/room/beginlive", c -> {
            ApiServer.User u = server.signedIn(c);
            if (u.auditType != 3) throw new ApiServer.ApiError(ApiServer.ERR_EXISTS, "主播认证通过后才能开播");
            ApiServer.Room room = server.beginLive(u, ApiServer.str(c.body, "LiveName"));
            room.topicName = ApiServer.str(c.body, "TopicName");
            room.location = ApiServer.str(c.body, "Location");
            room.charm = 0;
            room.viewers.clear();
            int fans = 0;
            for (java.util.Set<Integer> followed : server.following.values()) {
                if (followed.contains(u.openId)) fans++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("RoomId", room.roomId);
            r.addProperty("LiveId", room.liveId);
            r.addProperty("ConcernedNum", fans);
            return r;
        });
        server.route("/room/querypushstreamaddr", c -> {
            ApiServer.Room room = ownLiveRoom(server, c);
            JsonObject r = new JsonObject();
            r.addProperty("Url", "rtmp://127.0.0.1/live/" + room.roomId + "?liveId=" + room.liveId);
            return r;
        });
        server.route("/room/endlive", c -> {
            ApiServer.Room room = ownLiveRoom(server, c);
            room.liveType = 2;
            int liveTime = (int) (System.currentTimeMillis() / 1000 - room.beginTime);
            JsonObject r = new JsonObject();
            r.addProperty("ViewerNum", room.viewers.size());
            r.addProperty("CharmValue", room.charm);
            r.addProperty("LiveTime", liveTime);
            r.addProperty("LiveDesc", liveTime < SHORT_LIVE ? "直播不足3分钟，本场不计入有效直播" : "");
            return r;
        });
        server.route("/userstate/reportuserstate", c -> {
            server.signedIn(c);
            ApiServer.Room room = c.body.has("RoomId") ? server.rooms.get(c.body.get("RoomId").getAsInt()) : null;
            JsonObject r = new JsonObject();
            r.addProperty("RoomLiveType", room == null ? 0 : room.liveType);
            if (room != null) {
                r.addProperty("LiveTime", (int) (System.currentTimeMillis() / 1000 - room.beginTime));
                r.addProperty("ViewerNum", room.viewers.size());
                r.addProperty("CharmValue", room.charm);
            }
            return r;
        });
    }

    /** The user's live cover address, or null. */
    public static String cover(ApiServer.User user) {
        return covers.get(user);
    }

    /** The caller's own room named by RoomId, while its live goes on. */
    private static ApiServer.Room ownLiveRoom(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        ApiServer.Room room = c.body.has("RoomId") ? server.rooms.get(c.body.get("RoomId").getAsInt()) : null;
        if (room == null || room.anchorOpenId != u.openId) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "not your room");
        if (room.liveType != 1) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "the live has ended");
        return room;
    }

    private static JsonObject topic(int id, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("TopicId", id);
        t.addProperty("TopicName", name);
        return t;
    }
}
