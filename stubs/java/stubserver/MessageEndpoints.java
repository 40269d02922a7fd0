// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imlib.InProcessServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Endpoints of messages: reminder and chat-room rule sync (/message/syncmessage), private letters
 * (/message/sendmail, handed to the IM replacement so the receiver gets them), push bindings
 * (/message/bindpush, the push ids of each user's device).
 */
public final class MessageEndpoints {
    static final int SYNC_REMIND = 3, SYNC_CHAT_ROOM_RULE = 4;
    /** RemindMsgType of a system reminder. */
    static final int REMIND_SYSTEM = 8;

    private static final Map<ApiServer, MessageEndpoints> byServer = new WeakHashMap<>();

    private final ApiServer server;
    private final AtomicLong nextNo = new AtomicLong(1);
    /** Sync items: {No, Time, MessageType, ToOpenId (0 = everyone), and the type's own keys}. */
    private final List<JsonObject> items = new ArrayList<>();
    /** Letters the server accepted, as sent (the STSendMail body). */
    private final List<JsonObject> letters = new ArrayList<>();
    /** Each user's push binding, the PushInfo as last sent, by open id. */
    private final Map<Integer, JsonObject> bindings = new HashMap<>();

    private MessageEndpoints(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        MessageEndpoints m = new MessageEndpoints(server);
        synchronized (byServer) {
            byServer.put(server, m);
        }
        server.route("/message/syncmessage", m::sync);
        server.route("/message/sendmail", m::sendMail);
        server.route("/message/bindpush", m::bindPush);
    }

    static MessageEndpoints of(ApiServer server) {
        synchronized (byServer) {
            return byServer.get(server);
        }
    }

    // ---- state, for tests that set up a scene ----

    /** A system reminder for the user (text, and a link or null), as the operators send one. */
    public static void remind(ApiServer server, ApiServer.User to, String text, String href) {
        JsonObject system = new JsonObject();
        system.addProperty("Text", text);
        if (href != null) system.addProperty("Href", href);
        JsonObject remind = new JsonObject();
        remind.addProperty("RemindMsgType", REMIND_SYSTEM);
        remind.addProperty("SystemMsg", system.toString());
        JsonObject item = of(server).item(SYNC_REMIND, to.openId);
        item.addProperty("RemindMsg", remind.toString());
    }

    /** Chat-room rules for every user (content with a link or null, one pair each). */
    public static void chatRoomRules(ApiServer server, String... contentAndHref) {
        JsonArray rules = new JsonArray();
        for (int i = 0; i < contentAndHref.length; i += 2) {
            JsonObject rule = new JsonObject();
            rule.addProperty("Content", contentAndHref[i]);
            if (contentAndHref[i + 1] != null) rule.addProperty("Href", contentAndHref[i + 1]);
            rules.add(rule);
        }
        of(server).item(SYNC_CHAT_ROOM_RULE, 0).add("RuleList", rules);
    }

    /** The letters the server accepted, oldest first, each the MailMsg as it will be delivered. */
    public static List<JsonObject> letters(ApiServer server) {
        MessageEndpoints m = of(server);
        synchronized (m) {
            return new ArrayList<>(m.letters);
        }
    }

    /** The push info (Vender, Platform, the ids) bound to the user, or null. */
    public static JsonObject binding(ApiServer server, ApiServer.User user) {
        MessageEndpoints m = of(server);
        synchronized (m) {
            return m.bindings.get(user.openId);
        }
    }

    private synchronized JsonObject item(int type, int toOpenId) {
        JsonObject item = new JsonObject();
        item.addProperty("No", nextNo.getAndIncrement());
        item.addProperty("Time", System.currentTimeMillis() / 1000);
        item.addProperty("MessageType", type);
        item.addProperty("ToOpenId", toOpenId);
        items.add(item);
        return item;
    }

    // ---- endpoints ----

    /**
     * The caller's items of the asked type that are newer than the snapshot it sends (all for an
     * empty one); the new snapshot is the No of the latest item handed out.
     */
    private synchronized JsonObject sync(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        int type = c.body.has("MessageType") ? c.body.get("MessageType").getAsInt() : 0;
        if (type != SYNC_REMIND && type != SYNC_CHAT_ROOM_RULE) {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "unknown message type");
        }
        String snapshot = ApiServer.str(c.body, "Snapshot");
        long after = snapshot.matches("\\d+") ? Long.parseLong(snapshot) : 0;
        JsonArray list = new JsonArray();
        long latest = after;
        for (JsonObject item : items) {
            long no = item.get("No").getAsLong();
            int to = item.get("ToOpenId").getAsInt();
            if (item.get("MessageType").getAsInt() != type || no <= after || (to != 0 && to != u.openId)) continue;
            JsonObject out = item.deepCopy();
            out.remove("ToOpenId");
            list.add(out);
            latest = Math.max(latest, no);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Snapshot", latest == 0 ? "" : String.valueOf(latest));
        r.addProperty("MoreMsg", false);
        r.add("MsgList", list);
        return r;
    }

    /**
     * Accepts a letter from the signed-in user to an existing user and hands it to the IM server,
     * as {MailMsg, TimeMs}, from the sender to the receiver; the sender's fields come from the
     * caller's account.
     */
    private JsonObject sendMail(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User from = server.signedIn(c);
        JsonObject mail = c.body.has("MailMsg") && c.body.get("MailMsg").isJsonObject()
                ? c.body.getAsJsonObject("MailMsg").deepCopy() : null;
        if (mail == null || ApiServer.str(mail, "Content").trim().isEmpty()) {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "letter without content");
        }
        String toText = ApiServer.str(mail, "ToOpenId");
        ApiServer.User to = toText.matches("\\d+") ? server.user(Integer.parseInt(toText)) : null;
        if (to == null) throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no such receiver");
        mail.addProperty("FromOpenId", from.openId);
        mail.addProperty("ToOpenId", to.openId);
        synchronized (this) {
            letters.add(mail);
        }
        JsonObject text = new JsonObject();
        text.add("MailMsg", mail);
        text.addProperty("TimeMs", String.valueOf(System.currentTimeMillis()));
        InProcessServer.deliver(Conversation.ConversationType.PRIVATE, String.valueOf(to.openId),
                String.valueOf(from.openId), new TextMessage(text.toString()));
        return new JsonObject();
    }

    /** Binds the push ids the caller's device sent (PushInfo) to the signed-in user. */
    private synchronized JsonObject bindPush(ApiServer.Call c) throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        if (!c.body.has("PushInfo") || !c.body.get("PushInfo").isJsonObject()) {
            throw new ApiServer.ApiError(ApiServer.ERR_PARAM, "no push info");
        }
        bindings.put(u.openId, c.body.getAsJsonObject("PushInfo").deepCopy());
        return new JsonObject();
    }
}
