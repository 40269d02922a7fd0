/*
 * Turns error numbers and codes into user-facing text from string resources, which the context
 * resolves in its locale. Each listed server number gets its own string, and any other number gets
 * a generic text that carries the number; streamer and IM errors always use one format with the
 * code filled in.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;

import com.ksyun.android.ddlive.R;

import io.rong.imlib.RongIMClient;

/**
 * Texts shown for errors: server error numbers (the same table as BaseResponse.failMsg), network
 * failure, streamer and IM errors.
 */
public class ErrorTypeUtil {

    public static String getErrorHint(Context context, int errNo) {
        // Only the exact numbers listed have their own text; any other value, including 0 or a
        // negative, falls to the default.
        switch (errNo) {
            case 501:
                return context.getString(R.string.error_hint_501);
            case 1000:
                return context.getString(R.string.error_hint_1000);
            case 1010:
                return context.getString(R.string.error_hint_1010);
            case 1020:
                return context.getString(R.string.error_hint_1020);
            case 1030:
                return context.getString(R.string.error_hint_1030);
            case 1040:
                return context.getString(R.string.error_hint_1040);
            case 1050:
                return context.getString(R.string.error_hint_1050);
            case 1060:
                return context.getString(R.string.error_hint_1060);
            case 1070:
                return context.getString(R.string.error_hint_1070);
            case 1150:
                return context.getString(R.string.error_hint_1150);
            case 1160:
                return context.getString(R.string.error_hint_1160);
            case 1180:
                return context.getString(R.string.error_hint_1180);
            case 1190:
                return context.getString(R.string.error_hint_1190);
            case 1220:
                return context.getString(R.string.error_hint_1220);
            default:
                // errNo is passed as a format argument, so the user still sees the number in the
                // generic text.
                return context.getString(R.string.error_hint_server, errNo);
        }
    }

    public static String getNetworkFailureHint(Context context) {
        return context.getString(R.string.error_hint_network);
    }

    public static String makeStreamerErrorMsg(Context context, int errorCode) {
        return context.getString(R.string.error_hint_streamer, errorCode);
    }

    public static String makeRongIMErrorMsg(Context context, RongIMClient.ErrorCode errorCode) {
        // String.valueOf gives the enum's text form, and gives "null" instead of throwing when
        // errorCode is null.
        return context.getString(R.string.error_hint_im, String.valueOf(errorCode));
    }
}
