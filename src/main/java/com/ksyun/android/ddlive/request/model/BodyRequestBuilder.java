/*
 * Fluent builder for POST-style requests: the with methods set fields and return the builder for
 * chaining, and build copies them, plus the body, into a new BodyRequestInfo.
 */
package com.ksyun.android.ddlive.request.model;

import java.util.Map;

import com.ksyun.android.ddlive.request.factory.RequestFactory;

public class BodyRequestBuilder extends RequestBuilder{

    public String body;

    public BodyRequestBuilder(RequestFactory provider) {
        super(provider);
    }

    /**
     * Header and param maps are passed on by reference. With no body the factory sends the params
     * as a form, and here they can be set only through the inherited setParams, since this class
     * has no withParams.
     */
    public BodyRequestInfo build(){
        BodyRequestInfo bodyRequestInfo = new BodyRequestInfo();
        bodyRequestInfo.setMethod(getMethod());
        bodyRequestInfo.setUrl(getUrl());
        bodyRequestInfo.setTag(getTag());
        bodyRequestInfo.setHeaders(getHeaders());
        bodyRequestInfo.setParams(getParams());
        bodyRequestInfo.setBody(getBody());
        return bodyRequestInfo;
    }

    public BodyRequestBuilder withMethod(String method){
        setMethod(method);
        return this;
    }

    public BodyRequestBuilder withHeaders(Map<String,String> headers){
        setHeaders(headers);
        return this;
    }

    public BodyRequestBuilder withUrl(String url){
        setUrl(url);
        return this;
    }

    public String getBody() {
        return body;
    }

    public BodyRequestBuilder withBody(String body) {
        setBody(body);
        return this;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
