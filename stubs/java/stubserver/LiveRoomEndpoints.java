// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.InProcessServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * Endpoints of the live room for viewers: enter/quit, pull address, room info, comments, likes, gifts, replays.
 * What a user sends in a room goes to the room's IM chat room (the in-process IM stand-in) as the
 * app's chat-room messages: {"MsgType":n,"Time":..,"No":..,"RoomId":..,"<Key>":"<JSON text>"}.
 */
public final class LiveRoomEndpoints {
    public static final int ERR_BLACKLISTED = 1380, ERR_MUTED = 1300, ERR_NO_MONEY = 3001, ERR_NO_GIFT = 5013;
    /** User attribute types (as /account/queryuserattr hands them out): level, diamonds, charm. */
    public static final int ATTR_LEVEL = 12, ATTR_DIAMOND = 15, ATTR_CHARM = 16;
    /** What a barrage comment costs, in diamonds. */
    public static final int BARRAGE_PRICE = 1;
    /** The gift catalogue: id, name, price in diamonds, 1 = combo gift. */
    static final Object[][] GIFTS = {{1L, "鲜花", 1, 1}, {2L, "跑车", 100, 0}, {3L, "城堡", 1000, 0}};

    /** What this server keeps of a room beyond ApiServer.Room. */
    public static final class RoomState {
        public final Set<Integer> muted = ConcurrentHashMap.newKeySet();
        public final Set<Integer> blacklist = ConcurrentHashMap.newKeySet();
        public final List<String> comments = new ArrayList<>();
        public final Map<Integer, Integer> contributions = new ConcurrentHashMap<>();
        public final AtomicInteger likes = new AtomicInteger();
        public final AtomicInteger shares = new AtomicInteger();
    }

    private static final Map<ApiServer.Room, RoomState> states = new WeakHashMap<>();
    private static final AtomicInteger messageNo = new AtomicInteger(1);

    private LiveRoomEndpoints() {
    }

    public static synchronized RoomState state(ApiServer.Room room) {
        RoomState s = states.get(room);
        if (s == null) states.put(room, s = new RoomState());
        return s;
    }

    public static int attr(ApiServer.User u, int type) {
        JsonElement v = u.attrs.get(type);
        return v == null ? 0 : v.getAsInt();
    }

    /** Sends a chat-room message of the given type from the user into the room's IM chat room. */
    public static void deliver(ApiServer.Room room, int senderOpenId, int msgType, String key, JsonElement payload) {
        InProcessServer.deliver(Conversation.ConversationType.CHATROOM, String.valueOf(room.roomId),
                String.valueOf(senderOpenId), TextMessage.obtain(message(room.roomId, msgType, key, payload)));
    }

    /** Sends the user a private message of the given type about the room, as the server's own (sender 0). */
    static void deliverTo(int openId, int roomId, int msgType, String key, JsonObject payload) {
        InProcessServer.deliver(Conversation.ConversationType.PRIVATE, String.valueOf(openId), "0",
                TextMessage.obtain(message(roomId, msgType, key, payload)));
    }

    private static String message(int roomId, int msgType, String key, JsonElement payload) {
        JsonObject msg = new JsonObject();
        msg.addProperty("MsgType", msgType);
        msg.addProperty("Time", (int) (System.currentTimeMillis() / 1000));
        msg.addProperty("No", messageNo.getAndIncrement());
        msg.addProperty("RoomId", roomId);
        msg.addProperty(key, payload.toString());
        return msg.toString();
    }

