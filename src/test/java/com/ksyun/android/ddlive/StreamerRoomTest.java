/*
 * Drives a live room after it starts, against the stub API server, from the anchor's streamer
 * screen and from viewers' player screens. Viewers are mostly simulated by posting straight to the
 * server's room, gift and relation endpoints as those users. The tests then wait for the app's
 * chat, counters, cards and dialogs to show what the server sent. Switching to another user's app
 * means replacing the stored user info, cookie and user id, then joining the room as a player. The
 * viewer card is a static singleton, so helpers dismiss it between taps and at the end of tests.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerTopFragment;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.NewestFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RecommendFragment;
import com.ksyun.android.ddlive.ui.widget.PopWindowLiveWatcherList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;
import stubserver.MyInfoEndpoints;

import static com.ksyun.android.ddlive.LiveRoomTest.chat;
import static com.ksyun.android.ddlive.LiveRoomTest.onScreen;
import static com.ksyun.android.ddlive.LiveRoomTest.post;
import static com.ksyun.android.ddlive.MainPageHomeTest.seek;
import static com.ksyun.android.ddlive.MainPageHomeTest.settle;
import static com.ksyun.android.ddlive.MainPageHomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.LiveRoomEndpoints.ATTR_DIAMOND;
import static stubserver.LiveRoomEndpoints.state;

/** The anchor's room once live: what viewers send, the anchor's place, managing viewers. */
@RunWith(RobolectricTestRunner.class)
public class StreamerRoomTest {
    /**
     * Initialised when the class loads, so every test here shares the one server and its rooms.
     */
    static final ApiServer server = AppRun.server();

