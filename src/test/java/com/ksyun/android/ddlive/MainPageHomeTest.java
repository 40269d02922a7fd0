/*
 * Robolectric tests of the main screen's home tabs, banner, mine tab and ranking screen, run
 * against the stub API server. Tests create anchors whose rooms are live or replays, sign a user
 * in, build LiveMainActivity and read each tab's fragment view. List replies show only after a
 * delay on the looper clock, so settle moves the clock on while polling. seek scrolls a tab's
 * RecyclerView row by row with scrollTo, which lays the list out again, and checks each step with
 * find. click then presses the nearest clickable view around a text, and the test checks the next
 * started intent's component and extras.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.KsyunLiveConfiguration;
import com.ksyun.android.ddlive.sdk.enterance.EntranceActivity;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerVideoActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.FollowFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.MainTabFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.NewestFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.RecommendFragment;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.SimpleHtmlActivity;
import com.ksyun.android.ddlive.ui.widget.CycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: followed, recommended and newest live rooms from the server, the banners, the rankings. */
@RunWith(RobolectricTestRunner.class)
public class MainPageHomeTest {
    private final ApiServer server = AppRun.server();

    /** Runs the main looper, its clock moving on (the lists show 500 ms after a reply), until the condition holds. */
    static boolean settle(BooleanSupplier done) {
        // Each poll first moves the main looper's clock on by 100 ms, then tests the condition.
        return AppRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        }, 10000);
    }

    /** Presses the nearest clickable view around the text view showing the text. */
    static boolean click(View root, String text) {
        // Climbs from the text view through its parents until one has a click listener; false when
        // the text is missing or no ancestor listens.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v != null && v.performClick();
    }

    /** Scrolls the first list under the view row by row until a row shows the text; false when none does. */
    static boolean seek(View tab, String text) {
        RecyclerView list = (RecyclerView) find(tab, RecyclerView.class);
        // Checks before each scroll, so the first check sees the list as it stands. The loop runs
        // to itemCount inclusive, so the check after scrolling to the last row also happens.
        // Example: 3 rows give checks at the start and after scrolls to rows 0, 1 and 2. find
        // searches the whole tab, not only the list.
        for (int i = 0; list != null && i <= list.getAdapter().getItemCount(); i++) {
            if (find(tab, text) != null) return true;
            scrollTo(list, i);
        }
        return false;
    }

    static void scrollTo(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // Lets the posted scroll run, then measures and lays out the list at its own size, so the
        // rows for the new position are bound before the next find.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The first visible view of the type, or text view showing exactly the text. */
    static View find(View v, Object what) {
        // A hidden view is skipped together with its subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A Class matches any instance of it; a String matches a TextView whose text equals it
        // exactly.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && ((String) what).contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), what);
            if (f != null) return f;
        }
        return null;
    }

    /** A new user whose room is live now, or whose live has ended (a replay). */
    static ApiServer.User anchor(ApiServer server, String phone, String name, boolean live) {
        ApiServer.User a = server.createUser(phone, "secret", name);
        // Live type 1 is a room that is live now; 2 is a replay.
        server.beginLive(a, name + " title").liveType = live ? 1 : 2;
        return a;
    }

    static <T extends Fragment> T tab(FragmentActivity main, Class<T> type) {
        // The home fragment is found by its tag "home". The tabs are its child fragments, and a
        // missing tab fails the test.
        MainTabFragment home = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void tabsListTheServersLiveRoomsAndOpenThem() throws Exception {
        ApiServer.User followed = anchor(server, "13811110001", "followedAnchor", true);
        ApiServer.User other = anchor(server, "13811110002", "otherAnchor", true);
        ApiServer.User replay = anchor(server, "13811110003", "replayAnchor", false);
        ApiServer.User me = AppRun.signIn("13811110004");
        // Creates the viewer's follow set if absent, then adds the first anchor to it.
        server.following.computeIfAbsent(me.openId, k -> new java.util.HashSet<>()).add(followed.openId);

        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View follow = tab(main, FollowFragment.class).getView();
        View recommend = tab(main, RecommendFragment.class).getView();
        View newest = tab(main, NewestFragment.class).getView();
        // The recommend tab lists both live rooms and the replay.
        assertTrue(settle(() -> seek(recommend, "replayAnchor")));
        assertTrue(seek(recommend, "followedAnchor") && seek(recommend, "otherAnchor"));
        assertTrue(settle(() -> seek(follow, "followedAnchor")));
        assertFalse("only followed anchors on the follow tab", seek(follow, "otherAnchor"));
        assertTrue(settle(() -> seek(newest, "otherAnchor")));
        assertTrue(seek(newest, "followedAnchor"));
        // The newest tab lists live rooms only.
        assertFalse("replays are not among the newest live rooms", seek(newest, "replayAnchor"));

        assertTrue(seek(recommend, "otherAnchor") && click(recommend, "otherAnchor"));
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        // Both the room id and the anchor id extras are expected to equal the anchor's open id.
        assertEquals(other.openId, live.getIntExtra("KEY_ROOM_ID", 0));
        assertEquals(other.openId, live.getIntExtra("KEY_ANCHOR_OPEN_ID", 0));

        assertTrue(seek(recommend, "replayAnchor") && click(recommend, "replayAnchor"));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerVideoActivity.class.getName(), video.getComponent().getClassName());
        // A replay opens the video player with the room's live id.
        assertEquals(server.rooms.get(replay.openId).liveId, video.getIntExtra("KEY_LIVE_ID", 0));

        assertTrue(seek(follow, "followedAnchor") && click(follow, "followedAnchor"));
        assertEquals(followed.openId, shadowOf(main).getNextStartedActivity().getIntExtra("KEY_ROOM_ID", 0));
        assertTrue(seek(newest, "otherAnchor") && click(newest, "otherAnchor"));
        live = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(other.openId, live.getIntExtra("KEY_ROOM_ID", 0));

        main.findViewById(R.id.live_main_tab_mine).performClick();
        // The mine tab must show user0004 for the user signed in here.
        assertTrue(settle(() -> find(main.getWindow().getDecorView(), "user0004") != null));
        // Each of these start-up calls must have reached the server at least once while the main
        // screen was up.
        for (String startUp : new String[]{"/message/syncmessage", "/universal/querystartpagelist", "/account/queryrelationblacklist"}) {
            assertTrue(startUp, server.calls(startUp) > 0);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Creates 51 anchors, pageAnchor0 to pageAnchor50, with phone numbers 13833331000 to
        // 13833331050.
        for (int i = 0; i <= 50; i++) anchor(server, "1383333" + (1000 + i), "pageAnchor" + i, true);
        AppRun.signIn("13811110009");
        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View newest = tab(main, NewestFragment.class).getView();
        assertTrue(settle(() -> seek(newest, "pageAnchor1")));
        // With 50 rooms a page and the newest first, the first page holds pageAnchor50 down to
        // pageAnchor1; pageAnchor0, the oldest, comes only with the second page.
        assertFalse("50 rooms a page, the newest first", seek(newest, "pageAnchor0"));
        RecyclerView list = (RecyclerView) find(newest, RecyclerView.class);
        list.scrollBy(0, -300);
        // A scroll far past the end reaches the last row, where the next page is expected to load.
        list.scrollBy(0, 100000);
        assertTrue(settle(() -> seek(newest, "pageAnchor0")));
    }

    @Test
    public void bannerAboveTheRecommendListOpensItsPage() throws Exception {
        JsonObject banner = new JsonObject();
        banner.addProperty("Title", "Summer show");
        banner.addProperty("LinkUrl", server.baseUrl() + "/static/summer.html");
        banner.addProperty("Thumbnail", server.baseUrl() + "/static/banner.png");
        // The banner is added on the server before the main screen is built.
        server.banners.add(banner);
        anchor(server, "13811110007", "bannerAnchor", true);
        AppRun.signIn("13811110006");
        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View recommend = tab(main, RecommendFragment.class).getView();
        assertTrue(settle(() -> seek(recommend, "bannerAnchor")));
        // Returns to row 0, so the banner pager above the first row is laid out again.
        scrollTo((RecyclerView) find(recommend, RecyclerView.class), 0);
        View pager = find(recommend, CycleViewPager.class);
        // The image may not listen for clicks itself; its nearest listening parent takes the
        // click.
        View image = find(pager, ImageView.class);
        while (!image.hasOnClickListeners()) image = (View) image.getParent();
        image.performClick();
        Intent page = AppRun.nextStarted(main, 5000);
        assertEquals(SimpleHtmlActivity.class.getName(), page.getComponent().getClassName());
        // The banner's Title and LinkUrl become the page's title and url extras.
        assertEquals("Summer show", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/static/summer.html", page.getStringExtra("url"));
    }

    @Test
    public void rankIconOpensARankingPerListOfTheGlobalConfig() throws Exception {
        ApiServer.User me = server.createUser("13811110008", "secret", "rankViewer");
        // The test starts through the entrance with a host cookie, as EntranceTest does, and the
        // main page it starts is opened here.
        KsyunLiveClient.setClientConfiguration(new KsyunLiveConfiguration.Builder().setToken(server.issueCookie(me))
                .setClientUserInfo(new KsyunClientUserInfo("rankViewer", "", 1, Collections.singletonList(-1))).build());
        Intent next = AppRun.nextStarted(Robolectric.buildActivity(EntranceActivity.class).setup().get(), 10000);
        FragmentActivity main = (FragmentActivity) AppRun.open(next);
        main.findViewById(R.id.fg_tab_main_ranklist_iv).performClick();
        Activity ranks = AppRun.open(shadowOf(main).getNextStartedActivity());
        RadioGroup tabs = ranks.findViewById(R.id.activity_rank_list_radiogroup);
        // Two tabs, one per ranking list.
        assertEquals(2, tabs.getChildCount());
        assertEquals("富豪榜", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("主播榜", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // A condition that holds at once just moves the looper on by 100 ms, so the tab switch
        // settles.
        settle(() -> true);
        ViewPager pager = ranks.findViewById(R.id.activity_rank_list_viewpager);
        assertEquals(1, pager.getCurrentItem());
        WebView page = (WebView) ((FragmentActivity) ranks).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.fragment_rank_list_webview);
        // The anchor ranking page is the server's static page, with the business id as a query
        // parameter.
        assertEquals(server.baseUrl() + "/static/rank/anchor.html?BusinessId=" + ApiServer.BUSINESS_ID,
                shadowOf(page).getLastLoadedUrl());
    }
}
