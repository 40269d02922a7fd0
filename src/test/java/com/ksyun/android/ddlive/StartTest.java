/*
 * Tests the launch path against the shared stub server. Each test puts a cookie and a user id into
 * UserInfoManager, builds SplashActivity, and checks that the splash asked the server exactly once
 * for the cookie's state and once for the global config list before starting its next screen. A
 * cookie the server issued leads to LiveMainActivity, and any other cookie leads to
 * LoginNewActivity. Each test then opens that screen to check that it starts.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.langhua.LanghuaApplication;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The program's start: Application, launcher, cookie check at the server, the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Obtained once for the class from AppRun.server; its call counters keep counting across
     * tests.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    @After
    public void close() {
        AppRun.closeAll();
    }

    /**
     * Sets the state the splash reads, builds it, and returns the Intent it starts within 10000
     * ms. The first two asserts show that the Application is LanghuaApplication and that it was
     * handed to the SDK as its context.
     */
    private static Intent launch(String cookie, int openId) {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LanghuaApplication);
        assertSame(RuntimeEnvironment.getApplication(), KsyunLiveClient.sApplicationContext);
        UserInfoManager.setCookie(cookie);
        UserInfoManager.getUserInfo().setUserId(openId);
        // Baselines are read before the splash is built, so the "+1" asserts count only this
        // launch even though earlier tests called the same routes on the shared server.
        int checks = server.calls("/account/querycookiestat");
        int configs = server.calls("/universal/queryglobalconfiglist");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppRun.nextStarted(splash, 10000);
        assertEquals(checks + 1, server.calls("/account/querycookiestat"));
        assertEquals(configs + 1, server.calls("/universal/queryglobalconfiglist"));
        assertNotNull("the launcher opened no screen", next);
        return next;
    }

    @Test
    public void validCookieOpensTheMainPage() throws Exception {
        ApiServer.User user = server.createUser("13800000001", "secret", "anchor");
        // The user's openId serves as the user id that goes with the cookie.
        Intent next = launch(server.issueCookie(user), user.openId);
        assertEquals(LiveMainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppRun.open(next));
    }

    @Test
    public void cookieTheServerNeverIssuedOpensLogin() throws Exception {
        // Any id works here, because the server never issued this cookie.
        Intent next = launch("not-issued-by-the-server", 4242);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppRun.open(next));
    }
}
