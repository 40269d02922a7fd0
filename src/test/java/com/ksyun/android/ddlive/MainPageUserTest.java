/*
 * Drives the user search, another user's page and the home message screen through Robolectric
 * against the in-process ApiServer, and checks both the views and what the server recorded. Each
 * test creates users on the server, signs in, builds the activity under test and clicks its views.
 * It then waits with settle until the server's call counters or following sets agree with the
 * screen. Navigation is checked through the intents the shadow activity records; only AppRun.open
 * actually starts the next screen. The find, click and seek helpers imported from MainPageHomeTest
 * locate views by their text.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.business.OtherInfo;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.HomePageMessageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.ReplayFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.SearchActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.UserInfoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyRelationNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.PrivateLetterChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

import io.rong.imlib.InProcessServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.ApiServer;

import static com.ksyun.android.ddlive.MainPageHomeTest.anchor;
import static com.ksyun.android.ddlive.MainPageHomeTest.click;
import static com.ksyun.android.ddlive.MainPageHomeTest.find;
import static com.ksyun.android.ddlive.MainPageHomeTest.seek;
import static com.ksyun.android.ddlive.MainPageHomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching users and following them; another user's page with its follow, blacklist and replays; home messages. */
@RunWith(RobolectricTestRunner.class)
public class MainPageUserTest {
    /**
     * The tests read this server's call counters and its following map directly.
     */
    private final ApiServer server = AppRun.server();

    /**
     * Whom the user follows, as the server stores it. A user who never followed anyone has no
     * entry, so an empty set is returned and contains() reads false instead of failing on null.
     */
    private Set<Integer> following(ApiServer.User u) {
        return server.following.getOrDefault(u.openId, Collections.emptySet());
    }

    /** The follow icon on the search result row showing the name. */
    private static View followIcon(View results, String name) {
        // The view matched by name lies somewhere inside the result row, so the loop climbs
        // parents until one holds the favourite icon, and that ancestor is the row. Precondition:
        // find must return a view and some ancestor must hold the icon, otherwise the call throws.
        View row = find(results, name);
        while (row.findViewById(R.id.ksyun_search_result_item_favourite) == null) row = (View) row.getParent();
        return row.findViewById(R.id.ksyun_search_result_item_favourite);
    }

    @Test
    public void searchFindsUsersFollowsThemAndOpensTheirPages() throws Exception {
        ApiServer.User live = anchor(server, "13822220001", "seekLive", true);
        ApiServer.User quiet = server.createUser("13822220002", "secret", "seekQuiet");
        ApiServer.User me = AppRun.signIn("13822220003");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        View results = search.findViewById(R.id.search_result_list);

        // The counter is read before the blank query, so the assertion counts only calls made by
        // this action. A query of nothing but spaces must not reach the server.
        int searches = server.calls("/search/searchuserlist");
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A condition that is always true makes settle just let pending work run, so a request
        // would have been sent by now if the screen were going to send one.
        settle(() -> true);
        assertEquals("an empty query is not sent", searches, server.calls("/search/searchuserlist"));

        input.setText("seek");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both users match the prefix seek. Waiting for both rows shows that the list holds the
        // live anchor and the user who is not live.
        assertTrue(settle(() -> find(results, "seekLive") != null && find(results, "seekQuiet") != null));

        // The first click follows. The wait needs both the server's set and the icon's background
        // resource to change, so an update to only the server or only the view would not pass.
        followIcon(results, "seekQuiet").performClick();
        assertTrue(settle(() -> following(me).contains(quiet.openId) && shadowOf(followIcon(results, "seekQuiet").getBackground())
                .getCreatedFromResId() == R.mipmap.ksyun_btn_search_followed));
        // A second click on the same icon unfollows.
        followIcon(results, "seekQuiet").performClick();
        assertTrue(settle(() -> !following(me).contains(quiet.openId)));

        // A user who is not live opens the profile page keyed by KEY_ANCHOR_OPEN_ID. The live
        // anchor below opens the player, and the check expects its KEY_ROOM_ID to equal the
        // anchor's open id.
        assertTrue(settle(() -> click(results, "seekQuiet")));
        // getNextStartedActivity takes the recorded intent off the queue, so the later call sees
        // only the intent started after it.
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(quiet.openId, page.getIntExtra("KEY_ANCHOR_OPEN_ID", 0));
        assertTrue(click(results, "seekLive"));
        Intent room = shadowOf(search).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(live.openId, room.getIntExtra("KEY_ROOM_ID", 0));
    }

    @Test
    public void userPageShowsTheProfileFollowsBlacklistsAndPlaysReplays() throws Exception {
        // The page is opened for this anchor's open id, and the profile is considered loaded once
        // the name appears anywhere in the window.
        ApiServer.User star = anchor(server, "13822220004", "pageStar", false);
        ApiServer.User me = AppRun.signIn("13822220005");
        Activity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("KEY_ANCHOR_OPEN_ID", star.openId)).setup().get();
        View root = page.getWindow().getDecorView();
        TextView follow = page.findViewById(R.id.tv_follow);
        TextView black = page.findViewById(R.id.tv_pulBlack);
        assertTrue(settle(() -> find(root, "pageStar") != null));
        // Before any click, the button shows the not-followed label.
        assertEquals(page.getString(R.string.live_player_topfragment_follow), follow.getText().toString());

