/*
 * Holds only a BusinessId, copied as given by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STCheckNewVersionReq {
    public int BusinessId;

    public STCheckNewVersionReq(int businessId) {
        BusinessId = businessId;
    }
}
