/*
 * Holds one LiveId, copied as given by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STBeginVodReq {
    public int LiveId;

    public STBeginVodReq(int liveId) {
        LiveId = liveId;
    }
}
