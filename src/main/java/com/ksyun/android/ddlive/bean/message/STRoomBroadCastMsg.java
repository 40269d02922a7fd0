package com.ksyun.android.ddlive.bean.message;

/**
 * 房间广播消息
 */
public class STRoomBroadCastMsg {

    public int RoomId;//房间id
    public String Text;//广播内容
}
