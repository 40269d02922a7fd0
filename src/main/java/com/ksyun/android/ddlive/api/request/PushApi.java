/*
 * Registers the device's push channel ids with the server in a single call to the inherited
 * exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.BindPushReq;
import com.ksyun.android.ddlive.bean.push.BaiduPushIdInfo;
import com.ksyun.android.ddlive.bean.push.JPushIdInfo;
import com.ksyun.android.ddlive.bean.push.PushInfo;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class PushApi extends BaseModelApi {
    public void bindPush(int userId, int requestId, String baiduChannelId, String jpushChannelId, ResultCallback resultCallback) {
        BaiduPushIdInfo baiduPushIdInfo = new BaiduPushIdInfo(baiduChannelId);
        JPushIdInfo jPushIdInfo = new JPushIdInfo(jpushChannelId);

        // Both channel ids are nested: each is wrapped in its own holder, and those holders plus
        // the user and request ids go into one PushInfo, which the request bean wraps again.
        PushInfo pushInfo = new PushInfo(userId, requestId, baiduPushIdInfo, jPushIdInfo);
        BindPushReq req = new BindPushReq(pushInfo);

        exeRequestWithCookie("/message/bindpush", req, resultCallback);
    }
}
