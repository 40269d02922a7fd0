/*
 * Requests the banner list by wrapping page type and client type in a request bean and posting it,
 * with the session cookie, to the banner endpoint.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.STQueryBannerListReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class BannerApi extends BaseModelApi {
    public void queryBannerList(int pageType,int clientType,ResultCallback callback){
        STQueryBannerListReq req=new STQueryBannerListReq(pageType,clientType);
        exeRequestWithCookie(QUERYBANNERLIST,req,callback);
    }

}
