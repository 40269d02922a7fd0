/*
 * Checks the app's push handling by broadcasting push payloads as the push SDK would deliver them.
 * Helpers build reminder payloads, fake the app being in the background, and read and then clear
 * the one notification with id 1, so each check sees only what the last push produced. Tests cover
 * a toast in the foreground and a notification in the background, dropping a repeated payload
 * number, per-anchor and fan-reminder switches, and the main page binding the device's push
 * registration id to whichever user is signed in.
 */
package com.ksyun.android.ddlive;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.base.activity.ShowHtmlActivity;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.liveplayer.view.LivePlayerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import stubserver.ApiServer;
import stubserver.MessageEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's push id bound to the signed-in user; push payloads in front and in the background. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    /**
     * The application context; broadcasts and system services go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Incremented for each payload so that each carries a new No; only the duplicate check reuses
     * a number on purpose.
     */
    private static int nextNo = 5000;

    /** A reminder payload as the push service sends it: type, alert and the type's own message. */
    static String reminder(int no, int remindType, String alert, String key, JSONObject msg) throws Exception {
        // The type's own message is put in as a JSON string, not as a nested object, and so is the
        // whole RemindMsg in the outer payload.
        JSONObject remind = new JSONObject().put("RemindMsgType", remindType).put("Alert", alert).put(key, msg.toString());
        return new JSONObject().put("Time", 1700000000).put("MessageType", 3).put("No", no)
                .put("RemindMsg", remind.toString()).toString();
    }

    void push(String payload) {
        // Uses the push SDK's message-received action with the payload as its message extra, so
        // the app's receiver handles it; the short idle lets that handling run.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, payload));
        AppRun.idleUntil(() -> false, 100);
    }

    /** The notification shown since the last call, or null. */
    Notification shown() {
        // Reads notification id 1 and then cancels every notification, so the next call returns
        // null unless a new push posted one.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        nm.cancelAll();
        return n;
    }

    static Intent opens(Notification n) {
        // The intents saved in the notification's PendingIntent; the last one is the screen that
        // ends up on top, and an empty array throws.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    void inBackground() {
        // The only running process reported is this app's own, at background importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void pushInFrontShowsASnackbarInTheBackgroundANotificationOnce() throws Exception {
        AppRun.signIn("13840000001");
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        push(reminder(nextNo++, 13, "hello from the team", "SimpleRemindMsg", new JSONObject().put("Content", "x")));
        assertTrue(AppRun.idleUntil(() -> "hello from the team".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A push in the foreground gives a toast and posts no notification.
        assertNull(shown());

        inBackground();
        // Kept so the next payload can be sent again with the same number.
        int no = nextNo++;

        push(reminder(no, 17, "new show tonight", "HtmlAdvertiseMsg", new JSONObject().put("Url", "http://ads/1")));
        Notification n = shown();
        assertEquals("new show tonight", shadowOf(n).getContentText().toString());
        assertEquals(ShowHtmlActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("http://ads/1", opens(n).getStringExtra("url"));

        // Same No as the previous push with different content; no notification must follow.
        push(reminder(no, 17, "same number again", "HtmlAdvertiseMsg", new JSONObject().put("Url", "http://ads/2")));
        assertNull(shown());
    }

    @Test
    public void switchedOffRemindersAreSilentOthersOpenTheirScreen() throws Exception {
        AppRun.signIn("13840000002");
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        inBackground();
        // Start-live reminders for anchor 7001 are switched off before any push arrives.
        PushMsgConfigCache.disableRemind(7001);

        push(reminder(nextNo++, 14, "anchor 7001 is live", "StartLiveRemindMsg", new JSONObject().put("OpenId", 7001).put("RoomId", 7001)));
        assertNull(shown());
        // RoomId differs from OpenId here, so the extra checked below must be the room id, 8002,
        // and not the anchor's id.
        push(reminder(nextNo++, 14, "anchor 7002 is live", "StartLiveRemindMsg", new JSONObject().put("OpenId", 7002).put("RoomId", 8002)));
        Intent live = opens(shown());
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(8002, live.getIntExtra("KEY_ROOM_ID", 0));

        // Switching this preference off silences the fan reminder pushed next.
        PreferencesUtil.putBoolean(app, "ToggleFans", false);
        push(reminder(nextNo++, 9, "a new fan", "RelationMsg", new JSONObject().put("OpenId", 7003)));
        assertNull(shown());
    }

    /** The app's start with the user signed in: the launcher, then the main page it opens. */
    static void start() throws Exception {
        // The splash screen starts the next screen by itself; opening that intent completes the
        // start.
        AppRun.open(AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get(), 10000));
    }

    @After
    public void close() {
        // Closes every screen left open, so the next test does not inherit activities.
        AppRun.closeAll();
    }

    @Test
    public void theMainPageBindsThisDevicesPushIdToEachUserSignedIn() throws Exception {
        ApiServer server = AppRun.server();
        ApiServer.User first = AppRun.signIn("13840000003");
        start();
        // Binding is asynchronous, so the test waits until the server holds a binding for this
        // user.
        assertTrue(AppRun.idleUntil(() -> MessageEndpoints.binding(server, first) != null, 5000));

        // The same device, now with a second user signed in.
        ApiServer.User second = AppRun.signIn("13840000004");
        start();
        assertTrue(AppRun.idleUntil(() -> MessageEndpoints.binding(server, second) != null, 5000));
        for (ApiServer.User u : new ApiServer.User[]{first, second}) {
            JsonObject info = MessageEndpoints.binding(server, u);
            assertEquals(2, info.get("Vender").getAsInt());
            assertEquals(1, info.get("Platform").getAsInt());
        }
        String id = MessageEndpoints.binding(server, first).getAsJsonObject("JPushIdInfo").get("RegId").getAsString();
        assertFalse(id.isEmpty());
        // Both users are bound to the same non-empty registration id, since it belongs to the
        // device and not to the user.
        assertEquals(id, MessageEndpoints.binding(server, second).getAsJsonObject("JPushIdInfo").get("RegId").getAsString());
    }
}
