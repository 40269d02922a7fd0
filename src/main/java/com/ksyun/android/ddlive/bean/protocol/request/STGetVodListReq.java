/*
 * Paging request with a Sort value. Start and Count are copied unchecked, so negative values pass
 * through.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STGetVodListReq {
    public int Sort;
    public int Start;
    public int Count;

    public STGetVodListReq(int sort, int start, int count) {
        Sort = sort;
        Start = start;
        Count = count;
    }
}
