/*
 * Robolectric tests of the viewer's side of a live room, run against a stub API server and an
 * in-process IM server. A test begins a room for a new anchor with live, signs in a new viewer
 * with viewer, and opens the player with open or joined. It then acts through clicks, synthetic
 * touches, HTTP calls made as other users with post, and chat-room messages from say or
 * LiveRoomEndpoints.deliver. It checks both the screen, read through view-tree helpers such as
 * texts, chat and onScreen, and the server-side room state. Because server is static and shared by
 * every test in the class, each created user needs a phone number no other test uses.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.player.core.PhoneLiveMediaPlayerTextureView;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerBottomFragmentSwitcher;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import io.rong.imlib.InProcessServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.ApiServer;
import stubserver.LiveRoomEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.LiveRoomEndpoints.ATTR_DIAMOND;
import static stubserver.LiveRoomEndpoints.state;

/** A viewer in a live room a second user has begun: watch, replay, room messages, chat, likes, gifts, follow, share, leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private static final ApiServer server = AppRun.server();
    /**
     * Shared by viewer and live and pre-incremented, so the first user gets 0001. Viewers use the
     * 1390000 prefix and anchors 1370000, so the two never collide. Example: with phones at 0,
     * viewer() formats 1 as 0001 and signs in 13900000001.
     */
    private static int phones = 0;

    /** A new viewer, signed in; the main page gets the IM token from the server and connects. */
    static ApiServer.User viewer() throws Exception {
        ApiServer.User u = AppRun.signIn("1390000" + String.format("%04d", ++phones));
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LiveMainActivity.class));
        // A stored token is the sign that the main page got the IM token from the server; the wait
        // lasts up to 10 s.
        assertTrue("IM not connected", AppRun.idleUntil(() -> UserInfoManager.getToken() != null, 10000));
        return u;
    }

    static ApiServer.Room live(String name) {
        // The anchor gets a new number from the same counter and a room titled "live of " plus the
        // name.
        return server.beginLive(server.createUser("1370000" + String.format("%04d", ++phones), "secret", name), "live of " + name);
    }

    /** Opens the room with the extras the home lists' openLivePlayer / openVideoPlayer give. */
    static Activity open(Class<?> screen, ApiServer.Room room) throws Exception {
        Bundle b = new Bundle();
        // Room id, anchor open id and live id all come from the server's room, so the screen opens
        // the room the server began.
        b.putInt("KEY_ROOM_ID", room.roomId);
        b.putInt("KEY_ANCHOR_OPEN_ID", room.anchorOpenId);
        b.putInt("KEY_LIVE_ID", room.liveId);
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b));
    }

    static LivePlayerActivity joined(ApiServer.Room room) throws Exception {
        LivePlayerActivity a = (LivePlayerActivity) open(LivePlayerActivity.class, room);
        // Polls the charm panel's joined flag for up to 10 s; the later chat checks depend on the
        // chat room having been joined.
        assertTrue("chat room not joined", AppRun.idleUntil(() -> a.getCharmPanel().joined, 10000));
        return a;
    }

    /** What the room's chat list shows, one row a line. */
    static String chat(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.lv_chat_list);
        StringBuilder out = new StringBuilder();
        // Each row is built fresh from the adapter with no view to reuse, so rows off screen are
        // read too; rows are joined by newlines.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return out.toString();
    }

    static String texts(View v) {
        // A hidden view drops out with its whole subtree. Each visible TextView adds its text and
        // a space, then its children follow depth-first. Example: a visible row holding "guest"
        // and "hello room" reads "guest hello room ".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    static View withText(View v, String text) {
        // Depth-first, and the first exact match wins; unlike texts, it also looks inside hidden
        // views.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static ViewGroup recycler(View v) {
        // Returns the first support-library RecyclerView met depth-first, or null.
        if (v instanceof android.support.v7.widget.RecyclerView) return (ViewGroup) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup found = recycler(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and it must still be showing; an older dialog with the
        // same text does not match.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    static void pressInDialog(String button) {
        // The latest dialog must hold a view whose text is exactly the button label.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** A view with the id in any window on screen, popups included. */
    @SuppressWarnings("unchecked")
    static View onScreen(int id) {
        try {
            // WindowManagerGlobal keeps one root view per window in mViews, popups and dialogs
            // included. Reading it by reflection reaches views that the activity's own
            // findViewById can't see. The first root holding the id wins, and a reflection failure
            // is rethrown as an unchecked exception.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
                if (root.findViewById(id) != null) return root.findViewById(id);
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another user's app calling the server. */
    static void post(ApiServer.User as, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The user's cookie goes in the UserKey header, so the call is made as that user.
        c.setRequestProperty("UserKey", server.issueCookie(as));
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request and waits for the reply. HttpURLConnection throws
        // an IOException here for an error status, so a refused call fails the test.
        c.getInputStream().close();
    }

    static void say(ApiServer.Room room, int from, String json) {
        // The JSON is the text message's body; the target is the room id as a string, and the
        // sender is the given open id.
        InProcessServer.deliver(Conversation.ConversationType.CHATROOM, "" + room.roomId, "" + from, TextMessage.obtain(json));
    }

    static void touch(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 3f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves in equal steps 10 ms apart, then the up at 120 ms. Example: touch(v, 20, 250)
        // moves through 43, 66 and on to 250. Equal from and to values give a tap that lasts 120
        // ms.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the main looper handle the gesture for 100 ms before the caller checks anything.
        AppRun.idleUntil(() -> false, 100);
    }

    /** The views added to the room's animation layer (hearts, barrages); on Robolectric's clock they fly at once. */
    static List<View> watch(View layer) {
        // The returned list is live: it fills as children are added after this call, and it holds
        // none added before.
        List<View> added = new java.util.ArrayList<>();
        ((ViewGroup) layer).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_mb_liveroom_input)).setText(text);
        // Sends whatever the field holds at the moment of the click.
        a.findViewById(R.id.btn_mb_liveroom_input_send).performClick();
    }

    @Test
    public void openingALiveRoomEntersJoinsTheChatRoomAndPlaysThePullAddress() throws Exception {
        ApiServer.Room room = live("anchor A");
        ApiServer.User me = viewer();
        // Counted before the room opens, so the check below sees exactly the one request the room
        // makes.
        int pulls = server.calls("/room/querypullstreamaddr");
        LivePlayerActivity a = joined(room);
        PhoneLiveMediaPlayerTextureView player = (PhoneLiveMediaPlayerTextureView) a.findViewById(R.id.textureView);
        assertTrue("no picture", AppRun.idleUntil(player::isVideoPlaying, 10000));
        assertEquals(pulls + 1, server.calls("/room/querypullstreamaddr"));
        // room.viewers is the server's set of users who entered the room.
        assertTrue(room.viewers.contains(me.openId));
        assertTrue(AppRun.texts(a).contains("anchor A"));
    }

    @Test
    public void aViewerBlackListedInTheRoomGetsTheDialogAndNoStream() throws Exception {
        ApiServer.Room room = live("anchor B");
        // The blacklist entry is made before the room opens, so entering fails.
        state(room).blacklist.add(viewer().openId);
        Activity a = open(LivePlayerActivity.class, room);
        String text = a.getString(R.string.blacked_due_to_join_room_fail);
        assertTrue(AppRun.idleUntil(() -> dialogShows(text), 10000));
        // The failed enter left no viewer on the server.
        assertTrue(room.viewers.isEmpty());
        pressInDialog(a.getString(R.string.confirm));
        assertTrue(a.isFinishing());
    }

    @Test
    public void whatOthersDoInTheRoomShowsInTheChatOnceAndOtherRoomsStayOut() throws Exception {
        ApiServer.Room room = live("anchor C");
        viewer();
        LivePlayerActivity a = joined(room);
        ApiServer.User guest = server.createUser("13600000001", "secret", "guest");
        // Puts one diamond in the guest's server record before the guest sends gift 1.
        guest.attrs.put(ATTR_DIAMOND, new JsonPrimitive(1));
        // The guest's calls go straight to the server, as another user's app would make them. The
        // room learns of them only through the chat room, which is what the chat checks below
        // test.
        post(guest, "/room/userenterorquitroom", "{\"RoomId\":" + room.roomId + ",\"Type\":1}");
        post(guest, "/room/sendcomment", "{\"CommentType\":1,\"CommentMsg\":{\"RoomId\":" + room.roomId + ",\"Text\":\"hello room\"}}");
        post(guest, "/gift/sendgift", "{\"GiftNum\":1,\"GiftId\":1,\"RecvOpenId\":" + room.anchorOpenId + "}");
        // A gift row reads the send_a_gift string followed by the gift's name.
        String gift = a.getString(R.string.send_a_gift) + "鲜花";
        // The chat text doubles as the failure message, so a failed wait shows what the list held.
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("hello room") && chat(a).contains(gift), 5000));
        assertTrue(chat(a), chat(a).contains("guest"));
        // A gift message that comes twice (same No) shows once; a message naming another room is dropped.
        String again = "{\"MsgType\":3,\"Time\":1,\"No\":777,\"RoomId\":" + room.roomId + ",\"GiftMsg\":\"{\\\"GiftType\\\":1,\\\"Name\\\":\\\"again\\\"}\"}";
        say(room, guest.openId, again);
        say(room, guest.openId, again);
        say(room, guest.openId, "{\"MsgType\":10,\"Time\":1,\"No\":778,\"RoomId\":1,\"RoomBroadCastMsg\":\"{\\\"Text\\\":\\\"elsewhere\\\"}\"}");
        say(room, guest.openId, "{\"MsgType\":10,\"Time\":1,\"No\":779,\"RoomId\":" + room.roomId + ",\"RoomBroadCastMsg\":\"{\\\"Text\\\":\\\"here\\\"}\"}");
        // "here" is sent last, so this waits until it shows before the checks on the earlier
        // messages.
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("here"), 5000));
        assertFalse(chat(a).contains("elsewhere"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of matches. Example: "x again y" splits into two pieces, which gives one match.
        assertEquals(chat(a), 1, chat(a).split("again", -1).length - 1);
    }

    @Test
    public void aCommentGoesToTheServerAndShowsAMutedViewerIsRefused() throws Exception {
        ApiServer.Room room = live("anchor E");
        ApiServer.User me = viewer();
        LivePlayerActivity a = joined(room);
        a.findViewById(R.id.iv_liveroom_chat).performClick();
        // Clicking the chat button brings up the input bar; this waits up to 2 s for its field.
        AppRun.idleUntil(() -> a.findViewById(R.id.et_mb_liveroom_input) != null, 2000);
        type(a, "my first words");
        assertTrue(chat(a), AppRun.idleUntil(() -> chat(a).contains("my first words"), 5000));
        assertTrue(state(room).comments.contains("my first words"));
        // A sent comment clears the field.
        assertEquals("", ((EditText) a.findViewById(R.id.et_mb_liveroom_input)).getText().toString());
        // The viewer is muted on the server only after the first comment went through, so only the
        // second one is refused.
        state(room).muted.add(me.openId);
        type(a, "still talking");
        // Waits for the field to empty without asserting it; the lines below check the refusal.
        AppRun.idleUntil(() -> ((EditText) a.findViewById(R.id.et_mb_liveroom_input)).getText().length() == 0, 5000);
        assertFalse(chat(a).contains("still talking"));
        assertFalse(state(room).comments.contains("still talking"));
    }

    @Test
    public void aBarrageCostsADiamondAndFliesAcrossWithoutMoneyTheCodeAsksToRecharge() throws Exception {
        ApiServer.Room room = live("anchor J");
        ApiServer.User me = viewer();
        LivePlayerActivity a = joined(room);
        a.findViewById(R.id.iv_liveroom_chat).performClick();
        // Waits for the barrage switch in the input bar; with it on, the next input is sent as a
        // barrage.
        AppRun.idleUntil(() -> a.findViewById(R.id.sw_damuaku) != null, 2000);
        ((CheckBox) a.findViewById(R.id.sw_damuaku)).setChecked(true);
        type(a, "free words?");
        // The viewer has been given no diamonds yet, so the barrage is refused with the recharge
        // dialog.
        assertTrue(AppRun.idleUntil(() -> dialogShows(a.getString(R.string.no_money_for_comments_title)), 5000));
        assertFalse(state(room).comments.contains("free words?"));
        me.attrs.put(ATTR_DIAMOND, new JsonPrimitive(5));
        // Watched before sending, so the barrage view is caught when it is added.
        List<View> flown = watch(a.findViewById(R.id.periscope));
        type(a, "paid words");
        assertTrue(AppRun.idleUntil(() -> flown.size() > 0 && texts(flown.get(0)).contains("paid words"), 5000));
        // 5 diamonds minus one barrage leaves 4, both on the server and in the app's stored user
        // info; the room's charm rises by 1.
        assertEquals(4, LiveRoomEndpoints.attr(me, ATTR_DIAMOND));
        assertEquals(4, UserInfoManager.getUserInfo().getUserDiamond());
        assertEquals(1, room.charm);
    }

    @Test
    public void tapsShowHeartsAndReachTheServerMergedAsOneLike() throws Exception {
        ApiServer.Room room = live("anchor F");
        viewer();
        LivePlayerActivity a = joined(room);
        List<View> hearts = watch(a.findViewById(R.id.periscope));
        int calls = server.calls("/room/clicklike");
        // The same start and end x make each gesture a tap.
        for (int i = 0; i < 3; i++) touch(a.findViewById(R.id.drag_layout), 160, 160);
        // Each tap adds one heart at once, before any server call.
        assertEquals(3, hearts.size());
        // The baseline was taken before the taps; the report may take up to 15 s to go out.
        assertTrue(AppRun.idleUntil(() -> server.calls("/room/clicklike") > calls, 15000));
        // Three taps arrive as a single call whose like count is 3.
        assertEquals(calls + 1, server.calls("/room/clicklike"));
        assertEquals(3, state(room).likes.get());
    }

    @Test
    public void draggingTheScreenAsideClearsItAndASwipeBackRestoresIt() throws Exception {
        viewer();
        LivePlayerActivity a = joined(live("anchor M"));
        ViewGroup drag = (ViewGroup) a.findViewById(R.id.drag_layout);
        List<View> hearts = watch(a.findViewById(R.id.periscope));
        // A drag to the right, from x 20 to 250, hides the drag layout's first child.
        touch(drag, 20, 250);
        assertEquals(View.GONE, drag.getChildAt(0).getVisibility());
        // A tap while the screen is cleared, then a drag back to the left from 250 to 20, brings
        // the child back.
        touch(drag, 150, 150);
        touch(drag, 250, 20);
        assertEquals(View.VISIBLE, drag.getChildAt(0).getVisibility());
        assertEquals("a tap on a cleared screen made a heart", 0, hearts.size());
    }

    @Test
    public void aGiftCostsDiamondsAddsCharmAndWithoutMoneyAsksToRecharge() throws Exception {
        ApiServer.Room room = live("anchor G");
        ApiServer.User me = viewer();
        // 150 diamonds cover one 100-diamond gift but not two.
        me.attrs.put(ATTR_DIAMOND, new JsonPrimitive(150));
        LivePlayerActivity a = joined(room);
        // The panel needs the gift list; a gift status of 1 is taken as the list having arrived.
        assertTrue("gift list not loaded", AppRun.idleUntil(() -> UserInfoManager.getGiftStatus() == 1, 10000));
        a.findViewById(R.id.iv_gift).performClick();
        Field f = LivePlayerBottomFragmentSwitcher.class.getDeclaredField("giftPopupWindow");
        f.setAccessible(true);
        // The gift popup is a private field of the bottom fragment, read by reflection to get its
        // content view.
        View panel = ((PopupWindow) f.get(a.getSupportFragmentManager().findFragmentById(R.id.fragment_bottom))).getContentView();
        // Lets the pager build its first page.
        AppRun.idleUntil(() -> false, 300);
        ViewGroup page = recycler(panel.findViewById(R.id.gift_viewpager));
        // Gives the page a size of 720 by 600 and lays it out, so its gift cells exist and take
        // clicks.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 600);
        page.getChildAt(1).performClick(); // the second gift: 跑车, 100 diamonds
        panel.findViewById(R.id.btn_send_gift).performClick();
        assertTrue(AppRun.idleUntil(() -> room.charm == 100, 5000));
        // 150 minus 100 leaves 50.
        assertEquals(50, LiveRoomEndpoints.attr(me, ATTR_DIAMOND));
        assertTrue(AppRun.idleUntil(() -> UserInfoManager.getUserInfo().getUserDiamond() == 50, 5000));
        assertTrue(chat(a).contains(a.getString(R.string.send_a_gift) + "跑车"));
        // A second one costs more than is left: the server refuses, the app offers the recharge.
        AppRun.idleUntil(() -> panel.findViewById(R.id.btn_send_gift).isClickable(), 6000);
        // Clicked after waiting up to 6 s for the button to take clicks again following the first
        // send.
        panel.findViewById(R.id.btn_send_gift).performClick();
        assertTrue(AppRun.idleUntil(() -> dialogShows(a.getString(R.string.no_noey_please_charge)), 5000));
        // The refused gift changed neither the charm nor the diamonds.
        assertEquals(100, room.charm);
        assertEquals(50, LiveRoomEndpoints.attr(me, ATTR_DIAMOND));
    }

    @Test
    public void followingTheAnchorFromTheTopBarHidesTheButton() throws Exception {
        ApiServer.Room room = live("anchor K");
        ApiServer.User me = viewer();
        View follow = joined(room).findViewById(R.id.btn_add_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(AppRun.idleUntil(() -> follow.getVisibility() == View.GONE, 5000));
        // server.following maps a user's open id to the set of open ids that user follows.
        assertTrue(server.following.get(me.openId).contains(room.anchorOpenId));
    }

    @Test
    public void sharingToWechatTellsTheServer() throws Exception {
        ApiServer.Room room = live("anchor L");
        viewer();
        // Puts a WeChat user id in ShareSDK's stored data for that platform before the share runs.
        ShareSDK.getPlatform(Wechat.NAME).getDb().put(PlatformDb.KEY_USER_ID, "wx-1");
        joined(room).findViewById(R.id.iv_share).performClick();
        // The share panel is a popup, so its buttons are found through onScreen.
        onScreen(R.id.share_wechat_image).performClick();
        assertTrue(AppRun.idleUntil(() -> state(room).shares.get() == 1, 5000));
        // The panel is gone once the share is made.
        assertNull(onScreen(R.id.share_wechat_image));
    }

    @Test
    public void backAsksFirstThenLeavesTheRoomAndTheChatRoom() throws Exception {
        ApiServer.Room room = live("anchor H");
        ApiServer.User me = viewer();
        LivePlayerActivity a = joined(room);
        // A full back press: key down, then key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back press only asks.
        assertTrue(dialogShows(a.getString(R.string.activity_live_player_exit_hint)));
        assertFalse(a.isFinishing());
        pressInDialog(a.getString(R.string.confirm));
        assertTrue(a.isFinishing());
        assertTrue(AppRun.idleUntil(() -> !room.viewers.contains(me.openId), 5000));
        AppRun.idleUntil(() -> false, 1000); // the app leaves the chat room when the quit reply arrives
        // A new user, with a phone number no other test uses, comments after the viewer left; 500
        // ms later the chat must not show it.
        post(server.createUser("13600000002", "secret", "late guest"), "/room/sendcomment",
                "{\"CommentType\":1,\"CommentMsg\":{\"RoomId\":" + room.roomId + ",\"Text\":\"anyone?\"}}");
        AppRun.idleUntil(() -> false, 500);
        assertFalse("still in the chat room", chat(a).contains("anyone?"));
    }

    @Test
    public void theEndOfTheLiveOpensTheLiveOverScreen() throws Exception {
        ApiServer.Room room = live("anchor I");
        viewer();
        LivePlayerActivity a = joined(room);
        // The device's task list, which the room reads to know it is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        // Makes the room's screen the top task in the task list.
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        JsonObject end = new JsonObject();
        end.addProperty("ViewerNum", 7);
        // Message type 12, EndLiveMsg, sent from the anchor with a viewer count of 7.
        LiveRoomEndpoints.deliver(room, room.anchorOpenId, 12, "EndLiveMsg", end);
        Intent next = AppRun.nextStarted(a, 5000);
        assertEquals(LiveOverActivity.class.getName(), next.getComponent().getClassName());
        // End type 0 for a live that ended, against 2 for the finished replay below.
        assertEquals(0, next.getIntExtra("KEY_END_TYPE", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aReplayPlaysItsPlaylistPausesAndAtTheEndOpensTheLiveOverScreen() throws Exception {
        ApiServer.Room room = live("anchor N");
        // Moving the start back 60 s and setting live type 2 makes the room a replay about a
        // minute long, which the 00:01: check relies on.
        room.beginTime -= 60;
        room.liveType = 2;
        viewer();
        // Baseline taken before the replay opens, so exactly one begin-vod call is expected.
        int vods = server.calls("/vod/beginvod");
        Activity a = open(LivePlayerVideoActivity.class, room);
        PhoneLiveMediaPlayerTextureView player = (PhoneLiveMediaPlayerTextureView) a.findViewById(R.id.textureView);
        assertTrue("no picture", AppRun.idleUntil(player::isVideoPlaying, 10000));
        assertEquals(vods + 1, server.calls("/vod/beginvod"));
        View play = a.findViewById(R.id.image_play);
        assertTrue(play.isShown());
        // The play button toggles: the first click pauses and the second resumes.
        play.performClick();
        assertFalse(player.isVideoPlaying());
        play.performClick();
        assertTrue(player.isVideoPlaying());
        TextView total = (TextView) a.findViewById(R.id.total_time_text);
        // Each round moves both real time and the looper clock on by 100 ms, for at most 20
        // rounds, until the total time leaves 00:00:00.
        for (int i = 0; i < 20 && "00:00:00".equals(total.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("00:01:"));
        // Runs the looper past the whole duration, so the end of playback is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() + 100));
        Intent next = AppRun.nextStarted(a, 5000);
        assertEquals(LiveOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("KEY_END_TYPE", -1));
    }

    @Test
    public void theAnchorsCardShowsTheProfileAndFollowsFromThere() throws Exception {
        ApiServer.Room room = live("anchor O");
        ApiServer.User me = viewer();
        joined(room).findViewById(R.id.iv_live_headimage).performClick();
        // The anchor's card opens in its own window, so its views are found through onScreen.
        assertTrue(AppRun.idleUntil(() -> onScreen(R.id.tv_ownerinfo_name) != null, 5000));
        assertEquals("anchor O", ((TextView) onScreen(R.id.tv_ownerinfo_name)).getText().toString());
        onScreen(R.id.btn_follow).performClick();
        // containsKey is checked first, since get gives null for a user who follows nobody.
        assertTrue(AppRun.idleUntil(() -> server.following.containsKey(me.openId)
                && server.following.get(me.openId).contains(room.anchorOpenId), 5000));
    }

    @Test
    public void theContributionListRanksWhatViewersGave() throws Exception {
        ApiServer.Room room = live("anchor P");
        viewer();
        ApiServer.User guest = server.createUser("13600000003", "secret", "big giver");
        // Puts 1000 diamonds in the record before the big giver sends gift 3 to the anchor.
        guest.attrs.put(ATTR_DIAMOND, new JsonPrimitive(1000));
        post(guest, "/gift/sendgift", "{\"GiftNum\":1,\"GiftId\":3,\"RecvOpenId\":" + room.anchorOpenId + "}");
        Bundle b = new Bundle();
        b.putInt("Anchor_openId", room.anchorOpenId);
        // The contribution screen is opened directly, given the anchor's open id under
        // Anchor_openId.
        Activity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(),
                com.ksyun.android.ddlive.ui.liveplayer.view.CloudTicketActivity.class).putExtras(b));
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(a).contains("big giver"), 5000));
        assertTrue(AppRun.texts(a), AppRun.texts(a).contains("1000"));
    }
}
