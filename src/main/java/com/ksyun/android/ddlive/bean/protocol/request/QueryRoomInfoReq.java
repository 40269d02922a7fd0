/*
 * Holds a single RoomId, which the constructor sets once.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryRoomInfoReq {
    public int RoomId;

    public QueryRoomInfoReq(int roomId) {
        RoomId = roomId;
    }
}
