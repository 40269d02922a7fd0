package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.KsyunLiveConfiguration;
import com.ksyun.android.ddlive.sdk.enterance.EntranceActivity;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import stubserver.ApiServer;

/**
 * The program's start (README: ./start): the stub server, then the real Application, then the
 * launcher (or the Activity named by -Dlaunch=CLASS), following each screen it opens; prints the texts
 * on each screen and writes a PNG of it under target/screens/; -DsignedIn=true signs a new user in
 * first. Run only on request (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stub API server: " + AppRun.server().baseUrl());
        if (Boolean.getBoolean("signedIn")) System.out.println("signed in as " + AppRun.signIn("13900000000").openId);
        String name = System.getProperty("launch", "");
        if (name.isEmpty()) name = "com.ksyun.android.ddlive.ui.enterance.view.SplashActivity";
        if (name.equals(EntranceActivity.class.getName())) {
            // The SDK's entrance is started by a host app: its part, as in the README, with a token
            // that the stub server issued for a user of its own.
            ApiServer.User user = AppRun.server().createUser("13900000001", "secret", "user0001");
            KsyunLiveClient.setClientConfiguration(new KsyunLiveConfiguration.Builder()
                    .setToken(AppRun.server().issueCookie(user))
                    .setClientUserInfo(new KsyunClientUserInfo("host name", AppRun.server().baseUrl() + "/static/avatar.png", 1,
                            Collections.singletonList(-1)))
                    .setLeaveLiveListener((activity, status, body) -> activity.finish())
                    .build());
        }
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        for (int hop = 0; intent != null && hop < 4; hop++) {
            Activity screen = AppRun.open(intent);
            AppRun.idleUntil(() -> false, 1500);
            File png = AppRun.screenshot(screen, new File("target/screens/" + screen.getClass().getSimpleName() + ".png"));
            System.out.println("== " + screen.getClass().getName() + " (" + png + ")");
            System.out.print(AppRun.texts(screen));
            intent = AppRun.nextStarted(screen, 3000);
        }
    }
}
