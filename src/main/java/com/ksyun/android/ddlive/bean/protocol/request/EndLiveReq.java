/*
 * Carries the id of the room whose live broadcast is to end.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class EndLiveReq {
    public int RoomId;

    public EndLiveReq(int roomId) {
        RoomId = roomId;
    }
}
