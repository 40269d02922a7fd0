/*
 * Queries one page of the recommendation list. Because the method implements GiftSender.send, any
 * code holding a GiftSender reference to this object triggers this query, with the page, page size
 * and sex arguments going into the request unchanged.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.model.base.GiftSender;
import com.ksyun.android.ddlive.bean.protocol.request.QueryRecommendListReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class RecommendApi extends BaseModelApi implements GiftSender{

    @Override
    public void send(int userId, int platform, int page, int pageSize, int sex, ResultCallback resultCallback) {
        QueryRecommendListReq req = new QueryRecommendListReq(userId, platform, page, pageSize, sex);
        exeRequestWithCookie("/recommend/queryrecommendlist", req, resultCallback);
    }
}
