/*
 * Issues message-sync and homepage-info queries; each method builds its request bean and passes it
 * with an endpoint path and the caller's callback to the inherited exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.QueryHomepageInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSyncMessageReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class HomeMessageApi extends BaseModelApi{


    //同步消息
    public void syncMessage(int userId, String cookie, ResultCallback resultCallback) {
        // The cookie string is carried inside the request body next to the user id.
        STSyncMessageReq req = new STSyncMessageReq(userId, cookie);
        exeRequestWithCookie("/message/syncmessage", req, resultCallback);
    }

    //查询主页面信息
    public void queryHomepageInfo(int userId, ResultCallback resultCallback) {
        QueryHomepageInfoReq req = new QueryHomepageInfoReq(userId);
        exeRequestWithCookie("/homepage/queryhomepageinfo", req, resultCallback);
    }
}
