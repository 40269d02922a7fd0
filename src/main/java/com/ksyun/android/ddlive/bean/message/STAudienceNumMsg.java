/*
 * Holds one audience-count update for a room, plus a charm value, as public fields mirrored by
 * getters and setters; field names match the Num and RoomId keys in STMessage.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 观众数目信息
 */
public class STAudienceNumMsg {

    public int Num;//观众数目
    public int RoomId;//房间id
    public int charmValue;

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }
}
