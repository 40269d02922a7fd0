/*
 * Holds a RoomId and a Type, both copied unchanged by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class UserEnterOrQuitRoomReq {
    public int RoomId;
    public int Type;

    public UserEnterOrQuitRoomReq(int roomId, int type) {
        RoomId = roomId;
        Type = type;
    }
}
