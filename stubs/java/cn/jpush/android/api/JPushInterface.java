// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): plain stand-in, no push service
// runs here, so these calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
