/*
 * Fetches app-wide data: the global config list, the start page list and the new version check.
 * Each method builds a request bean and sends it through exeRequest, and the result comes back
 * through the ResultCallback.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.QueryGlobalConfigListReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryStartPageListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCheckNewVersionReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

import java.util.ArrayList;

public class SystemApi extends BaseModelApi {


    public void queryGlobalConfigList(ResultCallback callback) {
        String url = "/universal/queryglobalconfiglist";
        // The list stays empty, so the request names no config IDs; only the business id from
        // UserInfoManager is sent with it.
        ArrayList<Integer> configIDs = new ArrayList<>();
        QueryGlobalConfigListReq req = new QueryGlobalConfigListReq(configIDs, UserInfoManager.getBusinessId());
        exeRequest(url, req, callback);
    }

    public void queryStartPageList(ResultCallback callback) {
        String url = "/universal/querystartpagelist";
        QueryStartPageListReq req = new QueryStartPageListReq();
        exeRequest(url, req, callback);
    }


    /**
     * 检查有没有新版本
     */
    public void checkNewVersion(ResultCallback callback) {
        String url = "/universal/checknewversion";
        // The version check is keyed by the same business id.
        STCheckNewVersionReq req = new STCheckNewVersionReq(UserInfoManager.getBusinessId());
        exeRequest(url, req, callback);
    }


}
