/*
 * Paging request bounded by Start and End instead of by a count.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryRelationBlackListReq {
    public int Start;
    public int End;

    public STQueryRelationBlackListReq(int start, int end) {
        Start = start;
        End = end;
    }
}
