/*
 * Drives the registration, profile, password-reset and agreement screens under Robolectric against
 * the shared stub server, reusing EntranceSignInTest's static helpers and its list of open
 * screens. Each flow types into fields and presses buttons, waits on the main looper for the
 * server's reply, then checks the toast, the next started screen, or what the stub recorded:
 * captchas, the user's phone, avatar, name and sex. The avatar test stands in for the gallery and
 * crop screens by answering their result requests and writing the cropped file itself.
 */
package com.ksyun.android.ddlive;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunGetbackPswActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.ServiceAgrementActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import com.karumi.dexter.Dexter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import stubserver.ApiServer;

import static com.ksyun.android.ddlive.EntranceSignInTest.pressAndWait;
import static com.ksyun.android.ddlive.EntranceSignInTest.open;
import static com.ksyun.android.ddlive.EntranceSignInTest.started;
import static com.ksyun.android.ddlive.EntranceSignInTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with a captcha, complete the profile, get back the password, read the agreement. */
@RunWith(RobolectricTestRunner.class)
public class EntranceRegisterTest {
    /**
     * Every test class in the JVM gets the same server from AppRun, so each test uses its own
     * phone number to stay apart from the others.
     */
    private final ApiServer server = AppRun.server();

    @After
    public void closeAll() {
        // Closes every screen opened through the shared open helper, so their late replies cannot
        // reach the next test.
        EntranceSignInTest.closeOpened();
    }

