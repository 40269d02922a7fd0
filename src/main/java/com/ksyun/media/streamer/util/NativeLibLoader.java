package com.ksyun.media.streamer.util;

import android.util.Log;

/**
 * Loads the streamer's native library once per process. Without the library (e.g. on a desktop
 * JVM) loading is logged and skipped; the native methods then fail when they are called.
 */
public class NativeLibLoader {
    private static final String TAG = "NativeLibLoader";
    private static boolean loaded = false;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            System.loadLibrary("ksystreamer");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "native library not available: " + e.getMessage());
        }
    }
}
