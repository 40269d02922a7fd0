/*
 * Drives the end of a live through the app against the stub API server and checks the over screen
 * in two forms. The first test goes live as an anchor and seeds the server's room with a viewer,
 * charm and a start time. It then closes the live through the exit dialog and reads the summary
 * the over screen shows. The second test opens the over screen directly with a hand-built summary,
 * as a viewer sees it, and toggles following the anchor against the server's follow records.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.protocol.response.EndLiveResponse;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveOverActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Set;

import stubserver.ApiServer;

import static com.ksyun.android.ddlive.StreamerLiveTest.goLive;
import static com.ksyun.android.ddlive.StreamerLiveTest.streamer;
import static com.ksyun.android.ddlive.StreamerLiveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live ends: the exit dialog, the server's summary on the over screen, and the viewer's form of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamerOverTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Set once before the class's tests; both tests read and change this server's rooms and
        // follow records.
        server = AppRun.server();
    }

    @Test
    public void closeAndConfirmEndsTheLiveAndShowsItsSummary() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000501");
        LiveStreamerActivity a = goLive(anchor, "告别").get();
        ApiServer.Room room = server.rooms.get(anchor.openId);
        // A second user is added to the room's viewers only on the server, so the summary should
        // count one viewer.
        room.viewers.add(server.createUser("13900000502", "secret", "fan").openId);
        room.charm = 520;
        // The live began 3725 seconds ago, which is 01:02:05; the check below matches only
        // 01:02:0, so a few seconds' drift before the summary is made still passes.
        room.beginTime = System.currentTimeMillis() / 1000 - 3725;

        // The close button only opens a confirm dialog; nothing ends until its right button is
        // pressed.
        a.findViewById(R.id.iv_liveover).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.activity_live_player_exit_hint), ((TextView) exit.findViewById(R.id.tvTitle)).getText().toString());
        exit.findViewById(R.id.btnRight).performClick();
        // Ending must reach the server and the streamer as well as open the over screen: the
        // room's live type reads 2 afterwards and the streamer pushes nowhere.
        Intent next = AppRun.nextStarted(a, 5000);
        assertEquals(LiveOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, room.liveType);
        assertNull(streamer(a).pushingTo());

        // The summary's figures are searched for in the dumped texts of the opened screen; the
        // newline after each number requires it to be followed by a line break there.
        String screen = AppRun.texts(AppRun.open(next));
        assertTrue(screen, screen.contains("520\n"));
        assertTrue(screen, screen.contains("1\n"));
        assertTrue(screen, screen.contains("01:02:0"));
        // The anchor's name shows as user followed by the phone from index 7, which is the last
        // four digits of an eleven-digit number.
        assertTrue(screen, screen.contains("user" + anchor.phone.substring(7)));
    }

    @Test
    public void viewerFollowsAndUnfollowsTheAnchorOnTheOverScreen() throws Exception {
        ApiServer.User viewer = AppRun.signIn("13900000503");
        ApiServer.User anchor = server.createUser("13900000504", "secret", "主播");
        // The end-live summary is built by hand: 90 seconds of live time should show as 00:01:30.
        EndLiveResponse summary = new EndLiveResponse();
        summary.setViewerNum(8);
        summary.setLiveTime(90);
        // The anchor's open id serves as both room id and open id, and with KEY_IS_RELATED false
        // the first tap below follows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveOverActivity.class)
                .putExtra("KEY_OVER_LIVE", summary).putExtra("KEY_END_TYPE", 0)
                .putExtra("KEY_ROOM_ID", anchor.openId).putExtra("KEY_OPEN_ID", anchor.openId)
                .putExtra("KEY_ANCHOR_NAME", "主播").putExtra("KEY_IS_RELATED", false);
        Activity over = AppRun.open(intent);
        TextView follow = (TextView) over.findViewById(R.id.follow_btn);
        assertTrue(AppRun.texts(over).contains("00:01:30"));

        follow.performClick();
        assertTrue(AppRun.idleUntil(() -> text(R.string.live_over_notice_success).equals(follow.getText().toString()), 5000));
        // The label change alone does not prove the request was made, so the server's follow set
        // for the viewer must now hold the anchor; getOrDefault covers a viewer who has no set
        // yet.
        assertTrue(server.following.getOrDefault(viewer.openId, Collections.<Integer>emptySet()).contains(anchor.openId));
        follow.performClick();
        // A second tap unfollows: the label goes back and the anchor leaves the viewer's set.
        assertTrue(AppRun.idleUntil(() -> text(R.string.live_over_notice_anchor).equals(follow.getText().toString()), 5000));
        Set<Integer> followed = server.following.getOrDefault(viewer.openId, Collections.<Integer>emptySet());
        assertFalse(followed.contains(anchor.openId));

        over.findViewById(R.id.back_home_btn).performClick();
        assertTrue(over.isFinishing());
    }
}
