package com.ksyun.android.ddlive.request.model;

/**
 * request info of post method body
 */
public class BodyRequestInfo extends RequestInfo {
    /**
     * A non-empty body is sent as JSON. An empty or null body means the params are posted as a
     * form.
     */
    public String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
