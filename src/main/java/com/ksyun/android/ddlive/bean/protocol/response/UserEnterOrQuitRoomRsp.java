/*
 * Holds the room state sent back when a user enters or leaves a room: the live id and type, two
 * shop links, the anchor's id, name and picture, viewer counts, charm value and a list of room
 * users. The fields are public and each getter returns its field unchanged. IsManager is the only
 * field that also has a setter, so it is the one value callers can change through a method after
 * the answer is read.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /room/userenterorquitroom; LiveType 2 = ended.
 */
public class UserEnterOrQuitRoomRsp {
    public int LiveType;
    public int LiveId;
    public String ShopUrl;
    public String DefaultShopUrl;
    public int MatchAllPeopleNum;
    public int LiveTime;
    public int IsConcern;
    public int AnchorOpenId;
    public String AnchorName;
    public String AnchorUrl;
    public int RoomPeopleNum;
    public int CharmValue;
    public boolean IsManager;
    public List<RoomUserInfo> RoomUserList;

    public int getLiveType() {
        return LiveType;
    }

    public int getLiveId() {
        return LiveId;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public String getDefaultShopUrl() {
        return DefaultShopUrl;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    public int getLiveTime() {
        return LiveTime;
    }

    public int getIsConcern() {
        return IsConcern;
    }

    public int getAnchorOpenId() {
        return AnchorOpenId;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public String getAnchorUrl() {
        return AnchorUrl;
    }

    public int getRoomPeopleNum() {
        return RoomPeopleNum;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    /**
     * getIsManager and isManager both read the same IsManager field, so either name gives the same
     * answer; setIsManager below is the only method that changes it.
     */
    public boolean getIsManager() {
        return IsManager;
    }

    public boolean isManager() {
        return IsManager;
    }

    public void setIsManager(boolean isManager) {
        IsManager = isManager;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * response.
     */
    public List<RoomUserInfo> getRoomUserList() {
        return RoomUserList;
    }
}
