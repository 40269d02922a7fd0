/*
 * Robolectric tests of the app's entry screens against the stub API server. They cover the splash
 * showing a stored start-page image before it moves on to the main page, the start page getting a
 * new IM token when none is stored, and a cookie the server rejects sending the user to the login
 * screen. Each test signs in its own phone number. It opens screens through
 * EntranceSignInTest.open and reads the screen each one started through started. closeAll calls
 * EntranceSignInTest.closeOpened after every test.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.service.WorkerService;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.enterance.view.SplashActivity;
import com.ksyun.android.ddlive.ui.enterance.view.StartPageActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.ApiServer;

import static com.ksyun.android.ddlive.EntranceSignInTest.open;
import static com.ksyun.android.ddlive.EntranceSignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash with its start-page image, the start page with the IM sign-in, and a forced login. */
@RunWith(RobolectricTestRunner.class)
public class EntranceStartTest {
    private final ApiServer server = AppRun.server();

    @After
    public void closeAll() {
        // Runs after each test, so screens a test opened are handled before the next test begins.
        EntranceSignInTest.closeOpened();
    }

    @Test
    public void splashShowsTheStartPageTheMainPageStoredThenOpensTheMainPage() throws Exception {
        AppRun.signIn("13700000301");
        // Server times are in seconds; the page runs from a minute ago to an hour ahead, so it is
        // current whenever the splash checks it.
        long now = System.currentTimeMillis() / 1000;
        server.addStartPage(now - 60, now + 3600);
        // The app started its worker service at launch; it downloads the images the main page lists.
        Robolectric.buildService(WorkerService.class).create();
        open(LiveMainActivity.class, null);
        // Waits up to 10 s until the first stored page names a local image file with content, so
        // the splash has an image to show.
        assertTrue("no start page stored", AppRun.idleUntil(() -> {
            List<StartPageInfo> pages = DatabaseManager.getInstance().loadAll2(StartPageInfo.class);
            return !pages.isEmpty() && pages.get(0).getLocalImagePath() != null
                    && new File(pages.get(0).getLocalImagePath()).length() > 0;
        }, 10000));

        Activity splash = open(SplashActivity.class, null);
        // A condition that never holds just lets the main looper run for 500 ms.
        AppRun.idleUntil(() -> false, 500);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_start_page).getVisibility());
        // Nothing started yet means the splash is still holding the image instead of moving on.
        assertNull("the image was not kept up", shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LiveMainActivity.class.getName(), started(splash));
    }

    @Test
    public void startPageSignsInToTheImWithAServerToken() {
        ApiServer.User user = AppRun.signIn("13700000302");
        // With no stored token, the start page has to get one from the server.
        UserInfoManager.setToken(null);
        Activity start = open(StartPageActivity.class, null);
        assertEquals(LiveMainActivity.class.getName(), started(start));
        assertTrue(AppRun.idleUntil(() -> UserInfoManager.getToken().startsWith("im-" + user.openId + "-"), 5000));
        // The static jumpType is expected to be 1 after this path, against 2 after the forced
        // login below.
        assertEquals(1, StartPageActivity.jumpType);
    }

    @Test
    public void aCookieTheServerRejectsForcesTheLoginScreen() {
        AppRun.signIn("13700000303");
        UserInfoManager.setCookie("expired-cookie");
        Activity main = open(LiveMainActivity.class, null);
        assertEquals(LoginNewActivity.class.getName(), started(main));
        assertEquals(2, StartPageActivity.jumpType);
        // The rejected cookie is expected to be cleared to an empty string, not left in place.
        assertEquals("", UserInfoManager.getCookie());
    }
}
