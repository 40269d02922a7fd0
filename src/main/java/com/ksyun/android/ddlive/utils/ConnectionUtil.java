package com.ksyun.android.ddlive.utils;

import android.content.Context;

/**
 * Whether a network is connected; the check itself is Utils.isNetworkAvailable.
 */
public class ConnectionUtil {
    public static boolean isNetworkConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }
}
