package com.ksyun.android.ddlive.player.listener;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Measures how long the player page is watched: start marks the beginning (a second start while
 * running is ignored), stop logs the time watched and resets.
 */
public class PlayerTimer {
    private static final String TAG = "PlayerTimer";
    private static long startedAt = -1;

    public static synchronized void start(Context context) {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void stop() {
        if (startedAt >= 0) {
            Log.d(TAG, "watched " + (SystemClock.elapsedRealtime() - startedAt) / 1000 + " s");
            startedAt = -1;
        }
    }
}