        // Follow and unfollow are checked on the server first and on the label after. Each click
        // flips both.
        page.findViewById(R.id.ll_follow).performClick();
        assertTrue(settle(() -> following(me).contains(star.openId)));
        assertTrue(settle(() -> page.getString(R.string.live_player_topfragment_have_follow).equals(follow.getText().toString())));
        page.findViewById(R.id.ll_follow).performClick();
        assertTrue(settle(() -> !following(me).contains(star.openId)
                && page.getString(R.string.live_player_topfragment_follow).equals(follow.getText().toString())));

        // The fans row opens the relation list for the star, with relation type 2 pinned by this
        // test.
        page.findViewById(R.id.item_user_info_fans_ll).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(MyRelationNewActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(star.openId, fans.getIntExtra("OpenId", 0));
        assertEquals(2, fans.getIntExtra("RELATION_TYPE", 0));
        page.findViewById(R.id.private_letter_layout).performClick();
        Intent letter = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivateLetterChatActivity.class.getName(), letter.getComponent().getClassName());
        // The private letter screen gets the other user as a Parcelable OtherInfo whose target
        // open id must be the star.
        assertEquals(star.openId, ((OtherInfo) letter.getExtras().getParcelable("otherInfo")).getTopenId());

        page.findViewById(R.id.ll_pulBlack).performClick();
        // Blacklisting is checked only through the label, which must read this exact string once
        // the request completes.
        assertTrue(settle(() -> "已拉黑".equals(black.getText().toString())));

        View replays = null;
        // The replay list is the view of the ReplayFragment hosted by the page. If several match,
        // the last one is kept; if none matches, the list stays null.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReplayFragment) replays = f.getView();
        }
        // This copy is effectively final, so the lambda below can capture it.
        View list = replays;
        assertTrue(settle(() -> seek(list, "pageStar")));
        assertTrue(click(list, "pageStar"));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(LivePlayerVideoActivity.class.getName(), video.getComponent().getClassName());
        // A replay opens the video player with the live id of the star's room on the server.
        assertEquals(server.rooms.get(star.openId).liveId, video.getIntExtra("KEY_LIVE_ID", 0));
    }

    @Test
    public void userPageWhoseProfileDidNotLoadOpensNoLetterAndBlacklistsNobody() {
        AppRun.signIn("13822220007");
        // Both counters are read before the page opens for an open id with no profile behind it.
        int profiles = server.calls("/homepage/queryhomepageinfo"), bars = server.calls("/account/operrelationblacklist");
        Activity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("KEY_ANCHOR_OPEN_ID", 99999999)).setup().get();
        // The rise in profile calls shows the page tried to load. The never-true idle after it
        // runs for the full timeout, so the failed reply is handled before the clicks.
        assertTrue(settle(() -> server.calls("/homepage/queryhomepageinfo") > profiles));
        AppRun.idleUntil(() -> false, 500);

        page.findViewById(R.id.private_letter_layout).performClick();
        page.findViewById(R.id.ll_pulBlack).performClick();
        AppRun.idleUntil(() -> false, 500);
        // With no profile loaded, neither click may start an activity or send a blacklist request.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(bars, server.calls("/account/operrelationblacklist"));
    }

    @Test
    public void homeMessagesOpenTheSystemMessagesTheImHolds() throws Exception {
        ApiServer.User me = AppRun.signIn("13822220006");
        int tokens = server.calls("/message/getimtoken");
        String id = String.valueOf(me.openId);
        // A system message is queued in the in-process IM before the app connects, with both ids
        // set to the user's. The JSON content carries the text the list must later show.
        InProcessServer.deliver(Conversation.ConversationType.SYSTEM, id, id,
                TextMessage.obtain("{\"content\":\"Your replay is ready\",\"remind_type\":1}"));
        Robolectric.buildActivity(LiveMainActivity.class).setup(); // connects the IM
        // A new token request shows that the main page began connecting the IM. The fixed idle
        // after it gives the queued message time to arrive.
        assertTrue(settle(() -> server.calls("/message/getimtoken") > tokens));
        AppRun.idleUntil(() -> false, 1000);

        Activity home = Robolectric.buildActivity(HomePageMessageActivity.class).setup().get();
        home.findViewById(R.id.ll_system_message).performClick();
        Intent system = shadowOf(home).getNextStartedActivity();
        // The system row sends MessageType 1 and the live row sends 2.
        assertEquals(1, system.getIntExtra("MessageType", 0));
        // Unlike the other checks, this one actually opens the list, so the list's text must come
        // from what the IM holds.
        Activity list = AppRun.open(system);
        assertTrue(settle(() -> find(list.getWindow().getDecorView(), "Your replay is ready") != null));
        home.findViewById(R.id.ll_live_message).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("MessageType", 0));
    }
}
