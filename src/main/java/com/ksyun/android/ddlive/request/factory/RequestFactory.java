/*
 * Contract for turning a RequestInfo into a Volley JSON request that reports to a ResultCallback;
 * init prepares what the implementation needs first.
 */
package com.ksyun.android.ddlive.request.factory;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.request.model.RequestInfo;

import org.json.JSONObject;

/**
 * 封装请求
 */
public interface RequestFactory {
    JsonRequest<JSONObject> createRequest(RequestInfo requestInfo, ResultCallback callback);
    void init();
}