    static void install(final ApiServer server) {
        server.route("/room/userenterorquitroom", c -> enterOrQuit(server, c));
        server.route("/room/querypullstreamaddr", c -> {
            server.signedIn(c);
            ApiServer.Room room = room(server, c.body, "RoomId");
            JsonObject r = new JsonObject();
            r.addProperty("Url", pullUrl(room));
            return r;
        });
        server.route("/room/queryroominfo", c -> {
            server.signedIn(c);
            ApiServer.Room room = room(server, c.body, "RoomId");
            JsonObject r = new JsonObject();
            r.addProperty("LiveType", room.liveType);
            r.addProperty("CharmValue", room.charm);
            r.addProperty("LiveTime", (int) (System.currentTimeMillis() / 1000 - room.beginTime));
            r.addProperty("MatchAllPeopleNum", room.viewers.size());
            return r;
        });
        server.route("/room/sendcomment", c -> sendComment(server, c));
        server.route("/room/clicklike", c -> {
            ApiServer.User u = server.signedIn(c);
            JsonObject like = c.body.has("ClickLikeMsg") ? c.body.getAsJsonObject("ClickLikeMsg") : new JsonObject();
            ApiServer.Room room = room(server, like, "RoomId");
            int num = Math.max(1, like.has("Num") ? like.get("Num").getAsInt() : 1);
            state(room).likes.addAndGet(num);
            JsonObject msg = userFields(u, room);
            msg.addProperty("Num", num);
            msg.addProperty("PeopleNum", 1);
            JsonArray list = new JsonArray();
            list.add(msg);
            deliver(room, u.openId, 2, "ClickLikeMsg", list);
            return new JsonObject();
        });
        server.route("/room/sharedone", c -> {
            ApiServer.User u = server.signedIn(c);
            ApiServer.Room room = room(server, c.body, "RoomId");
            state(room).shares.incrementAndGet();
            JsonObject msg = userFields(u, room);
            msg.addProperty("ShareChannel", c.body.has("ShareChannel") ? c.body.get("ShareChannel").getAsInt() : 0);
            deliver(room, u.openId, 28, "ShareRoomMsg", msg);
            return new JsonObject();
        });
        server.route("/room/forbidcomment", c -> {
            ApiServer.User u = server.signedIn(c);
            ApiServer.Room room = room(server, c.body, "RoomId");
            if (room.anchorOpenId != u.openId && !isManager(server, room, u)) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "only the anchor or a manager mutes");
            int target = c.body.has("TargetOpenId") ? c.body.get("TargetOpenId").getAsInt() : 0;
            boolean forbid = !c.body.has("Forbid") || c.body.get("Forbid").getAsBoolean();
            if (forbid) state(room).muted.add(target);
            else state(room).muted.remove(target);
            ApiServer.User t = server.user(target);
            JsonObject msg = t == null ? new JsonObject() : userFields(t, room);
            msg.addProperty("RoomId", room.roomId);
            msg.addProperty("OpenId", target);
            msg.add("NickName", msg.get("Name"));
            msg.addProperty("Text", ApiServer.str(c.body, "Text"));
            // The server's own notice (sender 0): the app drops chat-room messages sent as its own user.
            deliver(room, 0, 20, "UserCommentForbiddenMsg", msg);
            return new JsonObject();
        });
        server.route("/vod/beginvod", c -> {
            ApiServer.User u = server.signedIn(c);
            int liveId = c.body.has("LiveId") ? c.body.get("LiveId").getAsInt() : 0;
            for (ApiServer.Room room : server.rooms.values()) {
                if (room.liveId != liveId) continue;
                if (state(room).blacklist.contains(u.openId)) throw new ApiServer.ApiError(ERR_BLACKLISTED, "blacklisted");
                JsonObject r = anchorFields(server, room, u);
                // The replay's playlist: one segment as long as the live ran (at least a second).
                String playlist = "/static/vod/" + liveId + ".m3u8";
                long length = Math.max(1, System.currentTimeMillis() / 1000 - room.beginTime);
                server.pages.put(playlist, "#EXTM3U\n#EXT-X-TARGETDURATION:" + length + "\n#EXTINF:" + length
                        + ".0,\n" + liveId + "-0.ts\n#EXT-X-ENDLIST\n");
                r.addProperty("M3u8Url", server.baseUrl() + playlist);
                return r;
            }
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such replay");
        });
        server.route("/gift/querygiftlist", c -> {
            server.signedIn(c);
            JsonArray list = new JsonArray();
            for (Object[] g : GIFTS) list.add(gift(server, g));
            JsonObject r = new JsonObject();
            r.add("GiftList", list);
            return r;
        });
        server.route("/gift/sendgift", c -> sendGift(server, c));
        server.route("/gift/querycontributionlist", c -> {
            server.signedIn(c);
            ApiServer.Room room = room(server, c.body, "RoomId");
            int start = c.body.has("Start") ? c.body.get("Start").getAsInt() : 0;
            int count = c.body.has("Count") ? c.body.get("Count").getAsInt() : 50;
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(state(room).contributions.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray list = new JsonArray();
            for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
                ApiServer.User giver = server.user(ranked.get(i).getKey());
                JsonObject e = new JsonObject();
                e.addProperty("OpenId", giver.openId);
                e.add("Name", giver.attrs.getOrDefault(ApiServer.ATTR_NAME, new JsonPrimitive("")));
                e.add("Url", giver.attrs.getOrDefault(ApiServer.ATTR_AVATAR, new JsonPrimitive("")));
                e.addProperty("Level", attr(giver, ATTR_LEVEL));
                e.addProperty("CharmValue", ranked.get(i).getValue());
                list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("ContributionList", list);
            r.addProperty("TotalCount", ranked.size());
            r.addProperty("NextNumber", start + count < ranked.size() ? start + count : -1);
            return r;
        });
    }

