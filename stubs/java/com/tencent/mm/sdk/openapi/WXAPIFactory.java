// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a sign-in/pay service that
// cannot run here. The handle it makes stands for a device without WeChat: nothing is installed,
// no request is taken, so no payment is ever made, unless a test's own call to setWeChatPresent
// says otherwise. Even then WeChat answers a pay request "cancelled by the user" (errCode -2),
// unless a test's own call to setPayAnswer says otherwise; the answer reaches the app when WeChat
// returns into the app's entry Activity (the test opens it), which calls handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static volatile boolean weChatPresent = false;
    private static volatile int payAnswer = -2;
    /** The request WeChat (one app on the device) took and shows, not answered yet. */
    private static volatile BaseReq showing;

    /** For tests only: whether WeChat counts as installed and takes requests. */
    public static void setWeChatPresent(boolean present) {
        weChatPresent = present;
    }

    /** For tests only: the errCode WeChat answers the next requests with (0 = done, -2 = cancelled). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    /** For tests only: whether WeChat shows a request it took and has not answered yet. */
    public static boolean showsRequest() {
        return showing != null;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!weChatPresent) return false;
                showing = req;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return weChatPresent;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return weChatPresent;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (showing == null) return false;
                showing = null;
                BaseResp resp = new BaseResp();
                resp.errCode = payAnswer;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
