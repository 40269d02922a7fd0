/*
 * Drives the login screens under Robolectric against the stub API server, with phone and password
 * on two screens and third-party platforms on the chooser. The static helpers open, type,
 * pressAndWait and started are also used by EntranceRegisterTest: open records each controller in
 * one static list, and closeOpened, which runs after every test, destroys those screens.
 * pressAndWait decides that a reply has arrived by seeing the stub's call count for a path go up.
 * Assertions check the started screen, the latest toast or dialog, and the session or users the
 * stub holds.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunLoginActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterActivity;
import com.ksyun.android.ddlive.ui.enterance.view.KsyunRegisterInfoActivity;
import com.ksyun.android.ddlive.ui.enterance.view.LoginActivity;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by phone on both login screens, and through a third-party platform on the chooser. */
@RunWith(RobolectricTestRunner.class)
public class EntranceSignInTest {
    private final ApiServer server = AppRun.server();

    /**
     * Static, so screens opened by either test class end up in one list and are closed by
     * closeOpened.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen; closeAll ends it, so it can't answer later tests' server errors. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the activity, so its views and click handlers are
        // ready on return.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the intent names a class that is not an Activity.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @After
    public void closeAll() {
        closeOpened();
    }

    static void closeOpened() {
        // The condition is never true, so this always idles the main looper for the whole second
        // before the screens are torn down.
        AppRun.idleUntil(() -> false, 1000); // lets the replies still on their way arrive
        // Destroying the screens detaches them, so replies that arrive later have no live screen
        // to change.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses the view and runs the main looper until the server's reply has been handled. */
    static void pressAndWait(Activity a, int id, String path) {
        // The count is read before the click, so only a request caused by this press raises it.
        int before = AppRun.server().calls(path);
        a.findViewById(id).performClick();
        // Waits up to 10 s and does not report a timeout; the caller's following assertion
        // decides.
        AppRun.idleUntil(() -> AppRun.server().calls(path) > before, 10000);
        // The call is counted when the request reaches the server, before the app has handled the
        // reply, so 300 ms more lets the toast or dialog appear.
        AppRun.idleUntil(() -> false, 300);
    }

    static String started(Activity from) {
        // Waits up to 10 s for a started screen.
        Intent next = AppRun.nextStarted(from, 10000);
        assertNotNull("no screen opened", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void phoneAndPasswordOpenTheMainPageWithTheSessionStored() {
        ApiServer.User user = server.createUser("13800000101", "secret1", "ann");
        // Clearing the cookie first means a non-empty cookie afterwards can only come from this
        // login.
        UserInfoManager.setCookie(null);
        Activity login = open(LoginNewActivity.class, null);
        type(login, R.id.et_phone, "13800000101");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(LiveMainActivity.class.getName(), started(login));
        assertEquals(user.openId, UserInfoManager.getUserInfo().getUserId());
        assertTrue(UserInfoManager.getCookie().length() > 0);
    }

    @Test
    public void emptyPhoneIsRefusedWithoutAskingTheServer() {
        Activity login = open(LoginNewActivity.class, null);
        type(login, R.id.et_password, "secret1");
        // Reads the call count before the press, so an unchanged count afterwards proves no login
        // request was sent.
        int calls = server.calls("/account/userlogin");
        login.findViewById(R.id.btn_login).performClick();
        // A fixed 300 ms gives any request time to be counted before the count is compared.
        AppRun.idleUntil(() -> false, 300);
        assertEquals(calls, server.calls("/account/userlogin"));
        assertEquals(login.getString(R.string.register_phone_num_incorrect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorThenTheRightOneLogsIn() {
        server.createUser("13800000102", "secret2", "bob");
        Activity login = open(KsyunLoginActivity.class, null);
        type(login, R.id.et_phone, "13800000102");
        type(login, R.id.et_password, "wrong-pw");
        // The stub answers a wrong password with an error message, and the app is expected to show
        // that message in a toast.
        pressAndWait(login, R.id.btn_login, "/account/userlogin");
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(login));
    }

    @Test
    public void unknownPhoneOffersRegistrationWithThatPhone() {
        Activity login = open(KsyunLoginActivity.class, null);
        type(login, R.id.et_phone, "13800000103");
        type(login, R.id.et_password, "secret3");
        pressAndWait(login, R.id.btn_login, "/account/userlogin");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no register dialog", dialog);
        dialog.findViewById(R.id.btnRight).performClick();
        Intent next = AppRun.nextStarted(login, 2000);
        assertEquals(KsyunRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The register screen must receive the phone that was typed, under the phoneNumber extra.
        assertEquals("13800000103", next.getStringExtra("phoneNumber"));
    }

    @Test
    public void wechatSignInCompletesTheProfileOnceThenOpensTheMainPage() throws Exception {
        // Fills the platform's local record with an id, name and gender, which stands in for a
        // completed authorisation.
        PlatformDb wechat = ShareSDK.getPlatform(Wechat.NAME).getDb();
        wechat.put(PlatformDb.KEY_USER_ID, "wx-openid-1");
        wechat.put(PlatformDb.KEY_USER_NAME, "微信用户");
        // Gender f is expected to be stored as sex 2.
        wechat.put(PlatformDb.KEY_USER_GENDER, "f");
        // Counted first, so the end can check that two WeChat logins create exactly one user.
        int users = server.users().size();
        Activity chooser = open(LoginActivity.class, null);
        chooser.findViewById(R.id.login_wechat).performClick();
        Intent next = AppRun.nextStarted(chooser, 10000);
        assertEquals(KsyunRegisterInfoActivity.class.getName(), next.getComponent().getClassName());

        Activity profile = open(next);
        assertEquals("微信用户", ((EditText) profile.findViewById(R.id.et_nickname)).getText().toString());
        profile.findViewById(R.id.btn_goLiveMain).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(profile));
        ApiServer.User user = server.user(UserInfoManager.getUserInfo().getUserId());
        assertEquals("微信用户", user.attrs.get(ApiServer.ATTR_NAME).getAsString());
        assertEquals(2, user.attrs.get(ApiServer.ATTR_SEX).getAsInt());

        // The second login with the same id skips the profile step and goes straight to the main
        // page.
        chooser.findViewById(R.id.login_wechat).performClick();
        assertEquals(LiveMainActivity.class.getName(), started(chooser));
        assertEquals(users + 1, server.users().size());
    }

    @Test
    public void chooserOpensAccountLoginAndRegisterAndReportsAPlatformWithoutUser() {
        Activity chooser = open(LoginActivity.class, null);
        chooser.findViewById(R.id.tv_login).performClick();
        assertEquals(KsyunLoginActivity.class.getName(), started(chooser));
        chooser.findViewById(R.id.tv_register).performClick();
        assertEquals(KsyunRegisterActivity.class.getName(), started(chooser));

        // QQ has no stored record here, so the chooser reports a possible missing client.
        chooser.findViewById(R.id.login_qq).performClick();
        AppRun.idleUntil(() -> false, 300);
        assertEquals(chooser.getString(R.string.ksyun_login_have_problems_client_may_not_installed),
                ShadowToast.getTextOfLatestToast());
        // No screen may have been started for the failed platform.
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }
}
