/*
 * Implements BaseRequestFactory on a plain Volley queue that init creates from KsyunLiveClient's
 * application context with Volley's default network stack.
 */
package com.ksyun.android.ddlive.request.factory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.net.factory.BaseRequestFactory;
import com.ksyun.android.ddlive.net.request.HttpConfig;
import com.ksyun.android.ddlive.request.model.RequestInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import org.json.JSONObject;

public class VolleyRequestFactory implements BaseRequestFactory {

    private RequestQueue requestQueue;

    public VolleyRequestFactory(HttpConfig httpConfig){
    }

    @Override
    public JsonRequest<JSONObject> createRequest(RequestInfo requestInfo, ResultCallback callback) {
        // Returns null for every input, so nothing is ever added to the queue and the callback is
        // not called.
        return null;
    }

    @Override
    public void init() {
        requestQueue = Volley.newRequestQueue(KsyunLiveClient.sApplicationContext);
    }
}
