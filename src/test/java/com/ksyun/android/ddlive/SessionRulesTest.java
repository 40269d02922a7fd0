package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.ui.enterance.view.LoginNewActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the start rests on: the reply envelope's error 1010, and the local database. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void cookieRejectedByTheServerLogsOutToTheLoginScreen() {
        UserInfoManager.setCookie("expired-cookie");
        UserInfoManager.getUserInfo().setUserId(777);
        Activity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();

        Intent next = AppRun.nextStarted(main, 10000);

        assertNotNull("error 1010 opened no screen", next);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", UserInfoManager.getCookie());
    }

    @Test
    public void startPagesRoundTripThroughTheDatabase() {
        StartPageInfo page = new StartPageInfo();
        page.setId(7L);
        page.setImageUrl("http://127.0.0.1/start.png");
        page.setStartTime(100);
        page.setEndTime(200);
        page.setLocalImagePath("/data/start.png");
        DatabaseManager.getInstance().insertOrReplace2(page);

        List<StartPageInfo> pages = DatabaseManager.getInstance().loadAll2(StartPageInfo.class);
        assertEquals(1, pages.size());
        assertEquals("http://127.0.0.1/start.png", pages.get(0).getImageUrl());
        assertEquals(200, pages.get(0).getEndTime());
        assertEquals("/data/start.png", pages.get(0).getLocalImagePath());

        DatabaseManager.getInstance().deleteAllTables();
        assertTrue(DatabaseManager.getInstance().loadAll2(StartPageInfo.class).isEmpty());
    }
}
