/*
 * Drives LiveStreamerActivity through Robolectric against the shared stub server. The helpers
 * chain together: goLive calls openStreamer, which calls mainPage. mainPage first waits for a
 * fresh IM token so the chat is connected before the streamer screen is built. streamer reads the
 * presenter's private KSYStreamer by reflection, so tests can read its push address and preview
 * state and inject error and info codes. runUntil moves the main looper's clock forward while
 * polling, for waits that depend on delayed messages such as the countdown. Each test signs in its
 * own phone number, because the server's rooms map is keyed by openId.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.livestreamer.presenter.LiveStreamerPresenter2;
import com.ksyun.android.ddlive.ui.widget.ShareBottomPopupWindow;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor live: start, countdown and push, the push's loss and recovery, the footer, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class StreamerLiveTest {
    /**
     * The same server AppRun uses; its rooms and call counters persist across tests, so tests
     * compare counts before and after an action rather than absolute values.
     */
    static final ApiServer server = AppRun.server();

    /** A new user whose anchor audit passed, come through the main page (IM connected) to the streamer screen. */
    static ActivityController<LiveStreamerActivity> openStreamer(ApiServer.User user) {
        // This overwrites whatever audit value the user had, so a test that wants a refused user
        // must change it after this call.
        user.auditType = 3;
        Activity main = mainPage();
        // The condition never holds, so this just lets queued work run for the full 300 ms after
        // the token arrives.
        AppRun.idleUntil(() -> false, 300);
        // The Intent is built from the main page, so the streamer screen is launched from it.
        return Robolectric.buildActivity(LiveStreamerActivity.class, new Intent(main, LiveStreamerActivity.class)).setup();
    }

    /** The signed-in user's main page, once it has fetched a new IM token (the IM connects with it as that user). */
    static Activity mainPage() {
        // Clearing the token first lets the non-empty check below prove that a token was freshly
        // fetched rather than left by an earlier test.
        UserInfoManager.setToken(null);
        int tokens = server.calls("/message/getimtoken");
        Activity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        // Both conditions are required: the route was called again and the token was stored.
        assertTrue(AppRun.idleUntil(() -> server.calls("/message/getimtoken") > tokens && !UserInfoManager.getToken().isEmpty(), 10000));
        return main;
    }

    /** The camera and pusher of the screen (the KSY streamer stand-in). */
    static KSYStreamer streamer(LiveStreamerActivity a) {
        try {
            // Relies on LiveStreamerPresenter2 keeping a field named "streamer"; if it is renamed,
            // every caller fails with IllegalStateException.
            Field f = LiveStreamerPresenter2.class.getDeclaredField("streamer");
            f.setAccessible(true);
            return (KSYStreamer) f.get(a.presenter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper with its clock going on, until the condition holds. */
    static boolean runUntil(BooleanSupplier done, long millis) {
        // The deadline is wall-clock time, while each round moves the looper clock 250 ms, so
        // looper time runs ahead. For example, a 20000 ms wait with rounds of at least 20 ms
        // allows at most about 1000 rounds, which is roughly 250 s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Moving the clock forward makes postDelayed messages due and runs them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                // The short real sleep gives work on other threads time to post back to the main
                // looper between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as not done.
                return false;
            }
        }
        return true;
    }

    /** Types the title, presses start and waits for the push to run. */
    static ActivityController<LiveStreamerActivity> goLive(ApiServer.User user, String title) throws Exception {
        ActivityController<LiveStreamerActivity> c = openStreamer(user);
        LiveStreamerActivity a = c.get();
        ((EditText) a.findViewById(R.id.et_prepare_title)).setText(title);
        a.findViewById(R.id.btn_prepare_start).performClick();
        KSYStreamer streamer = streamer(a);
        // Requires both a push address on the streamer and the activity's own streamStarted flag.
        assertTrue("the push never started", runUntil(() -> streamer.pushingTo() != null && a.streamStarted, 20000));
        return c;
    }

    /**
     * Resolves a string resource, to compare against toasts and screen text.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void startOpensTheRoomCountsDownAndPushesToTheServersAddress() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000401");
        LiveStreamerActivity a = openStreamer(anchor).get();
        ((EditText) a.findViewById(R.id.et_prepare_title)).setText("晚安电台");
        int asked = server.calls("/room/querypushstreamaddr");
        a.findViewById(R.id.btn_prepare_start).performClick();
        // The countdown view being shown while nothing is pushed yet shows that the push waits for
        // the countdown to end.
        assertTrue(AppRun.idleUntil(() -> server.calls("/room/querypushstreamaddr") > asked, 5000));
        assertTrue(a.findViewById(R.id.iv_playlive_countdown_time).isShown());
        assertNull("pushed before the countdown ended", streamer(a).pushingTo());
        // runUntil moves the looper clock, so the countdown can finish here.
        assertTrue(runUntil(() -> streamer(a).pushingTo() != null && a.streamStarted, 20000));

        // Rooms are keyed by the anchor's openId.
        ApiServer.Room room = server.rooms.get(anchor.openId);
        assertEquals(1, room.liveType);
        assertEquals("晚安电台", room.title);
        assertEquals("rtmp://127.0.0.1/live/" + room.roomId + "?liveId=" + room.liveId, streamer(a).pushingTo());
        String screen = AppRun.texts(a);
        // The screen shows the id label followed directly by the anchor's openId.
        assertTrue(screen, screen.contains(text(R.string.activity_live_player_ddid) + anchor.openId));
        // After going live, the screen no longer shows the start button's text.
        assertTrue(screen, !screen.contains(text(R.string.ksyun_live_prepare_start)));
    }

    @Test
    public void lostPushHintsAndComesBackOnAFreshAddressSlowPushHints() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000402");
        LiveStreamerActivity a = goLive(anchor, "").get();
        KSYStreamer streamer = streamer(a);
        int asked = server.calls("/room/querypushstreamaddr");

        // Injects an error as if it came from the pusher; the no-network toast must follow within
        // 2 s.
        streamer.reportError(-1006);
        assertTrue(runUntil(() -> text(R.string.no_network_hint).equals(ShadowToast.getTextOfLatestToast()), 2000));

        assertTrue("no retry", runUntil(() -> streamer.pushingTo() != null, 10000));
        assertTrue(runUntil(() -> text(R.string.push_success).equals(ShadowToast.getTextOfLatestToast()), 2000));
        // Recovery must fetch exactly one new address rather than reuse the old one.
        assertEquals(asked + 1, server.calls("/room/querypushstreamaddr"));

        // The test only checks that the poor-network toast follows five reports of this code, not
        // how many reports it takes.
        for (int i = 0; i < 5; i++) streamer.reportInfo(3001);
        assertTrue(runUntil(() -> text(R.string.poor_network).equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    @Test
    public void anAddressThatCouldNotBeFetchedAtStartIsFetchedAgain() throws Exception {
        LiveStreamerActivity a = openStreamer(AppRun.signIn("13900000408")).get();
        // Reaches into ApiServer's private routes map. With the handler removed, the request still
        // reaches the server and is counted, but it gets no normal answer.
        Field f = ApiServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, ApiServer.Handler> routes = (Map<String, ApiServer.Handler>) f.get(server);
        ApiServer.Handler address = routes.remove("/room/querypushstreamaddr");
        int asked = server.calls("/room/querypushstreamaddr");
        a.findViewById(R.id.btn_prepare_start).performClick();
        boolean fetched = AppRun.idleUntil(() -> server.calls("/room/querypushstreamaddr") > asked, 5000);
        // The route is restored before the asserts, so a failing assert cannot leave the shared
        // server without it for later tests.
        routes.put("/room/querypushstreamaddr", address);
        assertTrue(fetched);
        // The screen must fetch the address again on its own, now from the restored route, and
        // start pushing.
        assertTrue("no new fetch", runUntil(() -> streamer(a).pushingTo() != null && a.streamStarted, 20000));
    }

    @Test
    public void pushLostWhileAwayEndsTheLiveAfterItsGraceTime() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000407");
        ActivityController<LiveStreamerActivity> c = goLive(anchor, "");
        // Pausing first means the error arrives while the screen is in the background.
        c.pause();
        streamer(c.get()).reportError(-1007);
        // Up to 40000 ms are allowed for the grace time to pass and LiveOverActivity to start.
        Intent over = AppRun.nextStarted(c.get(), 40000);
        assertEquals(LiveOverActivity.class.getName(), over.getComponent().getClassName());
        // A liveType of 2 is the ended state, as the other tests also check.
        assertEquals(2, server.rooms.get(anchor.openId).liveType);
    }

    @Test
    public void serverRefusalAndAChatRoomThatCannotBeJoinedLeaveNoLive() throws Exception {
        ApiServer.User notAnchor = AppRun.signIn("13900000403");
        LiveStreamerActivity a = openStreamer(notAnchor).get();
        // Set after openStreamer, because openStreamer resets it to 3; the refusal therefore comes
        // at the start press.
        notAnchor.auditType = 1;
        a.findViewById(R.id.btn_prepare_start).performClick();
        assertTrue(AppRun.idleUntil(() -> "主播认证通过后才能开播".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused start must create no room.
        assertNull(server.rooms.get(notAnchor.openId));

        ApiServer.User anchor = AppRun.signIn("13900000404");
        LiveStreamerActivity b = openStreamer(anchor).get();
        // Disconnecting the IM makes joining the chat room fail; the screen must then call endlive
        // and show the start button text again.
        RongIMClient.getInstance().disconnect();
        int ended = server.calls("/room/endlive");
        b.findViewById(R.id.btn_prepare_start).performClick();
        assertTrue(AppRun.idleUntil(() -> server.calls("/room/endlive") > ended, 5000));
        assertEquals(2, server.rooms.get(anchor.openId).liveType);
        assertEquals(text(R.string.ksyun_live_prepare_start), ((Button) b.findViewById(R.id.btn_prepare_start)).getText().toString());
    }

    @Test
    public void footerSwitchesCameraFlashAndBeautyOpensChatAndShare() throws Exception {
        LiveStreamerActivity a = goLive(AppRun.signIn("13900000405"), "").get();
        KSYStreamer streamer = streamer(a);
        a.findViewById(R.id.iv_open_light).performClick();
        // Before the camera switch, the light button only shows an error toast.
        assertEquals(text(R.string.activity_live_streamer_open_light_error), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_switch_camera).performClick();
        assertFalse(streamer.isFrontCamera());
        a.findViewById(R.id.iv_open_light).performClick();
        // After switching away from the front camera, each click toggles the button: first
        // unselected, then selected.
        assertFalse(a.findViewById(R.id.iv_open_light).isSelected());
        a.findViewById(R.id.iv_open_light).performClick();
        assertTrue(a.findViewById(R.id.iv_open_light).isSelected());

        a.findViewById(R.id.iv_streamer_more_tool).performClick();
        // The more-tools popup is found as Robolectric's latest popup window.
        View tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tools.findViewById(R.id.pop_more_tool_light_tv).performClick();
        assertEquals(text(R.string.pop_more_tools_light_on), ((TextView) tools.findViewById(R.id.pop_more_tool_light_tv)).getText().toString());
        tools.findViewById(R.id.pop_more_tool_beauty_tv).performClick();
        assertEquals(text(R.string.pop_more_tools_beauty_off), ((TextView) tools.findViewById(R.id.pop_more_tool_beauty_tv)).getText().toString());

        a.findViewById(R.id.iv_streamer_share).performClick();
        // Sharing opens a ShareBottomPopupWindow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareBottomPopupWindow);
        a.findViewById(R.id.iv_liveroom_chat).performClick();
        // The chat input is checked for null before isShown, since it may not exist until the
        // click takes effect.
        assertTrue(AppRun.idleUntil(() -> a.findViewById(R.id.et_mb_liveroom_input) != null
                && a.findViewById(R.id.et_mb_liveroom_input).isShown(), 3000));
    }

    @Test
    public void resumeFindsALiveTheServerEndedMeanwhileAndDestroyReleasesTheCamera() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000406");
        ActivityController<LiveStreamerActivity> c = goLive(anchor, "");
        KSYStreamer streamer = streamer(c.get());
        c.pause();
        // Pausing stops the preview and resuming restarts it, while an unchanged live opens no
        // other screen.
        assertFalse(streamer.isPreviewing());
        c.resume();
        assertTrue(streamer.isPreviewing());
        assertNull(shadowOf(c.get()).peekNextStartedActivity());

        c.pause();
        // The server ends the live while the screen is paused; on resume, the screen must notice,
        // stop the push and open LiveOverActivity.
        server.rooms.get(anchor.openId).liveType = 2;
        c.resume();
        Intent over = AppRun.nextStarted(c.get(), 5000);
        assertEquals(LiveOverActivity.class.getName(), over.getComponent().getClassName());
        assertNull(streamer.pushingTo());
        // After the full teardown the preview must stay off.
        c.pause().stop().destroy();
        assertFalse(streamer.isPreviewing());
    }
}
