// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** True when WeChat took the request. */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * WeChat's return into the app's entry Activity: hands WeChat's answer to the request it took
     * to the handler. False when no request is waiting for an answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
