/*
 * Paging request keyed by a starting bill id instead of an offset, with ReqCount entries asked
 * for.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryConsumeListReq {
    public int StartBillId;
    public int ReqCount;

    public STQueryConsumeListReq(int startBillId, int reqCount) {
        StartBillId = startBillId;
        ReqCount = reqCount;
    }
}
