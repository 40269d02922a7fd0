/*
 * Builds JSON GET and POST requests against the app server and hands them to the RequestFactory
 * singleton, which creates them through its current provider. Each URL is serverHost followed by
 * the given path. Headers, the POST body and GET params pass through to the request builders.
 */
package com.ksyun.android.ddlive.net.request;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.request.model.BodyRequestBuilder;
import com.ksyun.android.ddlive.request.model.BodyRequestInfo;
import com.ksyun.android.ddlive.request.model.GetRequestBuilder;
import com.ksyun.android.ddlive.request.model.GetRequestInfo;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequestUtil {
    /**
     * Captured once when the class loads, and every request reuses it. For example, host H with
     * path /user/info gives the URL H/user/info.
     */
    private static final String serverHost = BaseModelApi.getServerHost();



    public static JsonRequest<JSONObject> postJson(String urlApi, String raw, Map<String, String> headers, ResultCallback callback) {

        // The builder receives the factory's provider. That provider is null when the configured
        // retry count is outside 0 to 2.
        BodyRequestInfo requestInfo = new BodyRequestBuilder(RequestFactory.getInstance().getProvider())
                .withMethod("POST")
                .withUrl(serverHost + urlApi)
                .withBody(raw)
                .withHeaders(headers)
                .build();
        LogUtil.d("KsvcHttpUtil", "url: " + serverHost + urlApi);
        LogUtil.d("KsvcHttpUtil", "raw-content: " + raw);
        // Headers are optional. A null map skips the header dump; otherwise each entry is logged
        // as a key and value pair.
        if (headers != null) {
            LogUtil.d("KsvcHttpUtil", "headers: begin");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                LogUtil.d("KsvcHttpUtil", "key:" + entry.getKey() + " value:" + entry.getValue());
            }
            LogUtil.d("KsvcHttpUtil", "headers: end");
        }
        return RequestFactory.getInstance().createRequest(requestInfo, callback);
    }

    public static JsonRequest<JSONObject> getJson(String urlApi, Map<String, String> params, Map<String, String> headers,
                                                  ResultCallback callback) {
        // Unlike postJson, GET requests are not logged.
        GetRequestInfo getRequestInfo = new GetRequestBuilder(RequestFactory.getInstance().getProvider())
                .withMethod("GET")
                .withUrl(serverHost + urlApi)
                .withParams(params)
                .withHeaders(headers)
                .build();
        return RequestFactory.getInstance().createRequest(getRequestInfo, callback);
    }
}
