/*
 * Fluent builder for GET requests: the with methods set the inherited fields and return the
 * builder, and build copies them into a new GetRequestInfo, which the factory sends as a GET with
 * params in the url.
 */
package com.ksyun.android.ddlive.request.model;

import java.util.Map;

import com.ksyun.android.ddlive.request.factory.RequestFactory;

public class GetRequestBuilder extends RequestBuilder{
    public GetRequestBuilder(RequestFactory provider) {
        super(provider);
    }

    /**
     * The method string is copied, but it does not decide GET: the factory looks only at the
     * GetRequestInfo type.
     */
    public GetRequestInfo build(){
        GetRequestInfo requestInfo = new GetRequestInfo();
        requestInfo.setMethod(getMethod());
        requestInfo.setUrl(getUrl());
        requestInfo.setTag(getTag());
        requestInfo.setHeaders(getHeaders());
        requestInfo.setParams(getParams());
        return requestInfo;
    }

    public GetRequestBuilder withMethod(String method){
        setMethod(method);
        return this;
    }

    public GetRequestBuilder withHeaders(Map<String,String> headers){
        setHeaders(headers);
        return this;
    }

    public GetRequestBuilder withUrl(String url){
        setUrl(url);
        return this;
    }

    public GetRequestBuilder withParams(Map<String,String> params){
        setParams(params);
        return this;
    }
}
