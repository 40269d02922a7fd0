/*
 * Exercises the personal center and the user's own screens end to end against the stub server,
 * tapping through them as a user would. Helpers open the main page on the "mine" tab, reach a
 * header item or a menu row and open the screen it starts, go on through the settings screen, find
 * views by exact shown text, and press buttons in the latest dialog or popup. For the watcher
 * sheet, a helper starts the user's own live room with one watcher and reuses a card popup kept
 * across calls. Server state is written directly into the server's and endpoints' maps before each
 * test and read back from them afterwards.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.BlackListActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.FeedBackActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MessageSettActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyConsumeActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyManagerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyProfitActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyRelationActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyRelationNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyReleaseActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MySetUpActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyShopsActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.ShareGetDrillActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiServer;
import stubserver.LiveRoomEndpoints;
import stubserver.MyInfoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal center and the signed-in user's own screens, reached and used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    /**
     * Set once in startServer and shared by every test, so each test signs in a different phone
     * number to keep its data apart.
     */
    private static ApiServer server;
    /**
     * Endpoint state for the personal screens: black lists, managers, releases, feedback, reports
     * and shop addresses, each keyed by the owner's openId.
     */
    private static MyInfoEndpoints state;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
        state = MyInfoEndpoints.of(server);
    }

    static void follow(ApiServer.User who, ApiServer.User whom) {
        // Writes the follow straight into the server's map, making the set on first use; the
        // concurrent set lets the server and the test touch it at the same time.
        server.following.computeIfAbsent(who.openId, k -> ConcurrentHashMap.newKeySet()).add(whom.openId);
    }

    static boolean shows(Activity a, String text) {
        // Waits up to 8 seconds for the text to appear anywhere on the screen.
        return AppRun.idleUntil(() -> AppRun.texts(a).contains(text), 8000);
    }

    static Activity center(String name) {
        Activity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        // Tapping the "mine" tab loads the personal center; waiting for the user's name ensures
        // its data has arrived.
        main.findViewById(R.id.live_main_tab_mine).performClick();
        assertTrue(shows(main, name));
        return main;
    }

    /** Taps a header item (row null) or the named menu row of the personal center; opens what it starts. */
    static Activity fromCenter(String name, int headerViewId, String row) throws Exception {
        Activity main = center(name);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.personal_center_rv);
        // headerViewId is used only when row is null; callers that name a row pass 0 for it.
        if (row == null) {
            list.findViewById(headerViewId).performClick();
        } else {
            // Scrolls to the last item and lets layout run, so rows near the bottom are laid out
            // before being searched for by text.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            click(list, row);
        }
        // Opens whatever screen the tap started, which must happen within 2 seconds.
        return AppRun.open(AppRun.nextStarted(main, 2000));
    }

    /** Personal center, its settings row, then the settings row with the id. */
    static Activity fromSettings(String name, int rowId) throws Exception {
        // The settings row is reached through the center's menu by its label.
        Activity setUp = fromCenter(name, 0, "设置");
        assertEquals(MySetUpActivity.class, setUp.getClass());
        setUp.findViewById(rowId).performClick();
        return AppRun.open(AppRun.nextStarted(setUp, 2000));
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // Depth-first, in child order, matching only shown TextViews with exactly equal text, so
        // the first visible match wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void pressInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static PopupWindow popup() {
        // The most recently shown popup, whether or not it is still showing; null if none was
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tapInPopup(int viewId) {
        popup().getContentView().findViewById(viewId).performClick();
    }

    /**
     * Static, so an open card can outlive the test that opened it; ownRoomWith clears it at the
     * start of each room.
     */
    private static PopupWindow card;

    /** The signed-in anchor's own room, open in the player with the watcher in it: its top list. */
    static RecyclerView ownRoomWith(ApiServer.User me, String name, ApiServer.User watcher) throws Exception {
        if (card != null) card.dismiss(); // else the app keeps the last test's card as its singleton
        card = null;
        // Attributes 4 and 5 are set on the signed-in user before the room starts, as
        // roomManagersAreListedAndRemovedAfterConfirmation also does.
        me.attrs.put(4, new JsonPrimitive(1));
        me.attrs.put(5, new JsonPrimitive(me.openId));
        ApiServer.Room room = server.beginLive(me, "my show");
        // The watcher is put in the room's viewers so it appears in the room's top list.
        room.viewers.add(watcher.openId);
        // Opening the center first loads the signed-in user's info before the player opens.
        center(name);
        Activity live = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("KEY_ROOM_ID", room.roomId).putExtra("KEY_ANCHOR_OPEN_ID", me.openId));
        RecyclerView fans = (RecyclerView) live.findViewById(R.id.fans_recyclerview);
        // The top list fills asynchronously; its first child must exist before any card can be
        // opened.
        assertTrue(AppRun.idleUntil(() -> fans.getChildCount() > 0, 10000));
        return fans;
    }

    /** The watcher's card (from the room's top list, unless still open), its "more": the action sheet with that manager label. */
    static View watcherActions(RecyclerView fans, String name, String managerLabel) {
        // Taps the top-list avatars in turn until the open card shows the watcher's name, closing
        // any card for someone else; if the card is still showing from an earlier call, no tap
        // happens. Running out of children ends with a null child and a NullPointerException.
        for (int i = 0; card == null || !card.isShowing(); i++) {
            fans.getChildAt(i).findViewById(R.id.id_index_gallery_item_image).performClick();
            assertTrue(AppRun.idleUntil(() -> popup() != null && popup().isShowing(), 8000));
            card = popup();
            if (find(card.getContentView(), name) == null) card.dismiss();
        }
        card.getContentView().findViewById(R.id.btn_more).performClick();
        // The "more" button opens the action sheet as the newest popup.
        View sheet = popup().getContentView();
        TextView label = (TextView) sheet.findViewById(R.id.tv_set_manager);
        // The label depends on whether the watcher is already a manager, so waiting for the
        // expected text also waits for that state to load.
        assertTrue(AppRun.idleUntil(() -> managerLabel.equals(label.getText().toString()), 8000));
        return sheet;
    }

    static View row(Activity a, int listId, int index) {
        // Index counts laid-out child views, not adapter positions.
        return ((RecyclerView) a.findViewById(listId)).getChildAt(index);
    }

    @Test
    public void personalCenterShowsOwnFiguresAndItsFollowListPagesOnScroll() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000001");
        // 51 followed users with phone suffixes 00 to 50, which is one more than the follow list's
        // first page of 50.
        for (int i = 0; i < 51; i++) follow(me, server.createUser("138102000" + String.format("%02d", i), "secret", "star" + i));
        ApiServer.User fan = server.createUser("13810000002", "secret", "fan A");
        follow(fan, me);
        Activity main = center("user0001");
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains(me.openId + "\n这个人很懒，什么都没有留下"));
        // The header shows 51 follows and 1 fan, each figure with its label on the next line.
        assertTrue(AppRun.texts(main).contains("51\n关注\n1\n粉丝"));
        ((RecyclerView) main.findViewById(R.id.personal_center_rv)).findViewById(R.id.item_user_info_follow_ll).performClick();
        Activity follows = AppRun.open(AppRun.nextStarted(main, 2000));
        assertEquals(MyRelationActivity.class, follows.getClass());
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.mRecycleView);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 50, 8000));
        assertTrue(AppRun.texts(follows).contains("star0"));
        // Scrolling to the end loads the second page, which holds the single remaining user.
        list.scrollBy(0, 100000);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 51, 8000));
        // A further scroll after the last page must not load anything more.
        list.scrollBy(0, 100000);
        AppRun.idleUntil(() -> false, 500);
        assertEquals(51, list.getAdapter().getItemCount());

        ((RecyclerView) main.findViewById(R.id.personal_center_rv)).findViewById(R.id.item_user_info_fans_ll).performClick();
        Activity fans = AppRun.open(AppRun.nextStarted(main, 2000));
        assertTrue(shows(fans, "fan A"));
        String followed = fans.getString(R.string.follow_page_followed);
        // Before the follow-back below, the fan's row must not show the followed label.
        assertFalse(AppRun.texts(fans).contains(followed));
        follow(me, fan); // followed back from elsewhere while the list is open
        // Tapping follow for the fan row must end with the followed label shown.
        row(fans, R.id.mRecycleView, 0).findViewById(R.id.tv_follow).performClick();
        assertTrue(shows(fans, followed));
    }

    @Test
    public void editProfileSavesTheFieldsAndUploadsTheAvatar() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000011");
        Activity edit = fromCenter("user0011", R.id.item_user_info_editor_iv, null);
        assertEquals(MyInfoActivity.class, edit.getClass());
        int saves = server.calls("/account/setuserattr");
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("");
        edit.findViewById(R.id.tv_right_title).performClick();
        AppRun.idleUntil(() -> false, 300);
        assertEquals(saves, server.calls("/account/setuserattr"));
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("user0011");
        ((EditText) edit.findViewById(R.id.et_signature)).setText("night owl");
        edit.findViewById(R.id.tv_gender).performClick();
        // Picks the popup's upper choice; the server then holds 2 in the sex attribute.
        tapInPopup(R.id.above_choice_btn);
        edit.findViewById(R.id.tv_right_title).performClick();
        // Attribute 11 receives the signature; the wait ends once the save has reached the server.
        assertTrue(AppRun.idleUntil(() -> me.attrs.containsKey(11), 8000));
        assertEquals("night owl", me.attrs.get(11).getAsString());
        assertEquals(2, me.attrs.get(ApiServer.ATTR_SEX).getAsInt());
        // The edit screen closes itself after a successful save.
        assertTrue(AppRun.idleUntil(edit::isFinishing, 8000));

        edit = AppRun.open(new Intent(edit, MyInfoActivity.class));
        edit.findViewById(R.id.my_info_avatar_sdv).performClick();
        tapInPopup(R.id.above_choice_btn);
        ShadowActivity screen = shadowOf(edit);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // Answers the image pick with a file URI; the app then starts a crop screen for its
        // result.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.jpg")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // The crop screen's "output" extra is the file the app reads the cropped image from, so
        // the test writes 1024 bytes there before reporting success.
        Uri output = crop.intent.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[1024]);
        }
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Upload is slower than a plain save, hence the longer wait; the stored avatar address
        // must point under the server's /ks3/ path.
        assertTrue(AppRun.idleUntil(() -> me.attrs.containsKey(ApiServer.ATTR_AVATAR), 15000));
        assertTrue(me.attrs.get(ApiServer.ATTR_AVATAR).getAsString().startsWith(server.baseUrl() + "/ks3/"));
    }

    @Test
    public void ownFollowListUnfollowsAndFollowsAgain() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000081");
        ApiServer.User a = server.createUser("13810000082", "secret", "anchor D");
        follow(me, a);
        Activity rel = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyRelationNewActivity.class)
                .putExtra("OpenId", me.openId).putExtra("RELATION_TYPE", 1));
        assertTrue(shows(rel, "anchor D"));
        // A checked toggle means the anchor is currently followed.
        ToggleButton toggle = (ToggleButton) row(rel, R.id.mRecycleView, 0).findViewById(R.id.togglebutton);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(AppRun.idleUntil(() -> !server.following.get(me.openId).contains(a.openId), 8000));
        // The row view is looked up again after the unfollow, in case the list rebound it.
        toggle = (ToggleButton) row(rel, R.id.mRecycleView, 0).findViewById(R.id.togglebutton);
        toggle.performClick();
        assertTrue(AppRun.idleUntil(() -> server.following.get(me.openId).contains(a.openId), 8000));
    }

    @Test
    public void messageSettingsKeepPerAnchorRemindersAndTheStartLiveSwitch() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000021");
        ApiServer.User a = server.createUser("13810000022", "secret", "anchor C");
        follow(me, a);
        Activity sett = fromSettings("user0021", R.id.ll_message_alert);
        assertEquals(MessageSettActivity.class, sett.getClass());
        assertTrue(shows(sett, "anchor C"));
        ToggleButton remind = (ToggleButton) row(sett, R.id.mRecycleView, 0).findViewById(R.id.togglebutton);
        assertTrue(remind.isChecked());
        remind.performClick();
        // The per-anchor switch is stored locally at once, before any wait.
        assertTrue(PushMsgConfigCache.hasConfig(a.openId));
        assertTrue(((ToggleButton) sett.findViewById(R.id.tb_follow)).isChecked());
        assertTrue(AppRun.idleUntil(() -> me.attrs.containsKey(101), 8000)); // the switch as the screen opened
        sett.findViewById(R.id.tb_follow).performClick();
        assertTrue(AppRun.idleUntil(() -> me.attrs.containsKey(101) && !me.attrs.get(101).getAsBoolean(), 8000));

        Activity again = AppRun.open(new Intent(sett, MessageSettActivity.class));
        assertTrue(shows(again, "anchor C"));
        // The reopened screen keeps the anchor's reminder off.
        assertFalse(((ToggleButton) row(again, R.id.mRecycleView, 0).findViewById(R.id.togglebutton)).isChecked());
    }

    @Test
    public void blackListShowsTheServersListAndRemovesAfterConfirmation() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000031");
        ApiServer.User pest = server.createUser("13810000032", "secret", "pest");
        // The test holds the same set the server uses, so server-side removal shows up in it
        // directly.
        Set<Integer> black = state.blackList.computeIfAbsent(me.openId, k -> ConcurrentHashMap.newKeySet());
        black.add(pest.openId);
        Activity screen = fromSettings("user0031", R.id.ll_my_blacklist);
        assertEquals(BlackListActivity.class, screen.getClass());
        assertTrue(shows(screen, "pest"));
        screen.findViewById(R.id.tv_remove).performClick();
        // The first tap only asks for confirmation; nothing is removed yet.
        assertTrue(black.contains(pest.openId));
        pressInDialog("移除");
        assertTrue(AppRun.idleUntil(black::isEmpty, 8000));
        assertTrue(AppRun.idleUntil(() -> !AppRun.texts(screen).contains("pest"), 3000));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000041");
        Activity fb = fromSettings("user0041", R.id.ll_feedback);
        assertEquals(FeedBackActivity.class, fb.getClass());
        // Baseline for the call count; an empty submission must leave it unchanged.
        int before = server.calls("/feedback/createfeedback");
        fb.findViewById(R.id.tv_right_title).performClick();
        AppRun.idleUntil(() -> false, 500);
        assertEquals(before, server.calls("/feedback/createfeedback"));

        ((EditText) fb.findViewById(R.id.et_phoneNumber)).setText("13810000041");
        ((EditText) fb.findViewById(R.id.et_feedBack)).setText("the replay stutters");
        fb.findViewById(R.id.tv_right_title).performClick();
        assertTrue(AppRun.idleUntil(fb::isFinishing, 8000));
        // The most recent feedback the server received.
        JsonObject sent = state.feedback.get(state.feedback.size() - 1);
        assertEquals("the replay stutters", sent.get("Content").getAsString());
        assertEquals(me.openId, sent.get("OpenId").getAsInt());
    }

    @Test
    public void reportFromTheWatcherSheetSendsTheTickedReasonsAndRefusesNone() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000051");
        ApiServer.User watcher = server.createUser("13810000052", "secret", "loud watcher");
        RecyclerView fans = ownRoomWith(me, "user0051", watcher);
        watcherActions(fans, "loud watcher", "设为管理").findViewById(R.id.ll_report).performClick();
        View popup = popup().getContentView();
        popup.findViewById(R.id.tv_confirm).performClick();
        AppRun.idleUntil(() -> false, 500);
        // This is the total count, not a baseline: no report request may have been made without a
        // reason ticked.
        assertEquals(0, server.calls("/feedback/createreport"));
        RecyclerView reasons = (RecyclerView) popup.findViewById(R.id.mRecycleView);
        // Ticks the reason at index 1; the report then carries "1" as its content.
        reasons.getChildAt(1).findViewById(R.id.ll_content).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.idleUntil(() -> !state.reports.isEmpty(), 8000));
        JsonObject report = state.reports.get(0);
        assertEquals("1", report.get("Content").getAsString());
        // The reported watcher goes in AnchorId and AnchorNickName, and the reporter in OpenId.
        assertEquals(watcher.openId, report.get("AnchorId").getAsInt());
        assertEquals("loud watcher", report.get("AnchorNickName").getAsString());
        assertEquals(me.openId, report.get("OpenId").getAsInt());
    }

    @Test
    public void roomManagersAreListedAndRemovedAfterConfirmation() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000061");
        me.attrs.put(4, new JsonPrimitive(1));
        me.attrs.put(5, new JsonPrimitive(me.openId));
        ApiServer.User m1 = server.createUser("13810000062", "secret", "helper one");
        ApiServer.User m2 = server.createUser("13810000063", "secret", "helper two");
        Set<Integer> managers = state.managers.computeIfAbsent(me.openId, k -> ConcurrentHashMap.newKeySet());
        managers.add(m1.openId);
        managers.add(m2.openId);
        Activity mine = fromSettings("user0061", R.id.ll_my_manager);
        assertEquals(MyManagerActivity.class, mine.getClass());
        assertTrue(shows(mine, "helper two"));
        // The header shows the manager count in full-width brackets; it must drop from 2 to 1
        // after one removal.
        assertTrue(AppRun.texts(mine).contains("管理员（2）"));
        row(mine, R.id.recyclerview, 0).findViewById(R.id.tv_remove).performClick();
        pressInDialog("移除");
        assertTrue(shows(mine, "管理员（1）"));
        assertEquals(1, managers.size());
    }

    @Test
    public void myReleasesAreListedAndDeletedAfterConfirmation() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000071");
        state.addRelease(me, "first show");
        state.addRelease(me, "second show");
        Activity rel = fromCenter("user0071", 0, "我的发布");
        assertEquals(MyReleaseActivity.class, rel.getClass());
        assertTrue(shows(rel, "second show"));
        // Row 0 holds the later release, so it is the one removed; the earlier one must stay.
        row(rel, R.id.recyclerview, 0).performLongClick();
        pressInDialog("确定");
        assertTrue(AppRun.idleUntil(() -> !AppRun.texts(rel).contains("second show"), 8000));
        assertEquals(1, state.releases.get(me.openId).size());
        assertTrue(AppRun.texts(rel).contains("first show"));
    }

    @Test
    public void watcherActionsSetAManagerWithinTheLimitAndBlackListTheWatcher() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000091");
        ApiServer.User watcher = server.createUser("13810000092", "secret", "watcher W");
        Set<Integer> managers = state.managers.computeIfAbsent(me.openId, k -> ConcurrentHashMap.newKeySet());
        // Fills the manager set to MyInfoEndpoints.MAX_MANAGERS, so one more manager is over the
        // limit.
        for (int i = 0; i < MyInfoEndpoints.MAX_MANAGERS; i++) {
            managers.add(server.createUser("1381000010" + i, "secret", "m" + i).openId);
        }
        RecyclerView fans = ownRoomWith(me, "user0091", watcher);
        View actions = watcherActions(fans, "watcher W", "设为管理");
        int calls = server.calls("/room/operroommanager");
        actions.findViewById(R.id.ll_set_manager).performClick();
        // The request is still made; at the limit, the server leaves the watcher out.
        assertTrue(AppRun.idleUntil(() -> server.calls("/room/operroommanager") > calls, 8000));
        // The extra idle gives a late addition a chance to show up before the set is checked.
        AppRun.idleUntil(() -> false, 300);
        assertFalse(managers.contains(watcher.openId));

        // Frees one slot, so the same request now succeeds.
        managers.remove(managers.iterator().next());
        watcherActions(fans, "watcher W", "设为管理").findViewById(R.id.ll_set_manager).performClick();
        assertTrue(AppRun.idleUntil(() -> managers.contains(watcher.openId), 8000));

        // Once the watcher is a manager, the sheet's label changes, which confirms the sheet has
        // reloaded.
        actions = watcherActions(fans, "watcher W", "取消管理员");
        actions.findViewById(R.id.ll_black).performClick();
        pressInDialog("确定");
        assertTrue(AppRun.idleUntil(() -> state.blackList.getOrDefault(me.openId, Set.of()).contains(watcher.openId), 8000));
    }

    @Test
    public void logoutEndsTheSessionClearsTheUserAndOpensLogin() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000121");
        // Kept so it can be reused after logout to check that the server no longer accepts it.
        String cookie = UserInfoManager.getCookie();
        // A per-anchor reminder setting that logout is expected to clear.
        PushMsgConfigCache.disableRemind(4242);
        Activity setUp = fromCenter("user0121", 0, "设置");
        setUp.findViewById(R.id.exit_login_btn).performClick();
        pressInDialog("确定");
        Intent next = AppRun.nextStarted(setUp, 8000);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserInfoManager.getCookie());
        assertEquals(0, UserInfoManager.getUserInfo().getUserId());
        assertFalse(PushMsgConfigCache.hasConfig(4242));

        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/account/getmystructids").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("UserKey", cookie);
        c.getOutputStream().write("{}".getBytes());
        JsonObject reply = new com.google.gson.JsonParser().parse(new InputStreamReader(c.getInputStream())).getAsJsonObject();
        // The old session's cookie is rejected with the cookie error number.
        assertEquals(ApiServer.ERR_COOKIE, reply.getAsJsonObject("RspHeader").get("ErrNo").getAsInt());
    }

    @Test
    public void myShopSavesAnAddressOnAShopSiteAndRefusesAnEmptyOne() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000131");
        Activity shop = fromCenter("user0131", 0, "我的小店");
        assertEquals(MyShopsActivity.class, shop.getClass());
        int calls = server.calls("/account/setusershopurl");
        // With no address entered, saving makes no request.
        shop.findViewById(R.id.tv_right_title).performClick();
        AppRun.idleUntil(() -> false, 300);
        assertEquals(calls, server.calls("/account/setusershopurl"));

        shop.findViewById(R.id.ll_baseurl).performClick();
        PopupWindow sites = popup();
        // Lets the site popup lay out before its rows are searched for by text.
        shadowOf(Looper.getMainLooper()).idle();
        click(sites.getContentView(), "https://weidian.com/");
        ((EditText) shop.findViewById(R.id.et_myurl)).setText("my-corner");
        shop.findViewById(R.id.tv_right_title).performClick();
        assertTrue(AppRun.idleUntil(shop::isFinishing, 8000));
        // The saved address is the chosen site prefix with the typed text appended.
        assertEquals("https://weidian.com/my-corner", state.shopUrls.get(me.openId));
    }

    @Test
    public void consumeRecordsListWhatWasSpentOnEachAnchorAndOpenTheAnchor() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000141");
        ApiServer.User a = server.createUser("13810000142", "secret", "anchor E");
        ApiServer.User b = server.createUser("13810000143", "secret", "anchor F");
        // The user gave 120 to one anchor and 7 to the other, so the screen should show a total of
        // 127 and each anchor's own figure.
        LiveRoomEndpoints.state(server.beginLive(a, "e")).contributions.put(me.openId, 120);
        LiveRoomEndpoints.state(server.beginLive(b, "f")).contributions.put(me.openId, 7);
        Activity records = fromCenter("user0141", R.id.item_user_info_consume_ll, null);
        assertEquals(MyConsumeActivity.class, records.getClass());
        assertTrue(shows(records, "anchor F"));
        String texts = AppRun.texts(records);
        assertTrue(texts, texts.contains("127") && texts.contains("anchor E\n120"));
        click(records.findViewById(R.id.mRecycleView), "anchor F");
        Intent anchor = AppRun.nextStarted(records, 2000);
        assertEquals(UserInfoActivity.class.getName(), anchor.getComponent().getClassName());
        // Tapping the anchor opens that anchor's profile, with its openId as the extra.
        assertEquals(b.openId, anchor.getIntExtra("KEY_ANCHOR_OPEN_ID", 0));
    }

    @Test
    public void profitShowsTheCharmTheServerHolds() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000151");
        // The profit screen must show the value the test stores in attribute 16.
        me.attrs.put(16, new JsonPrimitive(345));
        Activity profit = fromCenter("user0151", R.id.item_user_info_charm_ll, null);
        assertEquals(MyProfitActivity.class, profit.getClass());
        assertTrue(shows(profit, "345"));
    }

    @Test
    public void inviteScreenShowsTheOwnInviteCode() throws Exception {
        ApiServer.User me = AppRun.signIn("13810000161");
        Activity invite = fromCenter("user0161", 0, "邀请好友得钻石");
        assertEquals(ShareGetDrillActivity.class, invite.getClass());
        assertTrue(shows(invite, "已邀请了  0  位好友"));
        // The invite code shown is the user's own openId.
        assertEquals(String.valueOf(me.openId), ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
    }
}
