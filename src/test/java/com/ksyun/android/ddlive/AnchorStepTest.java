/*
 * Drives the anchor application screens end to end under Robolectric against the stub API server,
 * going from the campaign page through the agreement to the three-step form. Small static helpers
 * type into fields, click only enabled views, watch toasts and visibility, and stand in for the
 * gallery by handing a generated PNG back as an activity result. openSteps and stepOne chain these
 * helpers into the common opening, and the server field is filled once before any test runs. After
 * each flow, the tests check the UI and also what the stub server recorded: the audit type, the
 * sent application JSON and the uploaded image bytes.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.livestreamer.view.LiveStreamerActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorServiceActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.ApplyAnchorCampaignActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.AnchorEndpoints;
import stubserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to be an anchor: the campaign, the agreement and the step-by-step application. */
@RunWith(RobolectricTestRunner.class)
public class AnchorStepTest {
    /**
     * Set once in startServer; stepOne reads the captcha the stub recorded for each phone from it.
     */
    static ApiServer server;

    /**
     * Runs before any test, so the server exists and the app is pointed at its URL before the
     * first screen is built.
     */
    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Fails with the view's resource name when it is disabled, because performClick on a
        // disabled view would otherwise pass without doing anything.
        assertTrue("disabled: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toasted(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text no longer
        // counts once another toast has appeared; no toast at all gives false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * isShown also needs every ancestor to be visible, which is how the tests tell which step's
     * container is on screen.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** A photo file as a gallery hands it over (noisy, so it stays some KB as a PNG). */
    static File photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Seeding with the name's hash gives the same pixels for the same name in every run, while
        // different names give different images.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, random.nextInt());
        // Stored in the app's cache directory, where the app under test can read it through the
        // file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the photo view, picks the file in the gallery the app opened, waits for "上传成功". */
    static void pick(Activity a, int photoId, int stateId, String name) throws Exception {
        click(a, photoId);
        // The photo tap is expected to start the gallery for a result; if it starts nothing, this
        // is null and the next line fails.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // Answers that start with RESULT_OK and a file Uri, as a gallery would, which makes the
        // app compress and upload the picked file.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(name))));
        // The upload reply arrives on the main looper, so it is idled for up to 10 s until the
        // state label reads the success text.
        assertTrue(AppRun.idleUntil(() -> "上传成功".equals(text(a, stateId)), 10000));
    }

    /**
     * Kept so that a test can check the agreement screen's state after the form is done.
     */
    Activity agreement;

    AnchorAuthorityExamineNewActivity openSteps() throws Exception {
        agreement = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AnchorServiceActivity.class));
        // Agreeing is expected to start the steps screen; the form activity is then built from
        // that intent.
        click(agreement, R.id.tv_agree);
        // If nothing is started within a second, nextStarted gives null and open fails on its
        // missing component.
        return (AnchorAuthorityExamineNewActivity) AppRun.open(AppRun.nextStarted(agreement, 1000));
    }

    static void stepOne(Activity a, String phone, String agent) {
        type(a, R.id.et_authority_name, "张三");
        type(a, R.id.et_authority_phone, phone);
        type(a, R.id.et_authority_agent_id, agent);
        // The request goes to the stub server, which records the code under the phone number and
        // lets the toast confirm it.
        click(a, R.id.btn_authority_captcha);
        assertTrue(AppRun.idleUntil(() -> toasted("验证码已发送"), 5000));
        // Once a code has been sent, the captcha button has to be disabled.
        assertFalse(a.findViewById(R.id.btn_authority_captcha).isEnabled());
        // Types the code the stub recorded for this phone, so the basic step passes only when the
        // code was really requested.
        type(a, R.id.et_authority_captcha, server.captchas.get(phone));
        click(a, R.id.btn_authority_basic_next);
    }

    @Test
    public void campaignLeadsToTheAgreementWhereRejectClosesAndAgreeGoesOn() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000100");
        Activity splash = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)); // reads the server's config
        // Leaving the splash for the main page within 10 s shows that the config request was
        // answered.
        assertEquals(LiveMainActivity.class.getName(), AppRun.nextStarted(splash, 10000).getComponent().getClassName());
        Activity campaign = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ApplyAnchorCampaignActivity.class));
        click(campaign, R.id.btn_apply_anchor);
        Intent toAgreement = AppRun.nextStarted(campaign, 1000);
        assertEquals(AnchorServiceActivity.class.getName(), toAgreement.getComponent().getClassName());
        String url = toAgreement.getStringExtra("url");
        // Checks that the URL is built from the server base, the signed-in user's open id, client
        // type 2 and a user key, in that order; the key's value is not checked.
        assertTrue(url, url.startsWith(server.baseUrl() + "/static/law/agreement.html?xxx&OpenId=" + user.openId + "&ClientSysType=2&UserKey="));
        // The link must resolve on the stub server and not only have the right form.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        Activity agreement = AppRun.open(toAgreement);
        click(agreement, R.id.tv_agree);
        assertEquals(AnchorAuthorityExamineNewActivity.class.getName(),
                AppRun.nextStarted(agreement, 1000).getComponent().getClassName());
        // The same agreement screen also handles reject, which must finish it.
        click(agreement, R.id.tv_reject);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void stepByStepApplicationIsStoredAndAPassOpensTheStreamer() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000101");
        // Sets the review result the stub gives for this application; the 3 set here comes back as
        // the user's auditType.
        AnchorEndpoints.reviewWith(server, 3, "");
        AnchorAuthorityExamineNewActivity a = openSteps();
        stepOne(a, "13900000101", "");
        // The basic step is accepted only when the server reply shows the ID card step.
        assertTrue(AppRun.idleUntil(() -> shown(a, R.id.authority_step_idcard), 5000));

        type(a, R.id.et_authority_idcard, "110101199001011234");
        pick(a, R.id.iv_authority_idcard_front, R.id.tv_authority_idcard_front_state, "front");
        pick(a, R.id.iv_authority_idcard_reverse, R.id.tv_authority_idcard_reverse_state, "reverse");
        pick(a, R.id.iv_authority_idcard_hand, R.id.tv_authority_idcard_hand_state, "hand");
        click(a, R.id.btn_authority_idcard_next);
        assertTrue(AppRun.idleUntil(() -> shown(a, R.id.authority_step_life_photo), 5000));
        pick(a, R.id.iv_authority_life_photo, R.id.tv_authority_life_photo_state, "life");
        click(a, R.id.btn_authority_life_submit);
        // The commit fragment's jump button appears only after the server has accepted the
        // submission.
        assertTrue(AppRun.idleUntil(() -> a.findViewById(R.id.fg_commit_jump_btn) != null, 5000));
        assertTrue("the agreement stays open", agreement.isFinishing());

        assertEquals(3, user.auditType);
        // The application JSON exactly as the app sent it, so its field names are checked as they
        // are.
        JsonObject sent = AnchorEndpoints.application(user);
        assertEquals("张三", sent.get("TureName").getAsString());
        assertEquals("110101199001011234", sent.get("AnchorIDCard").getAsString());
        // The test expects the app to have written its compressed copy of the front photo under
        // this name; the server must hold exactly those bytes.
        File compressed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ksyun_front.png");
        try (InputStream in = new URL(sent.get("Url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(compressed.toPath()), in.readAllBytes());
        }
        Button jump = (Button) a.findViewById(R.id.fg_commit_jump_btn);
        assertEquals("开始直播", jump.getText().toString());
        jump.performClick();
        // The start-live button on the result screen must lead to the streamer.
        assertEquals(LiveStreamerActivity.class.getName(), AppRun.nextStarted(a, 1000).getComponent().getClassName());
    }

    @Test
    public void stepsRefuseWhatIsMissingOrWrongAndARefusalStartsOver() throws Exception {
        AppRun.signIn("13900000102");
        // Review result 4 makes the stub answer in a way that makes the result screen offer the
        // retry button checked at the end.
        AnchorEndpoints.reviewWith(server, 4, "");
        AnchorAuthorityExamineNewActivity a = openSteps();
        // Ten digits, one short of a phone number, so the check fails locally with a toast before
        // any request; that is why idling is not needed.
        type(a, R.id.et_authority_phone, "1390000010");
        click(a, R.id.btn_authority_captcha);
        assertTrue(toasted("请输入正确的手机号"));
        // Agent id 999 is not known to the stub, so the basic step is refused by the server even
        // though the captcha is right.
        stepOne(a, "13900000102", "999");
        assertTrue(AppRun.idleUntil(() -> toasted("经纪人不存在"), 5000));
        // Clearing the agent id removes that error, so the next refusal comes only from the wrong
        // captcha.
        type(a, R.id.et_authority_agent_id, "");
        type(a, R.id.et_authority_captcha, "000000");
        click(a, R.id.btn_authority_basic_next);
        assertTrue(AppRun.idleUntil(() -> toasted("验证码错误"), 5000));
        type(a, R.id.et_authority_captcha, server.captchas.get("13900000102"));
        click(a, R.id.btn_authority_basic_next);
        assertTrue(AppRun.idleUntil(() -> shown(a, R.id.authority_step_idcard), 5000));

        // Seventeen characters keep the next button disabled; one more character enables it.
        type(a, R.id.et_authority_idcard, "11010119900101123");
        assertFalse(a.findViewById(R.id.btn_authority_idcard_next).isEnabled());
        type(a, R.id.et_authority_idcard, "110101199001011235");
        pick(a, R.id.iv_authority_idcard_front, R.id.tv_authority_idcard_front_state, "front2");
        // Only the front photo has been uploaded, so the first missing photo, the back, is
        // reported.
        click(a, R.id.btn_authority_idcard_next);
        assertTrue(toasted("请上传身份证背面照"));
        pick(a, R.id.iv_authority_idcard_reverse, R.id.tv_authority_idcard_reverse_state, "reverse2");
        pick(a, R.id.iv_authority_idcard_hand, R.id.tv_authority_idcard_hand_state, "hand2");
        click(a, R.id.btn_authority_idcard_next);
        assertTrue(AppRun.idleUntil(() -> shown(a, R.id.authority_step_life_photo), 5000));
        // Submitting without a life photo is refused locally with a toast.
        click(a, R.id.btn_authority_life_submit);
        assertTrue(toasted("请上传生活照"));
        pick(a, R.id.iv_authority_life_photo, R.id.tv_authority_life_photo_state, "life2");
        click(a, R.id.btn_authority_life_submit);
        assertTrue(AppRun.idleUntil(() -> a.findViewById(R.id.fg_result_retry_btn) != null, 5000));
        a.findViewById(R.id.fg_result_retry_btn).performClick();
        // Retrying after a refusal shows the first, basic step again.
        assertTrue(shown(a, R.id.authority_step_basic));
    }
}
