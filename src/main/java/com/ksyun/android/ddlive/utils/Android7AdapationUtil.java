package com.ksyun.android.ddlive.utils;

import android.os.Build;

/**
 * Android 7 (N) changed how files are shared with other apps.
 */
public class Android7AdapationUtil {
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
