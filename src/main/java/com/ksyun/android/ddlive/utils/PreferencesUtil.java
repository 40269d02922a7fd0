/*
 * Reads and writes the app's settings in one private preferences file. Each getter returns a
 * default when the key is absent. Each writer commits with apply, which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a write already sees
 * the new value.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

/**
 * The app's saved settings, in one preferences file. The calls without a Context use
 * KsyunLiveClient.sApplicationContext, so they work only after KsyunLiveClient.init.
 */
public class PreferencesUtil {
    private static final String PREFS_NAME = "ksyun_live_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(KsyunLiveClient.sApplicationContext);
    }

    public static String getString(String key) {
        // Absent keys read as "", so a missing value and a saved empty string look the same.
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Removes each key, whatever type its value has, in a single apply; passing no keys makes an
     * empty edit.
     */
    public static void removeString(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The boolean calls take a Context, so they do not depend on KsyunLiveClient.init having run.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
