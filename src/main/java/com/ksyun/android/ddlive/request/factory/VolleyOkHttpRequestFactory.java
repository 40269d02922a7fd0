/*
 * Builds Volley JSON requests from RequestInfo objects, puts them on a Volley queue running over
 * OkHttp, and passes each outcome to a ResultCallback. init must run before createRequest, because
 * createRequest adds to the queue that init creates. createRequest picks the request kind from the
 * RequestInfo subtype, attaches a retry policy taken from the HttpConfig given at construction,
 * queues the request and returns it. On success the parsed JSONObject goes to onSuccess; on
 * failure an HttpResult goes to onFailure.
 */
package com.ksyun.android.ddlive.request.factory;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.net.json.FormJsonRequest;
import com.ksyun.android.ddlive.net.factory.BaseRequestFactory;
import com.ksyun.android.ddlive.net.request.HttpConfig;
import com.ksyun.android.ddlive.request.model.BodyRequestInfo;
import com.ksyun.android.ddlive.request.model.GetRequestInfo;
import com.ksyun.android.ddlive.request.model.GzipJsonRequest;
import com.ksyun.android.ddlive.request.model.RequestInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyOkHttpRequestFactory implements BaseRequestFactory {

    /**
     * Null until init runs; createRequest adds to it whenever it builds a request.
     */
    private RequestQueue requestQueue;
    private HttpConfig config;

    // Appends params to the url; returns only the query part when isQuery is set. With no params the
    // url is returned as it is, or "" for the query part
    private String buildUrl(String url, Map<String, String> params, boolean isQuery) {
        Uri uri;
        if (params != null && params.size() > 0) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            uri = uriBuilder.build();
            if (!isQuery) {
                return uri.toString();
            }
            return uri.getQuery();
        }
        return isQuery ? "" : url;
    }

    public VolleyOkHttpRequestFactory(HttpConfig httpConfig){
        config = httpConfig;
    }

    @Override
    public JsonRequest<JSONObject> createRequest(final RequestInfo requestInfo, final ResultCallback callback) {

        JsonRequest<JSONObject> request = null;

        if (requestInfo instanceof GetRequestInfo) {
            // GET with params appended to the url; the (JSONObject) null cast selects the
            // constructor overload and means no request body.
            request = new JsonObjectRequest(Request.Method.GET, buildUrl(requestInfo.getUrl(), requestInfo.getParams(), false), (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onSuccess(response);
                    LogUtil.d("VolleyWithOkHttp", response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HttpResult httpResult;
                    // Failures without an HTTP response, such as timeouts or connection errors,
                    // have no networkResponse and are reported with status -1 and no data or
                    // headers.
                    if (error.networkResponse != null) {
                        httpResult = new HttpResult(error.networkResponse.statusCode, error.networkResponse.data, error.networkResponse.headers);
                    } else {
                        httpResult = new HttpResult(-1, null, null);
                    }
                    callback.onFailure(httpResult);
                    LogUtil.d("VolleyWithOkHttp", error.toString());
                }
            }) {
                // Headers and tag come from the RequestInfo when Volley asks for them, so the tag
                // can be used to cancel requests through the queue.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return requestInfo.getHeaders();
                }

                @Override
                public Object getTag() {
                    return requestInfo.getTag();
                }
            };
        } else if (requestInfo instanceof BodyRequestInfo) {

            String body = ((BodyRequestInfo) requestInfo).getBody();
            // A null or empty body falls through to the form branch, which sends the params
            // instead.
            if (!TextUtils.isEmpty(body)) {

                JSONObject jsonObj = null;

                // A body that is not valid JSON yields null: nothing is queued and the callback is
                // never invoked.
                try {
                    jsonObj = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return request;
                }

                // POST whose body is the parsed JSON serialized again; a gzip-encoded response is
                // inflated by GzipJsonRequest.
                request = new GzipJsonRequest(Request.Method.POST, requestInfo.getUrl(), jsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        callback.onSuccess(response);
                        LogUtil.d("VolleyWithOkHttp", response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HttpResult httpResult;
                        if (error.networkResponse != null) {
                            httpResult = new HttpResult(error.networkResponse.statusCode, error.networkResponse.data, error.networkResponse.headers);
                        } else {
                            httpResult = new HttpResult(-1, null, null);
                        }
                        callback.onFailure(httpResult);
                        LogUtil.e("VolleyWithOkHttp", error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return requestInfo.getHeaders();

                    }

                    @Override
                    public Object getTag() {
                        return requestInfo.getTag();
                    }
                };
            } else {

                // POST carrying the plain url plus the params rendered as a query string; this
                // request overrides neither getHeaders nor getTag, so the RequestInfo's headers
                // and tag are not applied.
                request = new FormJsonRequest(Request.Method.POST, requestInfo.getUrl(), buildUrl(requestInfo.getUrl(), requestInfo.getParams(), true), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        LogUtil.d("VolleyWithOkHttp", response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HttpResult httpResult;
                        if (error.networkResponse != null) {
                            httpResult = new HttpResult(error.networkResponse.statusCode, error.networkResponse.data, error.networkResponse.headers);
                        } else {
                            httpResult = new HttpResult(-1, null, null);
                        }
                        callback.onFailure(httpResult);
                        LogUtil.d("VolleyWithOkHttp", error.toString());
                    }
                });
            }
        }
        // A null request, from another RequestInfo subtype or a bad JSON body, is returned without
        // being queued.
        if (request != null) {
            // 设置重连,次数,间隔,
            request.setRetryPolicy(new DefaultRetryPolicy(config.getConnectTimeout(), config.getCacheMode(), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding to the queue starts the request; with init not yet called the queue is null
            // and this throws.
            requestQueue.add(request);
        }
        return request;
    }

    @Override
    public void init() {

        // Builds the queue over an OkHttpStack wrapping a new OkHttpClient, using the application
        // context held by KsyunLiveClient, which must already be set.
        requestQueue = Volley.newRequestQueue(KsyunLiveClient.sApplicationContext, new OkHttpStack(new OkHttpClient()));
    }
}
