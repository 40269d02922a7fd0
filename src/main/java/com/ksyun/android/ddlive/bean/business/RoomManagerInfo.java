package com.ksyun.android.ddlive.bean.business;

/**
 * 房间管理员: one entry of the server's RoomManagerList, read by Gson, so the field names are the
 * JSON keys.
 */
public class RoomManagerInfo {
    private int OpenId;
    private String NickName;
    private String Url;

    public int getOpenId() {
        return OpenId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getUrl() {
        return Url;
    }
}
