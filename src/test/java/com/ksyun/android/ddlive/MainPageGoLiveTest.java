/*
 * Clicks the main screen's go-live button while changing the signed-in user's anchor audit state
 * on the stub server, and checks which screen or toast follows each state. With the user's
 * starting state, the button opens the apply screen. States 7 and 2 each show their own toast.
 * State 3, with the camera and audio permissions granted, reaches the streamer screen, going
 * through Dexter's permission screen if that starts first.
 */
package com.ksyun.android.ddlive;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.ApplyAnchorCampaignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static com.ksyun.android.ddlive.MainPageHomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's go-live button: the server's anchor audit state decides the next screen.
 * (A class of its own: Dexter keeps the first Application of the JVM for its permission checks.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageGoLiveTest {
    @Test
    public void goLiveButtonFollowsTheAnchorAuditState() throws Exception {
        ApiServer.User me = AppRun.signIn("13811110005");
        FragmentActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        View goLive = main.findViewById(R.id.live_main_go_live);

        goLive.performClick();
        assertEquals(ApplyAnchorCampaignActivity.class.getName(), AppRun.nextStarted(main, 10000).getComponent().getClassName());

        // Each pair holds an audit state and the string its toast must show; settle runs the
        // looper until the latest toast matches.
        for (int[] state : new int[][]{{7, R.string.anchor_has_baned}, {2, R.string.anchor_audit_committed}}) {
            me.auditType = state[0];
            goLive.performClick();
            assertTrue(settle(() -> main.getString(state[1]).equals(ShadowToast.getTextOfLatestToast())));
        }

        me.auditType = 3;
        // Granted on the application beforehand, so the permission request is answered without a
        // denial.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        goLive.performClick();
        Intent ask = AppRun.nextStarted(main, 10000);
        // When Dexter's screen comes first, it is opened, and the screen it starts in turn is the
        // one checked.
        if (!LiveStreamerActivity.class.getName().equals(ask.getComponent().getClassName())) {
            AppRun.open(ask); // Dexter's own screen asks for the permissions
            ask = AppRun.nextStarted(main, 10000);
        }
        assertEquals(LiveStreamerActivity.class.getName(), ask.getComponent().getClassName());
    }
}
