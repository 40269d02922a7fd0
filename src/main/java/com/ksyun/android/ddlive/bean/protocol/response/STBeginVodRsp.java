/*
 * Playback info for a vod: the M3u8Url to play; the anchor's name, Url, OpenId and charm value;
 * the people count; an IsConcern value; and the room's viewers as RoomUserInfo entries.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /vod/beginvod.
 */
public class STBeginVodRsp {
    public String M3u8Url;
    public int MatchAllPeopleNum;
    public String AnchorUrl;
    public String AnchorName;
    public int AnchorOpenId;
    public int CharmValue;
    /**
     * IsConcern is an int rather than a boolean, and its getter returns the raw value.
     */
    public int IsConcern;
    public List<RoomUserInfo> RoomUserList;

    public String getM3u8Url() {
        return M3u8Url;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    public String getAnchorUrl() {
        return AnchorUrl;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public int getAnchorOpenId() {
        return AnchorOpenId;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getIsConcern() {
        return IsConcern;
    }

    public List<RoomUserInfo> getRoomUserList() {
        return RoomUserList;
    }
}
