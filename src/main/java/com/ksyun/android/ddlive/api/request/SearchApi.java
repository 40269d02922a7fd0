/*
 * Searches users by keyword, sending the keyword with start and count paging values unchanged to
 * the user-search endpoint through exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.STSearchUserListReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class SearchApi extends BaseModelApi{

    //搜索
    public void searchUserList(String keyword, int start, int count, ResultCallback resultCallback) {
        STSearchUserListReq req = new STSearchUserListReq(keyword, start, count);
        exeRequestWithCookie("/search/searchuserlist", req, resultCallback);
    }
}
