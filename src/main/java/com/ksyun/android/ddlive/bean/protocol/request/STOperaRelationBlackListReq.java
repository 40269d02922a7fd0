/*
 * Aims at one target user within a BusinessId, and OperType and RelationType choose the operation;
 * the four values are copied unchanged.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STOperaRelationBlackListReq {
    public int BusinessId;
    public int TargetOpenId;
    public int OperType;
    public int RelationType;

    public STOperaRelationBlackListReq(int businessId, int targetOpenId, int operType, int relationType) {
        BusinessId = businessId;
        TargetOpenId = targetOpenId;
        OperType = operType;
        RelationType = relationType;
    }
}
