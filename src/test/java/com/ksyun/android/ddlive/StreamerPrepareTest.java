/*
 * Drives the anchor's prepare screen before a live against the stub API server: the camera
 * preview, a cover fetched from or uploaded to the server, and the topic chosen on a second
 * screen. Activities the screen starts for a result never run as real apps. Instead, the helpers
 * read the intent the screen started, play the other side and hand a result back through
 * Robolectric's shadow. Each test's flow is therefore a screen action, a started intent, an
 * answer, then a wait on the server or the screen.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveTopicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.ApiServer;
import stubserver.StreamerEndpoints;

import static com.ksyun.android.ddlive.StreamerLiveTest.runUntil;
import static com.ksyun.android.ddlive.StreamerLiveTest.streamer;
import static com.ksyun.android.ddlive.StreamerLiveTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Before going live: the streamer screen, the cover, the topic. */
@RunWith(RobolectricTestRunner.class)
public class StreamerPrepareTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Shared by all tests of the class and set before any of them runs.
        server = AppRun.server();
    }

    /**
     * Sets the anchor's audit type on the server record before the screen exists, so the screen's
     * start-up requests already see it; setup() then runs create, start and resume.
     */
    private static LiveStreamerActivity open(ApiServer.User anchor) {
        anchor.auditType = 3;
        return Robolectric.buildActivity(LiveStreamerActivity.class).setup().get();
    }

    @Test
    public void screenShowsThePreviewAndTheAnchorsCoverAndBackCloses() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000301");
        // Stores a cover for the anchor straight through the server's HTTP API, with the signed-in
        // cookie as the UserKey header; setDoOutput turns the connection into a POST that carries
        // the JSON body.
        String url = server.baseUrl() + "/static/cover301.png";
        HttpURLConnection set = (HttpURLConnection) new URL(server.baseUrl() + "/account/setusercoverpic").openConnection();
        set.setRequestProperty("UserKey", UserInfoManager.getCookie());
        set.setDoOutput(true);
        set.getOutputStream().write(("{\"CoverPicUrl\":\"" + url + "\",\"CoverPicFlag\":1}").getBytes("UTF-8"));
        assertEquals(200, set.getResponseCode());
        // Clears the local copy, so the wait below proves the screen fetched the cover from the
        // server.
        UserInfoManager.getUserInfo().setCoverImageUrl(null);

        LiveStreamerActivity a = open(anchor);
        assertTrue(AppRun.idleUntil(() -> url.equals(UserInfoManager.getUserInfo().getCoverImageUrl()), 5000));
        assertTrue(streamer(a).isPreviewing());
        String screen = AppRun.texts(a);
        assertTrue(screen, screen.contains(text(R.string.ksyun_live_prepare_start)));

        // The back key alone must finish the prepare screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Plays the system crop screen: writes the cropped picture where it was asked to, then returns. */
    private static byte[] crop(Activity a, int seed) throws Exception {
        // The app must have asked for the system crop action; its output extra names the file
        // where the cropped picture is expected.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The 4000 bytes are all equal to seed, so the gallery picture (seed 1) and the camera
        // picture (seed 2) differ byte for byte.
        byte[] picture = new byte[4000];
        Arrays.fill(picture, (byte) seed);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), picture);
        // The result carries no data, so the app has to read the picture from the file it named.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return picture;
    }

    private static byte[] coverAtServer(ApiServer.User anchor, String before) throws Exception {
        // Waits up to 30 seconds for a cover URL that differs from before. Passing null accepts
        // any first cover, and passing the earlier URL makes the second upload prove that a new
        // one arrived.
        assertTrue("no cover arrived", AppRun.idleUntil(() -> StreamerEndpoints.cover(anchor) != null
                && !StreamerEndpoints.cover(anchor).equals(before), 30000));
        // Downloads what the URL serves, so the comparison is on the stored bytes and not only on
        // a URL being set.
        try (InputStream in = new URL(StreamerEndpoints.cover(anchor)).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void coverFromGalleryOrCameraIsUploadedAsTheAnchorsCover() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000302");
        LiveStreamerActivity a = open(anchor);

        a.findViewById(R.id.tv_prepare_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a picked file URI; the app then starts the crop on it, which
        // crop() handles next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        byte[] fromGallery = crop(a, 1);
        assertArrayEquals(fromGallery, coverAtServer(anchor, null));
        assertTrue(AppRun.idleUntil(() -> text(R.string.ksyun_live_prepare_cover_done).equals(ShadowToast.getTextOfLatestToast()), 3000));

        String first = StreamerEndpoints.cover(anchor);
        a.findViewById(R.id.tv_prepare_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no intent at all, and the app still has to move on to its crop.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        byte[] fromCamera = crop(a, 2);
        assertArrayEquals(fromCamera, coverAtServer(anchor, first));
        // After the second upload, the local user info must also carry the new server URL.
        assertTrue(AppRun.idleUntil(() -> StreamerEndpoints.cover(anchor).equals(UserInfoManager.getUserInfo().getCoverImageUrl()), 3000));
    }

    /** Opens the topic screen from the prepare screen, lets the test act on it, hands its result back. */
    private static void pickTopic(LiveStreamerActivity a, java.util.function.Consumer<LiveTopicActivity> act) {
        a.findViewById(R.id.tv_prepare_topic).performClick();
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        // Builds the topic screen from the very intent the prepare screen started, so its extras
        // reach it; its list fills from the server before the test acts.
        LiveTopicActivity topics = Robolectric.buildActivity(LiveTopicActivity.class, start.intent).setup().get();
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.topic_list);
        assertTrue(runUntil(() -> list.getChildCount() > 0, 5000));
        act.accept(topics);
        // The topic screen must finish by itself; its result code and intent are then delivered to
        // the prepare screen as the system would deliver them.
        assertTrue(AppRun.idleUntil(topics::isFinishing, 5000));
        shadowOf(a).receiveResult(start.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
    }

    @Test
    public void topicIsChosenFromTheServersListOrAdded() throws Exception {
        ApiServer.User anchor = AppRun.signIn("13900000303");
        LiveStreamerActivity a = open(anchor);
        TextView topic = (TextView) a.findViewById(R.id.tv_prepare_topic);

        pickTopic(a, t -> {
            RecyclerView list = (RecyclerView) t.findViewById(R.id.topic_list);
            // The first row is the server's first topic; tapping it returns that topic, and the
            // prepare screen shows it with a # in front.
            assertEquals("唱歌", ((TextView) list.getChildAt(0).findViewById(R.id.tv_topic_name)).getText().toString());
            list.getChildAt(0).performClick();
        });
        assertEquals("#唱歌", topic.getText().toString());

        pickTopic(a, t -> {
            // An empty name is refused locally with a toast and a name the server already has is
            // refused by the server; only the new name is added and chosen.
            t.findViewById(R.id.live_topic_add_btn).performClick();
            assertEquals(text(R.string.ksyun_live_topic_error_empty_topic), ShadowToast.getTextOfLatestToast());
            ((EditText) t.findViewById(R.id.et_add_topic)).setText("美食");
            t.findViewById(R.id.live_topic_add_btn).performClick();
            assertTrue(AppRun.idleUntil(() -> "话题已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
            ((EditText) t.findViewById(R.id.et_add_topic)).setText("看海");
            t.findViewById(R.id.live_topic_add_btn).performClick();
        });
        assertEquals("#看海", topic.getText().toString());
        // A fresh topic screen lists the added topic, so it was stored on the server and not only
        // returned to the prepare screen.
        Activity next = Robolectric.buildActivity(LiveTopicActivity.class).setup().get();
        RecyclerView list = (RecyclerView) next.findViewById(R.id.topic_list);
        assertTrue(runUntil(() -> AppRun.texts(next).contains("看海"), 5000));
    }
}
