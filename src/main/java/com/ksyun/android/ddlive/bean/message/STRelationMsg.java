/*
 * Carries one relation event in a room with the sender's name, avatar URL, open id, level,
 * business id and official flag. The single constructor sets all seven fields together, so no
 * no-argument instance can be made. Each field can still be replaced later, through its setter or
 * directly.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 关联消息信息
 */
public class STRelationMsg {

    public int RoomId;

    public String Name; //显示名称

    public String ImageUrl; //头像url

    public int OpenId; //发送用户openid

    public int Level; //发送用户等级

    public int BusinessId;//发送人商家id

    public boolean IsOfficial;//官方账号标志

    /**
     * Copies the arguments in parameter order; Name and ImageUrl may be null, since nothing here
     * checks them.
     */
    public STRelationMsg(int RoomId, String Name, String ImageUrl, int OpenId, int Level, int BusinessId, boolean IsOfficial) {
        this.RoomId = RoomId;
        this.Name = Name;
        this.ImageUrl = ImageUrl;
        this.OpenId = OpenId;
        this.Level = Level;
        this.BusinessId = BusinessId;
        this.IsOfficial = IsOfficial;
    }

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
     * Reads the same public field the constructor set.
     */
    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }
}
