/*
 * Holds the room id, live id and concerned count of a begun live. It has getters only, and any
 * missing value reads 0.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/beginlive.
 */
public class BeginLiveResponse {
    public int RoomId;
    public int LiveId;
    public int ConcernedNum;

    public int getRoomId() {
        return RoomId;
    }

    public int getLiveId() {
        return LiveId;
    }

    public int getConcernedNum() {
        return ConcernedNum;
    }
}
