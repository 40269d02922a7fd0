/*
 * Carries the int open id of the user whose homepage info is requested.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryHomepageInfoReq {
    public int OpenId;

    public QueryHomepageInfoReq(int openId) {
        OpenId = openId;
    }
}
