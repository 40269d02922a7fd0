/*
 * Names the room whose manager list is wanted.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryRoomManagerListReq {
    public int RoomId;

    public STQueryRoomManagerListReq(int roomId) {
        RoomId = roomId;
    }
}
