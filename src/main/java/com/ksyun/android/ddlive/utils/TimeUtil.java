/*
 * Formats a timestamp with a SimpleDateFormat pattern in the default time zone, reading time as
 * seconds (multiplied by 1000) unless isMillis is true.
 */
package com.ksyun.android.ddlive.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String formatTime(long time, String pattern, boolean isMillis) {
        Date date = null;
        if (isMillis) {
            date = new Date(time);
        } else {
            date = new Date(time * 1000l);
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
