/*
 * Records one user entering or leaving a room, with the user's name, avatar, open id, level,
 * business id and official flag. There is no constructor, so fields start at 0, null or false
 * until set; an unset IsEnter therefore reads as leaving.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 房间进出信息
 */
public class STRoomInOutMsg {

    public int RoomId;

    public String Name; //显示名称

    public String ImageUrl; //头像url

    public int OpenId; //发送用户openid

    public int Level; //发送用户等级

    public int BusinessId;//发送人商家id

    public boolean IsOfficial;//官方账号标志

    public boolean IsEnter;//true为进入房间，false退出房间

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    /**
     * Returns IsEnter: true for entry, false for exit, and false when it was never set.
     */
    public boolean isEnter() {
        return IsEnter;
    }

    /**
     * Named setIsEnter, while the getter is isEnter.
     */
    public void setIsEnter(boolean enter) {
        IsEnter = enter;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }
}
