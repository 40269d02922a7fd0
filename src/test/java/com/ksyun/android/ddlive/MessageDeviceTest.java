/*
 * Tests the worker service, the reaction to connectivity broadcasts and the location fix by
 * posting EventBus events, then checking server counters, files, toasts and stored values. The
 * test subscribes itself so that heartbeat and gift status events land in events, which the tests
 * poll with AppRun.idleUntil. startService creates the service the application asked for and
 * registers the subscriber; stopService undoes both after any test that called it. An idleUntil
 * whose condition is never true lets work run for a fixed span.
 */
package com.ksyun.android.ddlive;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ksyun.android.ddlive.bean.business.RoomInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.service.WorkerService;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.utils.MediaUtil;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker service (heartbeat, downloads, unzip), connectivity changes and the location fix. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeviceTest {
    /**
     * Static, so every test in the class shares the one server.
     */
    private static final ApiServer server = AppRun.server();
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, since subscribers add to it on whichever thread posts while the test
     * polls.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private ServiceController<WorkerService> service;

    @Subscribe
    public void on(EventMessages.HeartBeatEvent e) {
        // Logs the room live type carried by each heartbeat reply.
        events.add(e.getResponse().RoomLiveType);
    }

    @Subscribe
    public void on(EventMessages.GiftStatusEvent e) {
        // Logs type/status/id; for example 101/1/77 is the success of the gift download below.
        events.add(e.type + "/" + e.status + "/" + e.id);
    }

    /** The worker service the application asked for at its start. */
    void startService() {
        // The application recorded this intent at its start. Only create runs on the service, and
        // onStartCommand is never called here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WorkerService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WorkerService.class, started).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopService() {
        // Tests that never called startService have nothing to undo.
        if (service == null) return;
        // As leaving the main page does (the switch is static).
        EventBus.getDefault().post(new EventMessages.HeartBeatSwitchEvent(false));
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    @Test
    public void heartbeatReportsOnceSwitchedOnAndAnEndedRoomPostsItsEvent() {
        startService();
        AppRun.signIn("13860000001");
        ApiServer.Room room = server.beginLive(server.createUser("13860000002", "secret", "anchor"), "show");
        // The heartbeat reply for this room must carry live type 2 back into events.
        room.liveType = 2;
        int reports = server.calls("/userstate/reportuserstate");
        // Before the main page is shown, the heartbeat is off, so a streamer event followed by a
        // 1500 idle must not report.
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(1, "rtmp://x", 0));
        AppRun.idleUntil(() -> false, 1500);
        assertEquals(reports, server.calls("/userstate/reportuserstate"));

        Robolectric.buildActivity(LiveMainActivity.class).setup();
        assertTrue(AppRun.idleUntil(() -> server.calls("/userstate/reportuserstate") > reports, 5000));
        // Room info for the room and then a streamer event; the reply's live type 2 reaching
        // events shows the event was posted.
        EventBus.getDefault().post(new EventMessages.RoomInfoEvent(2, new RoomInfo(room.roomId)));
        EventBus.getDefault().post(new EventMessages.StreamerStateEvent(1, "rtmp://x", 0));
        assertTrue(AppRun.idleUntil(() -> events.contains(2), 5000));
    }

    @Test
    public void startPageImageAndGiftAreDownloadedAndAZipIsUnpacked() throws Exception {
        startService();
        AppRun.signIn("13860000003");
        // The start page is valid from one minute ago to one hour ahead, in seconds.
        long now = System.currentTimeMillis() / 1000;
        server.addStartPage(now - 60, now + 3600);
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        File dir = new File(MediaUtil.getStartImageDir());
        // Done when the directory holds exactly one entry whose name does not end in .tmp.
        assertTrue(AppRun.idleUntil(() -> dir.list() != null && dir.list().length == 1 && !dir.list()[0].endsWith(".tmp"), 10000));

        File gift = new File(app.getFilesDir(), "gift-77.png");
        EventBus.getDefault().post(new EventMessages.GiftDownloadEvent(gift.getPath(), server.baseUrl() + "/static/gift/77.png", 77));
        // Success shows up as a 101/1/77 status event and a non-empty file.
        assertTrue(AppRun.idleUntil(() -> events.contains("101/1/77"), 10000));
        assertTrue(gift.length() > 0);

        File zip = new File(app.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits in a subdirectory, so unpacking must also create effects under
            // destPath.
            out.putNextEntry(new ZipEntry("effects/a.txt"));
            out.write("frame".getBytes());
        }
        EventMessages.UnzipEvent unzip = new EventMessages.UnzipEvent();
        unzip.zipPath = zip.getPath();
        unzip.destPath = app.getCacheDir() + "/unpacked";
        EventBus.getDefault().post(unzip);
        File unpacked = new File(unzip.destPath, "effects/a.txt");
        assertTrue(AppRun.idleUntil(unpacked::exists, 5000));
        assertEquals("frame", new String(Files.readAllBytes(unpacked.toPath())));
    }

    /** The system's connectivity broadcast after wifi and mobile took the given states. */
    void network(boolean wifi, boolean mobile) {
        // Sets both networks on the shadow manager as available, each connected or disconnected by
        // its flag. It then broadcasts the change and idles briefly so receivers run.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean up = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idleUntil(() -> false, 100);
    }

    @Test
    public void losingTheNetworkTellsTheUserOnceUntilItIsBack() {
        AppRun.signIn("13860000004");
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        int toasts = ShadowToast.shownToastCount();

        // The first loss shows the no-network toast. A second loss while still down adds none;
        // after mobile comes back, losing it again adds one more, so the count ends at two above
        // the start.
        network(false, false);
        assertEquals(app.getString(R.string.app_not_have_network), ShadowToast.getTextOfLatestToast());
        network(false, false);
        network(false, true);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        network(false, false);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The test ends with wifi connected.
        network(true, false);
    }

    @Test
    public void aFailedFixStoresNothingAGoodOneTheCity() {
        // A TypeNone fix with no city must store no position.
        LocationClient.setDeviceFix(new BDLocation(BDLocation.TypeNone, null, null, null));
        AppRun.idleUntil(() -> false, 100);
        assertNull(UserInfoManager.getUserPosition());
        LocationClient.setDeviceFix(new BDLocation(BDLocation.TypeNetWorkLocation, "杭州市", "中国", "0"));
        AppRun.idleUntil(() -> false, 100);
        // Clearing the fix after a good one leaves the city stored both in UserInfoManager and in
        // the user_location preference.
        LocationClient.setDeviceFix(null);
        assertEquals("杭州市", UserInfoManager.getUserPosition());
        assertEquals("杭州市", PreferencesUtil.getString("user_location"));
    }
}
