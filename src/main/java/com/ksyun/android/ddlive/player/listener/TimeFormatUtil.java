package com.ksyun.android.ddlive.player.listener;

import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Time text for the player pages and window checks. The int unit argument says what the time is
 * given in: 1 milliseconds, 2 seconds.
 */
public class TimeFormatUtil {

    /** "HH:mm:ss", e.g. 3723000 ms (unit 1) gives "01:02:03". */
    public static String formatDuration(long time, int unit) {
        long seconds = unit == 1 ? time / 1000 : time;
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String format(long time, int unit) {
        return formatDuration(time, unit);
    }

    public static String formatTime(long time, int unit) {
        return formatDuration(time, unit);
    }

    public static boolean isFullScreen(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** 1 when the screen is turned sideways (90 or 270 degrees), else 0. */
    public static int getScreenOrientation(Window window) {
        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? 1 : 0;
    }
}
