// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a sign-in/pay service that
// cannot run here. The handle it makes stands for a device without WeChat: nothing is installed,
// no request is taken, so no payment is ever made, unless a test's own call to setWeChatPresent
// says otherwise (the test then hands the pay result to the app itself).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile boolean weChatPresent = false;

    /** For tests only: whether WeChat counts as installed and takes requests. */
    public static void setWeChatPresent(boolean present) {
        weChatPresent = present;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return weChatPresent;
            }

            @Override
            public boolean isWXAppInstalled() {
                return weChatPresent;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return weChatPresent;
            }
        };
    }
}
