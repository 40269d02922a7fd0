/*
 * Shared state for the request builders: holds method, url, tag, headers and params for a
 * subclass's build to copy into a RequestInfo, plus the RequestFactory given at construction.
 */
package com.ksyun.android.ddlive.request.model;

import java.util.Map;

import com.ksyun.android.ddlive.request.factory.RequestFactory;

// 不允许直接构建Base，可以直接使用子类，因此使用abstract
public abstract class RequestBuilder {

    ///// 请求信息基本字段：封装不同HTTP 库的request信息
    protected String method;
    protected String url;
    /**
     * Only read here; this class has no setter for it, so a subclass must assign the protected
     * field to give it a value.
     */
    protected String tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    /**
     * The constructor rejects null, but setProvider itself accepts null.
     */
    protected RequestFactory provider;

    ///// Builder 基本方法

    public RequestBuilder(RequestFactory provider){
        if(provider == null){
            throw new IllegalArgumentException("Provider can not be null");
        }
        setProvider(provider);
    }

    public void setProvider(RequestFactory provider){
        this.provider = provider;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getTag() {
        return tag;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
