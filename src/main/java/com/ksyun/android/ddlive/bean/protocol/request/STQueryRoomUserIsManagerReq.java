/*
 * Pairs a user's OpenId with a RoomId for a manager-status check.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryRoomUserIsManagerReq {
    public int OpenId;
    public int RoomId;

    public STQueryRoomUserIsManagerReq(int openId, int roomId) {
        OpenId = openId;
        RoomId = roomId;
    }
}
