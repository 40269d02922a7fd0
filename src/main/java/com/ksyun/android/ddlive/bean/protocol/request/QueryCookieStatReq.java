/*
 * Carries a cookie string whose status is to be queried.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryCookieStatReq {
    public String Cookie;

    public QueryCookieStatReq(String cookie) {
        Cookie = cookie;
    }
}
