/*
 * One viewer's OpenId, Url and CharmValue, read through getters; STBeginVodRsp carries lists of
 * these.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * One viewer of a room.
 */
public class RoomUserInfo {
    public int OpenId;
    public String Url;
    public int CharmValue;

    public int getOpenId() {
        return OpenId;
    }

    public String getUrl() {
        return Url;
    }

    public int getCharmValue() {
        return CharmValue;
    }
}
