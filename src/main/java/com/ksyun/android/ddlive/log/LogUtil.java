package com.ksyun.android.ddlive.log;

import android.util.Log;

import com.ksyun.android.ddlive.config.ModuleConfigManager;

/**
 * The app's log. It writes from the start; init() then applies the module configuration's
 * logging switch.
 */
public class LogUtil {
    private static boolean enabled = true;

    public static void init() {
        enabled = ModuleConfigManager.isLoggingEnabled();
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
