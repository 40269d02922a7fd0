/*
 * Names a user and a room plus a Type for the operation; all three are copied unchecked.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STOperRoomManagerReq {
    public int OpenId;
    public int RoomId;
    public int Type;

    public STOperRoomManagerReq(int openId, int roomId, int type) {
        OpenId = openId;
        RoomId = roomId;
        Type = type;
    }
}