    @Test
    public void captchaAndPasswordRegisterThePhoneAndOpenTheProfile() {
        Activity register = open(KsyunRegisterActivity.class, null);
        type(register, R.id.et_phone, "13900000201");
        // Returns once the stub has counted another captcha request, plus a short pause for the
        // reply to be handled.
        pressAndWait(register, R.id.btn_send_verify, "/account/sendrecaptcha");
        String captcha = server.captchas.get("13900000201");
        assertNotNull("no captcha sent", captcha);

        // Picks a wrong code that is surely different from the real one: if the real code were
        // 123456, 654321 is typed instead.
        type(register, R.id.et_verification_code, captcha.equals("123456") ? "654321" : "123456");
        type(register, R.id.et_password, "newpass1");
        pressAndWait(register, R.id.btn_register, "/account/userregister");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_verification_code, captcha);
        // Plain click followed by started, which waits up to 10 s for the next screen instead of
        // counting calls.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(KsyunRegisterInfoActivity.class.getName(), started(register));
        // The user id that registration stored must belong to a stub user with the registered
        // phone.
        assertEquals("13900000201", server.user(UserInfoManager.getUserInfo().getUserId()).phone);
    }

    @Test
    public void profileTakesAvatarNicknameAndGenderThenOpensTheMainPage() throws Exception {
        ApiServer.User user = AppRun.signIn("13900000202");
        // Without a name the profile's nickname field starts empty, so the first submit is refused
        // with the nickname message.
        user.attrs.remove(ApiServer.ATTR_NAME);
        Application app = RuntimeEnvironment.getApplication();
        Activity profile = open(KsyunRegisterInfoActivity.class, null);
        profile.findViewById(R.id.btn_goLiveMain).performClick();
        assertEquals(profile.getString(R.string.register_info_nick_name_incorrect), ShadowToast.getTextOfLatestToast());

        // Dexter keeps the first Application of this JVM; a device has only one, so give it this test's.
        Field dexter = Dexter.class.getDeclaredField("instance");
        // Dexter keeps its instance in a static field, so reflection clears it before initialize
        // binds this test's Application.
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(app);
        // Grants the permissions on the shadow application, so that permission checks for them
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        profile.findViewById(R.id.iv_showheadimage).performClick();
        // The avatar tap opens a popup window; its album entry starts the picker.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photoalbum).performClick();
        // Building the permission screen lets Dexter's request run to an end, after which the
        // profile asks for the gallery.
        open(shadowOf(app).getNextStartedActivity()); // Dexter's permission screen
        ShadowActivity.IntentForResult gallery = nextForResult(profile);
        File picked = new File(app.getCacheDir(), "picked.png");
        // Fixed bytes that the crop file gets below; the stored avatar is compared against them
        // byte for byte.
        byte[] image = new byte[2048];
        Arrays.fill(image, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(image);
        }
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = nextForResult(profile);
        // A gallery result is expected to lead to the system crop action.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test writes the crop output itself to the file under the Ask folder of external
        // storage, where the test expects the app to look after cropping.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg"))) {
            out.write(image);
        }
        // An empty data intent is enough because the app reads the crop from that file.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload and the profile update happen in the background, so the wait lasts up to 20 s
        // until the stub has an avatar attribute.
        assertTrue("avatar not stored", AppRun.idleUntil(() -> user.attrs.containsKey(ApiServer.ATTR_AVATAR), 20000));
        try (InputStream in = new URL(user.attrs.get(ApiServer.ATTR_AVATAR).getAsString()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }

        type(profile, R.id.et_nickname, "小明");
        // Choosing the woman icon is expected to store sex 2.
        profile.findViewById(R.id.iv_woman).performClick();
        profile.findViewById(R.id.btn_goLiveMain).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(profile));
        assertEquals("小明", user.attrs.get(ApiServer.ATTR_NAME).getAsString());
        assertEquals(2, user.attrs.get(ApiServer.ATTR_SEX).getAsInt());
    }

    @Test
    public void newPasswordReplacesTheOldOneAtLogin() {
        server.createUser("13900000203", "oldpass1", "carl");
        // The PHONENUM extra fills in the phone, so only the captcha and the new password are
        // typed.
        Activity reset = open(KsyunGetbackPswActivity.class, new Intent().putExtra("PHONENUM", "13900000203"));
        pressAndWait(reset, R.id.btn_send_verify, "/account/sendrecaptcha");
        type(reset, R.id.et_verification_code, server.captchas.get("13900000203"));
        type(reset, R.id.et_password, "newpass2");
        reset.findViewById(R.id.btn_login).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(reset));

        // A new login screen shows that the server changed the password and not just the app's
        // local state.
        Activity login = open(LoginNewActivity.class, null);
        type(login, R.id.et_phone, "13900000203");
        type(login, R.id.et_password, "oldpass1");
        pressAndWait(login, R.id.btn_login, "/account/userlogin");
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "newpass2");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(login));
    }

    @Test
    public void unknownPhoneAsksToRegisterInsteadOfSendingACode() {
        Activity reset = open(KsyunGetbackPswActivity.class, null);
        type(reset, R.id.et_phone, "13900000204");
        pressAndWait(reset, R.id.btn_send_verify, "/account/sendrecaptcha");
        // An unknown phone must not get a code; the stub recorded none.
        assertNull(server.captchas.get("13900000204"));
        // The right button of the dialog offers registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertEquals(KsyunRegisterActivity.class.getName(), started(reset));
    }

    @Test
    public void agreementLinkShowsTheAgreementPage() throws Exception {
        Activity register = open(KsyunRegisterActivity.class, null);
        register.findViewById(R.id.user_license_service_agreement).performClick();
        Intent next = AppRun.nextStarted(register, 1000);
        assertEquals(ServiceAgrementActivity.class.getName(), next.getComponent().getClassName());
        Activity agreement = open(next);
        // The WebView's last loaded URL is what the agreement screen shows.
        String url = shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        // Only the content type's prefix is checked, so a charset parameter after it still passes.
        assertTrue(page.getContentType().startsWith("text/html"));
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Waits up to 5 s, since the start may follow a reply or permission callback on the main
        // looper.
        AppRun.idleUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null, 5000);
        assertNotNull("no screen opened for a result", r[0]);
        // Removing the start from the plain queue as well keeps later started or nextStarted calls
        // from returning it.
        shadowOf(a).getNextStartedActivity(); // the same start, in the list of plain starts
        return r[0];
    }
}
