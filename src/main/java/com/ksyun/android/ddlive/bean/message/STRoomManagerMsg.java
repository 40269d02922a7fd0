/*
 * Pairs a room id with the manager flag. getIsManager returns the flag as set, which is false
 * unless assigned.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 设置、取消管理员消息
 */
public class STRoomManagerMsg {

    public int RoomId;//房间id
    public boolean IsManager;//true 设为管理员，false 取消管理员

    public int getRoomId() {
        return RoomId;
    }

    public boolean getIsManager() {
        return IsManager;
    }
}
