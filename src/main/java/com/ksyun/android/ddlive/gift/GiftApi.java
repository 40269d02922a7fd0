/*
 * Sends a gift to a user and fetches the gift catalogue, each through exeRequestWithCookie with
 * the caller's ResultCallback.
 */
package com.ksyun.android.ddlive.gift;

import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.bean.protocol.request.QueryGiftListReq;
import com.ksyun.android.ddlive.bean.protocol.request.SendGiftReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class GiftApi extends BaseModelApi {

    public static void sendGift(int giftNum, int giftID, int recvUserID, ResultCallback listener) {
        String url = "/gift/sendgift";
        // The count, gift id and receiving user id go into one request bean.
        exeRequestWithCookie(url, new SendGiftReq(giftNum, giftID, recvUserID), listener);
    }

    /**
     * 查询礼品列表
     */
    public static void queryGiftList(ResultCallback callback) {
        String url = "/gift/querygiftlist";
        QueryGiftListReq req = new QueryGiftListReq();
        exeRequestWithCookie(url, req, callback);
    }


}
