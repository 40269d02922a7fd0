/*
 * Drives the anchor application flow under Robolectric against a stub API server: submitting the
 * single form with a gallery-picked, cropped photo, the form's local checks and a server-side
 * agent refusal, and the route from a failed audit back to the form. pickAndCrop and fill are
 * shared by the tests, and each test signs in its own phone number so server-side users stay
 * apart.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorAuthorityExamineActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.maintab.AnchorSubmitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.AnchorEndpoints;
import stubserver.ApiServer;

import static com.ksyun.android.ddlive.AnchorStepTest.click;
import static com.ksyun.android.ddlive.AnchorStepTest.text;
import static com.ksyun.android.ddlive.AnchorStepTest.toasted;
import static com.ksyun.android.ddlive.AnchorStepTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-form application and the failed audit. */
@RunWith(RobolectricTestRunner.class)
public class AnchorFormTest {
    /**
     * Started once for the class and shared by all its tests.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    static Activity open(Class<? extends Activity> type) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Gallery pick (160), then the crop app (162) writes the square photo where it was told. */
    static void pickAndCrop(Activity a) throws Exception {
        click(a, R.id.btn_authority_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(160, gallery.requestCode);
        File photo = AnchorStepTest.photo("form");
        // The gallery result hands back a file URI of a test photo, as if the user had picked it.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop app is simulated by copying the photo to the path the activity put in
        // EXTRA_OUTPUT before reporting success.
        Files.copy(photo.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload finishes asynchronously; the state label must show the success text within 10
        // seconds.
        assertTrue(AppRun.idleUntil(() -> "上传成功".equals(text(a, R.id.tv_authority_photo_state)), 10000));
    }

    static void fill(Activity a, String name, String phone, String agent, String idNumber) {
        type(a, R.id.et_authority_name, name);
        // The QQ field always gets the same value; only the other fields vary between tests.
        type(a, R.id.et_authority_qq, "10001");
        type(a, R.id.et_authority_phone, phone);
        type(a, R.id.et_authority_agent_id, agent);
        type(a, R.id.et_authority_idcard, idNumber);
    }

    @Test
    public void oneFormApplicationWithACroppedPhotoIsSubmitted() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000201");
        // Arranges the stub server's review reply with 2 and an empty string, matching the
        // auditType checked at the end.
        AnchorEndpoints.reviewWith(server, 2, "");
        Activity a = open(AnchorAuthorityExamineActivity.class);
        pickAndCrop(a);
        fill(a, "李四", "13900000201", "", "110101199001011236");
        click(a, R.id.btn_authority_submit);

        // A successful submit closes the form.
        assertTrue(AppRun.idleUntil(a::isFinishing, 5000));
        assertTrue(toasted("资料已提交，请等待审核"));
        assertEquals(2, user.auditType);
        // The server holds the real name under TureName, and the photo Url must point at the stub
        // server, showing the uploaded address was sent.
        assertEquals("李四", AnchorEndpoints.application(user).get("TureName").getAsString());
        assertTrue(AnchorEndpoints.application(user).get("Url").getAsString().startsWith(server.baseUrl()));
    }

    @Test
    public void oneFormRefusesAnEmptyNameAWrongIdNumberNoPhotoAndAnUnknownAgent() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000202");
        Activity a = open(AnchorAuthorityExamineActivity.class);
        // Each submit mends the previous fault and meets the next check: empty name, then a
        // 17-digit ID number, then no photo, then an unknown agent.
        fill(a, "", "13900000202", "", "110101199001011237");
        click(a, R.id.btn_authority_submit);
        assertTrue(toasted("请输入真实姓名"));
        fill(a, "王五", "13900000202", "", "11010119900101123");
        click(a, R.id.btn_authority_submit);
        assertTrue(toasted("请输入正确的身份证号"));
        fill(a, "王五", "13900000202", "", "110101199001011237");
        click(a, R.id.btn_authority_submit);
        assertTrue(toasted("请上传认证照片"));
        pickAndCrop(a);
        fill(a, "王五", "13900000202", "999", "110101199001011237");
        click(a, R.id.btn_authority_submit);
        assertTrue(AppRun.idleUntil(() -> toasted("经纪人不存在"), 5000));
        // The server's refusal keeps the form open and leaves the user's audit type at 1.
        assertFalse(a.isFinishing());
        assertEquals(1, user.auditType);
    }

    @Test
    public void failedAuditShowsTheReasonAndApplyAgainOpensTheForm() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000203");
        // The user is preset to audit type 4 with a reason, so the go-live button leads to
        // AnchorSubmitActivity instead of the form.
        user.auditType = 4;
        user.auditReason = "照片不清晰";
        Activity main = open(LiveMainActivity.class);
        click(main, R.id.live_main_go_live);
        Intent next = AppRun.nextStarted(main, 5000);
        assertEquals(AnchorSubmitActivity.class.getName(), next.getComponent().getClassName());
        Activity submit = AppRun.open(next);
        assertEquals("照片不清晰", text(submit, R.id.tv_submit_reason));
        click(submit, R.id.btn_apply_again);
        assertEquals(AnchorAuthorityExamineActivity.class.getName(),
                AppRun.nextStarted(submit, 1000).getComponent().getClassName());
        // Applying again opens the form and closes the reason page.
        assertTrue(submit.isFinishing());
    }
}
