// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): plain stand-in, no push service
// runs here, so these calls do nothing. A payload is delivered the way the SDK does: a broadcast
// with ACTION_MESSAGE_RECEIVED carrying it in EXTRA_MESSAGE (a test sends it).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
