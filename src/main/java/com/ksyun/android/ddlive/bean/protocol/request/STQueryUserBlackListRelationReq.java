/*
 * Asks, within one BusinessId, for the blacklist relation toward a single target user.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryUserBlackListRelationReq {
    public int BusinessId;
    public int TargetOpenId;

    public STQueryUserBlackListRelationReq(int businessId, int targetOpenId) {
        BusinessId = businessId;
        TargetOpenId = targetOpenId;
    }
}
