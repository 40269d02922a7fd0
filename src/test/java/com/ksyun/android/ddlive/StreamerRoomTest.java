package com.ksyun.android.ddlive;

import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

import static com.ksyun.android.ddlive.LiveRoomTest.chat;
import static com.ksyun.android.ddlive.LiveRoomTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.LiveRoomEndpoints.ATTR_DIAMOND;

/** The anchor's room once live: what viewers send, the anchor's place, managing viewers. */
@RunWith(RobolectricTestRunner.class)
public class StreamerRoomTest {
    static final ApiServer server = AppRun.server();

    static String text(LiveStreamerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theAnchorSeesAViewersArrivalCommentsAndGiftAndTheCountAndCharmRise() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000501");
        LiveStreamerActivity a = StreamerLiveTest.goLive(anchor, "").get();
        int room = server.rooms.get(anchor.openId).roomId;
        ApiServer.User fan = server.createUser("13600000501", "secret", "fan one");
        fan.attrs.put(ATTR_DIAMOND, new JsonPrimitive(5));
        post(fan, "/room/userenterorquitroom", "{\"RoomId\":" + room + ",\"Type\":1}");
        for (String words : new String[]{"hello anchor", "nice song"}) {
            post(fan, "/room/sendcomment", "{\"CommentType\":1,\"CommentMsg\":{\"RoomId\":" + room + ",\"Text\":\"" + words + "\"}}");
        }
        post(fan, "/gift/sendgift", "{\"GiftNum\":1,\"GiftId\":1,\"RecvOpenId\":" + anchor.openId + "}");
        String gift = a.getString(R.string.send_a_gift) + "鲜花";
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("nice song") && chat(a).contains(gift), 5000));
        assertTrue(chat(a), chat(a).contains("fan one: 进入了房间") && chat(a).contains("hello anchor"));
        assertEquals("1", text(a, R.id.tv_watcher_num));
        assertEquals("1", text(a, R.id.tv_cloud_ticket_num));
    }
}
