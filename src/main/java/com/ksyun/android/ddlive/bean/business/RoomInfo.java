package com.ksyun.android.ddlive.bean.business;

/**
 * 房间信息: the room being watched or streamed. url is the push stream address once it has been
 * queried; cloudTicketNum is the anchor's cloud ticket count when the live began.
 */
public class RoomInfo {
    public int roomId;
    public String url;
    private int cloudTicketNum;

    public RoomInfo() {
    }

    public RoomInfo(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setCloudTicketNum(int cloudTicketNum) {
        this.cloudTicketNum = cloudTicketNum;
    }
}
