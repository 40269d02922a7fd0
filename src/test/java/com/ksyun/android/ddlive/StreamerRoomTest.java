package com.ksyun.android.ddlive;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.NewestFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.MyInfoEndpoints;

import static com.ksyun.android.ddlive.LiveRoomTest.chat;
import static com.ksyun.android.ddlive.LiveRoomTest.onScreen;
import static com.ksyun.android.ddlive.LiveRoomTest.post;
import static com.ksyun.android.ddlive.MainPageHomeTest.seek;
import static com.ksyun.android.ddlive.MainPageHomeTest.settle;
import static com.ksyun.android.ddlive.MainPageHomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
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

    @Test
    public void theAnchorsPlaceGoesWithTheLiveAndShowsOnItsRowInTheLists() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000502");
        LocationClient.setDeviceFix(new BDLocation(BDLocation.TypeNetWorkLocation, "杭州市", "中国", "0"));
        StreamerLiveTest.goLive(anchor, "");
        LocationClient.setDeviceFix(null);
        assertEquals("杭州市", server.rooms.get(anchor.openId).location);
        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View recommend = tab(main, RecommendFragment.class).getView();
        View newest = tab(main, NewestFragment.class).getView();
        assertTrue(settle(() -> seek(recommend, "杭州市")));
        assertTrue(settle(() -> seek(newest, "杭州市")));
    }

    @Test
    public void everyReportReasonBelowTheHeaderCanBeChosenAndIsSent() throws Exception {
        ApiServer.Room room = LiveRoomTest.live("anchor R");
        LiveRoomTest.viewer();
        LiveRoomTest.joined(room).findViewById(R.id.iv_live_headimage).performClick();
        assertTrue(AppRun.idleUntil(() -> onScreen(R.id.btn_more) != null, 5000));
        onScreen(R.id.btn_more).performClick();
        onScreen(R.id.ll_report).performClick();
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.mRecycleView);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 720, 6000);
        assertEquals(6, reasons.getChildCount());
        for (int i = 0; i < 6; i++) reasons.getChildAt(i).findViewById(R.id.ll_content).performClick();
        report.findViewById(R.id.tv_confirm).performClick();
        java.util.List<com.google.gson.JsonObject> sent = MyInfoEndpoints.of(server).reports;
        assertTrue(AppRun.idleUntil(() -> !sent.isEmpty() && sent.get(sent.size() - 1).get("Content").getAsString().equals("1#2#3#4#5"), 5000));
    }
}
