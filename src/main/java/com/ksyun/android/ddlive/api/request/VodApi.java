/*
 * Lists recorded videos, either all of them ordered by a sort code or the caller's own, whose
 * request carries no user id, and deletes one recording by its cloud file id. Every method hands
 * its request bean, path and callback to the inherited exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.STDelMyVodReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetMyVodListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STGetVodListReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class VodApi extends BaseModelApi {

    //获取点播列表
    public void getVodList(int sort, int start, int count, ResultCallback resultCallback) {
        STGetVodListReq req = new STGetVodListReq(sort, start, count);
        exeRequestWithCookie("/vod/getvodlist", req, resultCallback);
    }

    //获取我的点播列表
    public void getMyVodList(int start, int count, ResultCallback resultCallback) {
        STGetMyVodListReq req = new STGetMyVodListReq(start, count);
        exeRequestWithCookie("/vod/getmyvodlist", req, resultCallback);
    }

    //删除我的点播
    public void delMyVod(int cloudfileId, ResultCallback resultCallback) {
        STDelMyVodReq req = new STDelMyVodReq(cloudfileId);
        exeRequestWithCookie("/vod/delmyvod", req, resultCallback);
    }
}