    private static ApiServer.Room room(ApiServer server, JsonObject body, String key) throws ApiServer.ApiError {
        ApiServer.Room room = body.has(key) ? server.rooms.get(body.get(key).getAsInt()) : null;
        if (room == null) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such room");
        return room;
    }

    /** Whether the anchor made the user a manager of the room (MyInfoEndpoints keeps the managers). */
    static boolean isManager(ApiServer server, ApiServer.Room room, ApiServer.User u) {
        return MyInfoEndpoints.of(server).managers.getOrDefault(room.roomId, java.util.Collections.emptySet()).contains(u.openId);
    }

    private static String pullUrl(ApiServer.Room room) {
        return "rtmp://127.0.0.1/live/" + room.roomId + "-" + room.liveId;
    }

    static JsonObject userFields(ApiServer.User u, ApiServer.Room room) {
        JsonObject o = new JsonObject();
        o.addProperty("RoomId", room.roomId);
        o.addProperty("OpenId", u.openId);
        o.add("Name", u.attrs.getOrDefault(ApiServer.ATTR_NAME, new JsonPrimitive("")));
        o.add("ImageUrl", u.attrs.getOrDefault(ApiServer.ATTR_AVATAR, new JsonPrimitive("")));
        o.addProperty("Level", attr(u, ATTR_LEVEL));
        o.addProperty("BusinessId", ApiServer.BUSINESS_ID);
        return o;
    }

    private static JsonObject anchorFields(ApiServer server, ApiServer.Room room, ApiServer.User viewer) {
        ApiServer.User anchor = server.user(room.anchorOpenId);
        JsonObject r = new JsonObject();
        r.addProperty("AnchorOpenId", room.anchorOpenId);
        r.add("AnchorName", anchor.attrs.getOrDefault(ApiServer.ATTR_NAME, new JsonPrimitive("")));
        r.add("AnchorUrl", anchor.attrs.getOrDefault(ApiServer.ATTR_AVATAR, new JsonPrimitive("")));
        r.addProperty("CharmValue", room.charm);
        r.addProperty("MatchAllPeopleNum", room.viewers.size());
        Set<Integer> follows = server.following.get(viewer.openId);
        r.addProperty("IsConcern", follows != null && follows.contains(room.anchorOpenId) ? 1 : 2);
        r.add("RoomUserList", roomUsers(server, room));
        return r;
    }

    /** The room's viewers as the room's user lists show them (avatar and charm). */
    private static JsonArray roomUsers(ApiServer server, ApiServer.Room room) {
        JsonArray users = new JsonArray();
        for (int id : room.viewers) {
            ApiServer.User v = server.user(id);
            if (v == null) continue;
            JsonObject e = new JsonObject();
            e.addProperty("OpenId", id);
            e.add("Url", v.attrs.getOrDefault(ApiServer.ATTR_AVATAR, new JsonPrimitive("")));
            e.addProperty("CharmValue", attr(v, ATTR_CHARM));
            users.add(e);
        }
        return users;
    }

    private static JsonObject enterOrQuit(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        ApiServer.Room room = room(server, c.body, "RoomId");
        boolean enter = !c.body.has("Type") || c.body.get("Type").getAsInt() == 1;
        if (enter && state(room).blacklist.contains(u.openId)) {
            throw new ApiServer.ApiError(ERR_BLACKLISTED, "blacklisted in this room");
        }
        // The anchor entering their own room gets the room's answer but is no viewer.
        boolean changed = u.openId != room.anchorOpenId && (enter ? room.viewers.add(u.openId) : room.viewers.remove(u.openId));
        if (changed && room.liveType == 1) {
            JsonObject msg = userFields(u, room);
            msg.addProperty("IsEnter", enter);
            deliver(room, u.openId, 11, "RoomInOutMsg", msg);
            JsonObject list = new JsonObject();
            list.addProperty("RoomId", room.roomId);
            list.addProperty("Total", room.viewers.size());
            list.addProperty("CharmValue", room.charm);
            list.add("RoomUserList", roomUsers(server, room));
            deliver(room, u.openId, 5, "AudienceListMsg", list);
        }
        JsonObject r = anchorFields(server, room, u);
        r.addProperty("LiveType", room.liveType);
        r.addProperty("LiveId", room.liveId);
        r.addProperty("ShopUrl", "");
        r.addProperty("DefaultShopUrl", "");
        r.addProperty("LiveTime", (int) (System.currentTimeMillis() / 1000 - room.beginTime));
        r.addProperty("RoomPeopleNum", room.viewers.size());
        r.addProperty("IsManager", isManager(server, room, u));
        return r;
    }

