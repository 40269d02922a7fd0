/*
 * Asks for one page of a relation list for one OpenId; the constructor copies type, start and
 * count unchanged.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryRelationListRsq {
    public int OpenId;
    public int Type;
    public int Start;
    public int Count;

    public QueryRelationListRsq(int openId, int type, int start, int count) {
        OpenId = openId;
        Type = type;
        Start = start;
        Count = count;
    }
}
