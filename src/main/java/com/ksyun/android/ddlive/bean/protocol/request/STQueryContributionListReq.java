/*
 * Paging request for one room's contribution list, with a Type that chooses the list; all values
 * are copied unchecked.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryContributionListReq {
    public int RoomId;
    public int Type;
    public int Start;
    public int Count;

    public STQueryContributionListReq(int roomId, int type, int start, int count) {
        RoomId = roomId;
        Type = type;
        Start = start;
        Count = count;
    }
}
