package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
