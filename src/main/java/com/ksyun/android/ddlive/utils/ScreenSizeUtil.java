/*
 * Caches the display width in pixels in a static field, filled by initScreenSize or lazily by
 * getScreenWidth, and converts dp to pixels through Utils.dp2px.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, read once at start.
 */
public class ScreenSizeUtil {
    /**
     * Zero marks the width as not yet read.
     */
    private static int screenWidth;

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initScreenSize(context);
        }
        return screenWidth;
    }

    public static int dip2px(Context context, int dp) {
        return Utils.dp2px(context, dp);
    }
}
