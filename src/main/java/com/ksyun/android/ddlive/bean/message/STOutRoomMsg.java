/*
 * Holds the id of the room a user was removed from and the tip text to show.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 用户被踢出房间消息
 */
public class STOutRoomMsg {

    public int RoomId;//房间id
    public String Tips;//提示文字

    public int getRoomId() {
        return RoomId;
    }

    public String getTips() {
        return Tips;
    }
}
