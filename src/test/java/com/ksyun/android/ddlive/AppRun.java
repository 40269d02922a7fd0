package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app the way a user meets it: against the stub API server, on Robolectric's main looper. */
public final class AppRun {
    private static ApiServer server;
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    private AppRun() {
    }

    /** The stub server of this JVM, started once on a free port; the app is pointed at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ddlive.server", server.baseUrl());
        }
        return server;
    }

    /** A new user of the stub server, signed in on this app as a log-in leaves it (cookie, user id). */
    public static ApiServer.User signIn(String phone) {
        ApiServer.User user = server().createUser(phone, "secret", "user" + phone.substring(phone.length() - 4));
        UserInfoManager.setCookie(server().issueCookie(user));
        UserInfoManager.getUserInfo().setUserId(user.openId);
        return user;
    }

    /** Runs the main looper until the condition holds (replies of the server arrive on it). */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The Activity that the given one has started since, waiting for it up to the given time. */
    public static Intent nextStarted(Activity from, long millis) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Creates, starts and resumes the Activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Closes the screens that open() opened, so that none of them answers a later test's events. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The texts of the visible text views on the Activity's screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.append('[').append(((TextView) v).getHint()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the Activity's window into a PNG (needs Robolectric's native graphics mode). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