    static String text(LiveStreamerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static LivePlayerTopFragment top(Activity a) {
        // The top bar fragment holds the viewer card it opened as watcherPopup.
        return (LivePlayerTopFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_top);
    }

    /** Closes the open card: the app keeps one card as its singleton (across tests too) until it is dismissed. */
    static void closeCard() throws ReflectiveOperationException {
        // The field is private and static, so it is read by reflection with a null receiver; when
        // no card is open, nothing happens.
        Field card = PopWindowLiveWatcherList.class.getDeclaredField("singletonPopWindow");
        card.setAccessible(true);
        if (card.get(null) != null) ((PopWindowLiveWatcherList) card.get(null)).dismiss();
    }

    /** Taps the top bar's viewer avatars until the card shows the name; its more button opens the actions on the viewer. */
    static View actionsOn(Activity a, String name) throws ReflectiveOperationException {
        RecyclerView fans = (RecyclerView) a.findViewById(R.id.fans_recyclerview);
        // A RecyclerView creates its rows only during layout, so it is measured and laid out at
        // 720 by 200 by hand before its children are read.
        fans.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        fans.layout(0, 0, 720, 200);
        for (int i = 0; i < fans.getChildCount(); i++) {
            // Dismissing first means the wait below sees the card opened by this tap, not one left
            // open from before.
            closeCard();
            fans.getChildAt(i).findViewById(R.id.id_index_gallery_item_image).performClick();
            assertTrue(AppRun.idleUntil(() -> top(a).watcherPopup != null && top(a).watcherPopup.isShowing(), 5000));
            View card = top(a).watcherPopup.getContentView();
            // Each avatar's card is opened in turn until the card's name matches the one asked
            // for.
            if (!name.equals(((TextView) card.findViewById(R.id.tv_ownerinfo_name)).getText().toString())) continue;
            card.findViewById(R.id.btn_more).performClick();
            // The more button opens a separate popup, and the application shadow's latest popup is
            // that action list.
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        }
        // Reached only when no laid-out avatar belongs to that name.
        throw new AssertionError("no avatar of " + name);
    }

    @Test
    public void theAnchorSeesAViewersArrivalCommentsAndGiftAndTheCountAndCharmRise() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000501");
        LiveStreamerActivity a = StreamerLiveTest.goLive(anchor, "").get();
        int room = server.rooms.get(anchor.openId).roomId;
        ApiServer.User fan = server.createUser("13600000501", "secret", "fan one");
        // The five diamonds are given so the gift below can be paid for.
        fan.attrs.put(ATTR_DIAMOND, new JsonPrimitive(5));
        // The entry, two comments and a gift are sent as the fan straight to the server; the
        // anchor's screen learns of them through the room.
        post(fan, "/room/userenterorquitroom", "{\"RoomId\":" + room + ",\"Type\":1}");
        for (String words : new String[]{"hello anchor", "nice song"}) {
            post(fan, "/room/sendcomment", "{\"CommentType\":1,\"CommentMsg\":{\"RoomId\":" + room + ",\"Text\":\"" + words + "\"}}");
        }
        post(fan, "/gift/sendgift", "{\"GiftNum\":1,\"GiftId\":1,\"RecvOpenId\":" + anchor.openId + "}");
        // A gift's chat line is the send-a-gift string followed by the gift's name.
        String gift = a.getString(R.string.send_a_gift) + "鲜花";
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("nice song") && chat(a).contains(gift), 5000));
        assertTrue(chat(a), chat(a).contains("fan one: 进入了房间") && chat(a).contains("hello anchor"));
        assertEquals("1", text(a, R.id.tv_watcher_num)); // the fan alone
        // The charm counter reads 1 after this single gift.
        assertEquals("1", text(a, R.id.tv_cloud_ticket_num));
    }

    @Test
    public void theAnchorsPlaceGoesWithTheLiveAndShowsOnItsRowInTheLists() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000502");
        // The location client gets a network fix for the test city before going live, and the fix
        // is cleared right after so later tests get none; the server's room must record the city.
        LocationClient.setDeviceFix(new BDLocation(BDLocation.TypeNetWorkLocation, "杭州市", "中国", "0"));
        StreamerLiveTest.goLive(anchor, "");
        LocationClient.setDeviceFix(null);
        assertEquals("杭州市", server.rooms.get(anchor.openId).location);
        // Clearing the stored user info before signing in another user makes the main page load as
        // that viewer.
        UserInfoManager.setUserInfo(new UserInfo());
        AppRun.signIn("13900000509"); // a viewer's main page
        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View recommend = tab(main, RecommendFragment.class).getView();
        View newest = tab(main, NewestFragment.class).getView();
        // The city must appear in both the recommend and the newest tab, on the rows the lists
        // load from the server.
        assertTrue(settle(() -> seek(recommend, "杭州市")));
        assertTrue(settle(() -> seek(newest, "杭州市")));
    }

    @Test
    public void everyReportReasonBelowTheHeaderCanBeChosenAndIsSent() throws Exception {
        ApiServer.Room room = LiveRoomTest.live("anchor R");
        LiveRoomTest.viewer();
        // A viewer opens the anchor's card from the head image; the card's more button leads to
        // the report popup.
        LiveRoomTest.joined(room).findViewById(R.id.iv_live_headimage).performClick();
        assertTrue(AppRun.idleUntil(() -> onScreen(R.id.btn_more) != null, 5000));
        onScreen(R.id.btn_more).performClick();
        onScreen(R.id.ll_report).performClick();
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.mRecycleView);
        // The list is laid out 6000 pixels tall, so every reason row is created and not only those
        // that fit a screen.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 720, 6000);
        assertEquals(6, reasons.getChildCount());
        // All six rows are tapped, yet the sent content lists five reasons joined by #, so one row
        // contributes no reason.
        for (int i = 0; i < 6; i++) reasons.getChildAt(i).findViewById(R.id.ll_content).performClick();
        report.findViewById(R.id.tv_confirm).performClick();
        // Dismisses the card singleton so it does not carry into the next test.
        closeCard();
        List<JsonObject> sent = MyInfoEndpoints.of(server).reports;
        // Checks the newest report in the server's list, which is the one this confirm sent.
        assertTrue(AppRun.idleUntil(() -> !sent.isEmpty() && sent.get(sent.size() - 1).get("Content").getAsString().equals("1#2#3#4#5"), 5000));
    }

    @Test
    public void theAnchorMakesOneViewerAManagerWhoMayMuteAndMutesTheOther() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000503");
        LiveStreamerActivity a = StreamerLiveTest.goLive(anchor, "").get();
        ApiServer.Room room = server.rooms.get(anchor.openId);
        ApiServer.User helper = server.createUser("13600000503", "secret", "helper");
        ApiServer.User loud = server.createUser("13600000504", "secret", "loud one");
        for (ApiServer.User u : new ApiServer.User[]{helper, loud}) post(u, "/room/userenterorquitroom", "{\"RoomId\":" + room.roomId + ",\"Type\":1}");
        // Both viewers must be in the top bar's avatar list before their cards can be opened.
        assertTrue(AppRun.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.fans_recyclerview)).getAdapter().getItemCount() == 2, 5000));
        actionsOn(a, "helper").findViewById(R.id.ll_set_manager).performClick();
        // Making a manager goes through the server; the wait is on the server's manager set for
        // the room, with an empty set when the room has none yet.
        assertTrue(AppRun.idleUntil(() -> MyInfoEndpoints.of(server).managers.getOrDefault(room.roomId, Collections.emptySet()).contains(helper.openId), 5000));
        actionsOn(a, "loud one").findViewById(R.id.ll_forbid).performClick();
        // Muting asks for confirmation first.
        LiveRoomTest.pressInDialog(a.getString(R.string.confirm));
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("loud one: 被管理员禁言"), 5000));
        assertTrue(state(room).muted.contains(loud.openId));
        post(loud, "/room/sendcomment", "{\"CommentType\":1,\"CommentMsg\":{\"RoomId\":" + room.roomId + ",\"Text\":\"still here\"}}");
        // A comment posted by the muted user must not land in the room's comments.
        assertFalse(state(room).comments.contains("still here"));
        actionsOn(a, "loud one").findViewById(R.id.ll_look_manager).performClick();
        // Look-manager starts the manager list screen, which must show the helper.
        assertTrue(MyInfoTest.shows(AppRun.open(AppRun.nextStarted(a, 2000)), "helper"));

        closeCard();
        // The user is unmuted on the server, so the next check sees the helper's own mute.
        state(room).muted.remove(loud.openId);
        // Switches the app to the helper with fresh user info, a cookie the server issued for the
        // helper and the helper's id; the helper then joins as a viewer.
        UserInfoManager.setUserInfo(new UserInfo());
        UserInfoManager.setCookie(server.issueCookie(helper));
        UserInfoManager.getUserInfo().setUserId(helper.openId);
        LivePlayerActivity m = LiveRoomTest.joined(room);
        View actions = actionsOn(m, "loud one");
        // A manager's actions on another viewer hide make-manager, but mute still goes through.
        assertEquals(View.GONE, actions.findViewById(R.id.ll_set_manager).getVisibility());
        actions.findViewById(R.id.ll_forbid).performClick();
        LiveRoomTest.pressInDialog(m.getString(R.string.confirm));
        assertTrue(AppRun.idleUntil(() -> state(room).muted.contains(loud.openId), 5000));
        closeCard();
    }

    @Test
    public void theServerTellsTheRoomOfAFollowAManagerAndABarAndCountsTheViewersAlone() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000505");
        ActivityController<LiveStreamerActivity> live = StreamerLiveTest.goLive(anchor, "");
        LiveStreamerActivity a = live.get();
        ApiServer.Room room = server.rooms.get(anchor.openId);
        ApiServer.User one = server.createUser("13600000505", "secret", "viewer one");
        ApiServer.User two = server.createUser("13600000506", "secret", "viewer two");
        for (ApiServer.User u : new ApiServer.User[]{one, two}) post(u, "/room/userenterorquitroom", "{\"RoomId\":" + room.roomId + ",\"Type\":1}");
        assertTrue(AppRun.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.fans_recyclerview)).getAdapter().getItemCount() == 2, 5000));
        // With two viewers in the room the watcher count reads 2, so the anchor is not counted.
        assertEquals("2", text(a, R.id.tv_watcher_num));
        // A follow posted as viewer one makes the room show a follow notice in the anchor's chat.
        post(one, "/relation/createrelation", "{\"TargetOpenId\":" + anchor.openId + "}");
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("viewer one: " + a.getString(R.string.ksyun_live_add_relation)), 5000));
        a.findViewById(R.id.iv_liveover).performClick();
        LiveRoomTest.pressInDialog(a.getString(R.string.confirm));
        Activity over = AppRun.open(AppRun.nextStarted(a, 5000));
        // The over screen's viewer count also reads 2.
        assertEquals("2", ((TextView) over.findViewById(R.id.tv_viewer_num)).getText().toString());
        // The streamer screen is torn down before the same room goes live again for the viewer
        // side.
        live.pause().stop().destroy();

        server.beginLive(anchor, "again"); // viewer one's app: set as manager, then not, then barred
        UserInfoManager.setUserInfo(new UserInfo());
        UserInfoManager.setCookie(server.issueCookie(one));
        UserInfoManager.getUserInfo().setUserId(one.openId);
        StreamerLiveTest.mainPage();
        LivePlayerActivity m = LiveRoomTest.joined(room);
        // The posts below are made as the anchor, and each change reaches viewer one's player as a
        // dialog that must be confirmed.
        String manager = "{\"RoomId\":" + room.roomId + ",\"OpenId\":" + one.openId + ",\"Type\":";
        post(anchor, "/room/operroommanager", manager + "1}");
        assertTrue(AppRun.idleUntil(() -> LiveRoomTest.dialogShows(m.getString(R.string.set_manager_success_prompt)), 5000));
        LiveRoomTest.pressInDialog(m.getString(R.string.confirm));
        // As a manager, viewer one gets the mute action on viewer two; after the second change it
        // is hidden again.
        assertEquals(View.VISIBLE, actionsOn(m, "viewer two").findViewById(R.id.ll_forbid).getVisibility());
        closeCard();
        post(anchor, "/room/operroommanager", manager + "4}");
        assertTrue(AppRun.idleUntil(() -> LiveRoomTest.dialogShows(m.getString(R.string.set_manager_failed_prompt)), 5000));
        LiveRoomTest.pressInDialog(m.getString(R.string.confirm));
        assertEquals(View.GONE, actionsOn(m, "viewer two").findViewById(R.id.ll_forbid).getVisibility());
        closeCard();
        // Barring viewer one removes them from the room: confirming the dialog finishes the
        // player, and the server drops them from the viewers.
        post(anchor, "/account/operrelationblacklist", "{\"TargetOpenId\":" + one.openId + ",\"OperType\":" + room.roomId + ",\"RelationType\":1}");
        assertTrue(AppRun.idleUntil(() -> LiveRoomTest.dialogShows("你已被移出该直播间"), 5000));
        LiveRoomTest.pressInDialog(m.getString(R.string.confirm));
        assertTrue(m.isFinishing());
        assertTrue(AppRun.idleUntil(() -> !room.viewers.contains(one.openId), 5000));
        // Rejoining the same room now ends in the barred dialog.
        Activity again = LiveRoomTest.open(LivePlayerActivity.class, room);
        assertTrue(AppRun.idleUntil(() -> LiveRoomTest.dialogShows(again.getString(R.string.blacked_due_to_join_room_fail)), 5000));
    }
}
