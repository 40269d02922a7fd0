/*
 * Paging request in which Start and Count pick a window of my vod list.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STGetMyVodListReq {
    public int Start;
    public int Count;

    public STGetMyVodListReq(int start, int count) {
        Start = start;
        Count = count;
    }
}
