/*
 * Carries a play url type code and a room id for a play url query.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryPlayUrlReq {
    public int Type;
    public int RoomId;

    public QueryPlayUrlReq(int type, int roomId) {
        Type = type;
        RoomId = roomId;
    }
}
