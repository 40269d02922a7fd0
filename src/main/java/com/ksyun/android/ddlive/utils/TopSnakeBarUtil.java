/*
 * Shows a message for two seconds as a top snack bar, built from the given view's context or,
 * without a view, from the application context.
 */
package com.ksyun.android.ddlive.utils;

import android.view.View;

import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.widget.topsnackbar.KsyunTopSnackBar;

/**
 * Shows a short message at the top of the screen through KsyunTopSnackBar.
 */
public class TopSnakeBarUtil {
    private static final int DURATION_MS = 2000;

    public static void showSnakeBar(String message, View view) {
        // A null view falls back to the application context.
        KsyunTopSnackBar.make(view != null ? view.getContext() : KsyunLiveClient.sApplicationContext,
                message, DURATION_MS).show();
    }

    public static void showSnakeBar(String message) {
        KsyunTopSnackBar.make(KsyunLiveClient.sApplicationContext, message, DURATION_MS).show();
    }
}
