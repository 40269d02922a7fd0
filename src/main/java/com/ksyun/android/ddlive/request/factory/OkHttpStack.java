/*
 * Runs each Volley request as one blocking OkHttp call and turns the OkHttp answer back into an
 * Apache HttpResponse, which is the form Volley's network layer reads. performRequest sets the
 * timeouts, merges the headers and sends the call. setMethod picks the verb, and body supplies the
 * request bytes for POST, PUT and PATCH. The client passed in is never changed, because each call
 * works on a copy derived from it.
 */
package com.ksyun.android.ddlive.request.factory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Volley's HttpStack carried out by OkHttp: the Volley request goes out as an OkHttp call and the
 * OkHttp answer comes back as an Apache HttpResponse with status, headers and body bytes.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // Makes a copy of the client for this call, so that one request's timeout (for example
        // 2500 ms) covers connect, read and write without touching the shared client.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>();
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }
        if (request.getHeaders() != null) {
            // The request's own headers go in after the additional headers, so the request's value
            // wins when both use the same key.
            headers.putAll(request.getHeaders());
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or a null value are skipped and never given to the builder.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        setMethod(builder, request);

        // Blocks the calling thread until the answer arrives; a timeout or a network failure comes
        // out as an IOException. The status line always says HTTP/1.1, whatever protocol OkHttp
        // actually used.
        Response response = callClient.newCall(builder.build()).execute();
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody body = response.body();
        // Reads the whole body into memory. A missing body becomes an empty array, so the response
        // always carries an entity.
        byte[] data = body == null ? new byte[0] : body.bytes();
        ByteArrayEntity entity = new ByteArrayEntity(data);
        String contentType = response.header("Content-Type");
        if (contentType != null) {
            entity.setContentType(contentType);
        }
        String contentEncoding = response.header("Content-Encoding");
        if (contentEncoding != null) {
            entity.setContentEncoding(contentEncoding);
        }
        httpResponse.setEntity(entity);
        Headers responseHeaders = response.headers();
        // addHeader keeps every header, so repeated names such as Set-Cookie all survive.
        for (int i = 0; i < responseHeaders.size(); i++) {
            httpResponse.addHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        return httpResponse;
    }

    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // The legacy method sends a POST when getPostBody returns bytes, otherwise a GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // An unknown method constant throws here, before any request is built.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A null body is sent as zero bytes, because OkHttp's post, put and patch need a body.
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
