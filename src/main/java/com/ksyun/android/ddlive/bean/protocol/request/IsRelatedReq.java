/*
 * Asks whether a relation of the given type exists with the user identified by TargetOpenId, both
 * as ints.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class IsRelatedReq {
    public int RelationType;
    public int TargetOpenId;

    public IsRelatedReq(int relationType, int targetOpenId) {
        RelationType = relationType;
        TargetOpenId = targetOpenId;
    }
}
