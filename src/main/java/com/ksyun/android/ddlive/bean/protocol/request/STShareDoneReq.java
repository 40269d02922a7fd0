/*
 * Reports a finished share: the channel, the room, a name and a level, all copied unchanged by the
 * constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STShareDoneReq {
    public int ShareChannel;
    public int RoomId;
    public String Name;
    public int Level;

    public STShareDoneReq(int shareChannel, int roomId, String name, int level) {
        ShareChannel = shareChannel;
        RoomId = roomId;
        Name = name;
        Level = level;
    }
}
