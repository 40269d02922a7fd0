/*
 * Abstract data holder filled by the builders' build methods and read by the request factory. The
 * factory picks GET or POST from the concrete subclass; the method string can be set, but this
 * class offers no getter for it.
 */
package com.ksyun.android.ddlive.request.model;

import java.util.Map;

/**
 * 请求信息类，使用建造者模式
 */
public abstract class RequestInfo {
    ///// 请求信息基本字段：封装不同HTTP 库的request信息
    protected String method;
    protected String url;
    protected String tag;
    protected Map<String, String> headers;
    /**
     * Read for GET urls and form bodies; POSTs with a JSON body ignore it.
     */
    protected Map<String, String> params;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
