/*
 * Holds one LiveId, which the constructor sets once and leaves unchecked.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STDelMyVodReq {
    public int LiveId;

    public STDelMyVodReq(int liveId) {
        LiveId = liveId;
    }
}
