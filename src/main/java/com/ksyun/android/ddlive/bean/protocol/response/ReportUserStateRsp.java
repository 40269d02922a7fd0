package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /userstate/reportuserstate; RoomLiveType 2 = the live has ended.
 */
public class ReportUserStateRsp {
    public int RoomLiveType;
    public int LiveTime;
    public int ViewerNum;
    public int CharmValue;
}
