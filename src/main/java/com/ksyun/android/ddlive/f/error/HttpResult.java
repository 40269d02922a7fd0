/*
 * Carries the status code and decoded body of a response as reported through
 * ResultCallback.onFailure.
 */
package com.ksyun.android.ddlive.f.error;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HttpResult {
    public int statusCode;
    public String body;
    private final Map<String, String> headers;

    public HttpResult(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        // Null data leaves body null; otherwise the bytes are decoded as UTF-8.
        if (data != null) {
            try {
                body = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        this.headers = headers;
    }
    public int getStatusCode() {
        return statusCode;
    }
    public String getBody() {
        return body;
    }
}
