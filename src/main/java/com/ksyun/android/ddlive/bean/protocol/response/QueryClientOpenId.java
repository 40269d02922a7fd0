/*
 * Holds the user's OpenId and BusinessId as public fields with no getters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/getmystructids.
 */
public class QueryClientOpenId {
    public int OpenId;
    public int BusinessId;
}
