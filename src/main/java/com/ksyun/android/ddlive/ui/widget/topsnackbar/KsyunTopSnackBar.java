package com.ksyun.android.ddlive.ui.widget.topsnackbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message across the top of the screen. It needs no view of an activity, so it can be
 * shown with the application context from presenters and services.
 */
public class KsyunTopSnackBar {
    private static final int LONG_THRESHOLD_MS = 3000;

    private final Toast toast;

    private KsyunTopSnackBar(Toast toast) {
        this.toast = toast;
    }

    /**
     * @param durationMs how long to show it; 3000 ms and more show it long, less show it short
     */
    public static KsyunTopSnackBar make(Context context, String text, int durationMs) {
        Toast toast = Toast.makeText(context, text,
                durationMs >= LONG_THRESHOLD_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        return new KsyunTopSnackBar(toast);
    }

    public void show() {
        toast.show();
    }
}
