package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/querypullstreamaddr and /room/querypushstreamaddr.
 */
public class QueryPullStreamAddrResponse {
    public String Url;

    public String getUrl() {
        return Url;
    }
}
