/*
 * Flat record of one found user: identity, level, sex, IsConcern and IsLive values, an official
 * flag, and room details such as the pull stream URL, room id, user count and thumbnail. Each
 * field has a plain getter and no setter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * One user found by /search/searchuserlist; IsConcern and IsLive 1 = yes.
 */
public class STSearchUserInfo {
    public int OpenId;
    public String NickName;
    public String HeadUrl;
    public int Level;
    public int Sex;
    /**
     * IsConcern and IsLive are ints that their getters return raw, while IsOfficial is a real
     * boolean.
     */
    public int IsConcern;
    public int IsLive;
    public boolean IsOfficial;
    public String AnchorInfo;
    public String PullStreamUrl;
    public int RoomId;
    public int RoomUserNumber;
    public String Thumbnail;

    public int getOpenId() {
        return OpenId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public int getLevel() {
        return Level;
    }

    public int getSex() {
        return Sex;
    }

    public int getIsConcern() {
        return IsConcern;
    }

    public int getIsLive() {
        return IsLive;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    public String getAnchorInfo() {
        return AnchorInfo;
    }

    public String getPullStreamUrl() {
        return PullStreamUrl;
    }

    public int getRoomId() {
        return RoomId;
    }

    public int getRoomUserNumber() {
        return RoomUserNumber;
    }

    public String getThumbnail() {
        return Thumbnail;
    }
}