    private static JsonObject sendComment(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        JsonObject comment = c.body.has("CommentMsg") ? c.body.getAsJsonObject("CommentMsg") : new JsonObject();
        ApiServer.Room room = room(server, comment, "RoomId");
        int type = c.body.has("CommentType") ? c.body.get("CommentType").getAsInt() : 1;
        RoomState state = state(room);
        if (state.muted.contains(u.openId)) throw new ApiServer.ApiError(ERR_MUTED, "muted in this room");
        int diamonds = attr(u, ATTR_DIAMOND);
        if (type == 2) {
            if (diamonds < BARRAGE_PRICE) throw new ApiServer.ApiError(ERR_NO_MONEY, "not enough diamonds");
            diamonds -= BARRAGE_PRICE;
            u.attrs.put(ATTR_DIAMOND, new JsonPrimitive(diamonds));
            addCharm(server, room, u, BARRAGE_PRICE);
        }
        String text = ApiServer.str(comment, "Text");
        synchronized (state.comments) {
            state.comments.add(text);
        }
        JsonObject msg = userFields(u, room);
        msg.addProperty("Text", text);
        msg.addProperty("PresentType", type);
        deliver(room, u.openId, 1, "CommentMsg", msg);
        JsonObject r = new JsonObject();
        r.addProperty("Diamond", diamonds);
        r.addProperty("CharmValue", room.charm);
        return r;
    }

    private static JsonObject sendGift(ApiServer server, ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        long giftId = c.body.has("GiftId") ? c.body.get("GiftId").getAsLong() : 0;
        int num = Math.max(1, c.body.has("GiftNum") ? c.body.get("GiftNum").getAsInt() : 1);
        int receiver = c.body.has("RecvOpenId") ? c.body.get("RecvOpenId").getAsInt() : 0;
        Object[] gift = null;
        for (Object[] g : GIFTS) if ((Long) g[0] == giftId) gift = g;
        if (gift == null) throw new ApiServer.ApiError(ERR_NO_GIFT, "no such gift");
        ApiServer.Room room = server.rooms.get(receiver);
        if (room == null) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such room");
        int price = (Integer) gift[2] * num;
        int diamonds = attr(u, ATTR_DIAMOND);
        if (diamonds < price) throw new ApiServer.ApiError(ERR_NO_MONEY, "not enough diamonds");
        diamonds -= price;
        u.attrs.put(ATTR_DIAMOND, new JsonPrimitive(diamonds));
        addCharm(server, room, u, price);
        JsonObject msg = userFields(u, room);
        msg.add("UserName", msg.get("Name"));
        msg.addProperty("Name", (String) gift[1]);
        msg.addProperty("GiftType", giftId);
        msg.addProperty("ContiniousTimes", num);
        msg.addProperty("CharmValue", room.charm);
        deliver(room, u.openId, 3, "GiftMsg", msg);
        JsonObject r = new JsonObject();
        r.addProperty("SendGiftTime", (int) (System.currentTimeMillis() / 1000));
        r.addProperty("LastDiamonds", diamonds);
        r.addProperty("CharmValue", room.charm);
        r.addProperty("CurFreeGiftNum", 0);
        return r;
    }

    /** The anchor's charm grows by what the giver spent; the giver's contribution is kept. */
    private static synchronized void addCharm(ApiServer server, ApiServer.Room room, ApiServer.User giver, int value) {
        room.charm += value;
        ApiServer.User anchor = server.user(room.anchorOpenId);
        anchor.attrs.put(ATTR_CHARM, new JsonPrimitive(attr(anchor, ATTR_CHARM) + value));
        state(room).contributions.merge(giver.openId, value, Integer::sum);
    }

    private static JsonObject gift(ApiServer server, Object[] g) {
        JsonObject o = new JsonObject();
        o.addProperty("GiftId", (Long) g[0]);
        o.addProperty("GiftName", (String) g[1]);
        o.addProperty("GiftUrl", server.baseUrl() + "/static/gift/" + g[0] + ".png");
        o.addProperty("GiftGifUrl", "");
        o.addProperty("GiftAnimationType", 1);
        o.addProperty("GiftFictitiousPrice", (Integer) g[2]);
        o.addProperty("GiftIsSend", 1);
        o.addProperty("IsContinueSend", (Integer) g[3]);
        o.addProperty("Version", 1);
        o.addProperty("SortIndex", ((Long) g[0]).intValue());
        return o;
    }
}
