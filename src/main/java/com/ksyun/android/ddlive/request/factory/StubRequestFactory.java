/*
 * Implements BaseRequestFactory without building anything: createRequest returns null for every
 * input, and init only creates an OkHttpClient kept in a field.
 */
package com.ksyun.android.ddlive.request.factory;

import okhttp3.OkHttpClient;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.net.factory.BaseRequestFactory;
import com.ksyun.android.ddlive.net.request.HttpConfig;
import com.ksyun.android.ddlive.request.model.RequestInfo;

import org.json.JSONObject;

public class StubRequestFactory implements BaseRequestFactory {
    private OkHttpClient httpStack;
    public StubRequestFactory(HttpConfig httpConfig){}
    @Override
    public JsonRequest<JSONObject> createRequest(RequestInfo requestInfo, ResultCallback callback) {
        // Callers get null back, so no request is queued and the callback is never called.
        return null;
    }

    @Override
    public void init() {
        httpStack = new OkHttpClient();
    }
}
