/*
 * Describes one gift sent in a room: the sender's identity and avatar, the gift type, the combo
 * count, the charm value and extra text. The fields are public and have matching getters and
 * setters. toString lists them all in declaration order for logs.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 礼物信息
 */
public class STGiftMsg {

    public int RoomId;

    public String Name; //显示名称

    public String ImageUrl; //头像url

    public int OpenId; //发送用户openid

    public int Level; //发送用户等级

    public int GiftType;//礼物类型

    /**
     * ContiniousTimes is stored as received; nothing here checks it, so zero or negative counts
     * pass through unchanged.
     */
    public int ContiniousTimes;//连击次数

    public String ExtraText; //额外补充信息

    /**
     * UserName is a separate field from Name; both are kept and printed independently.
     */
    public String UserName;

    /**
     * CharmValue is a plain int per gift; nothing here totals or caps it.
     */
    public int CharmValue;//送出礼物的魅力值

    public int BusinessId;//发送人商家id

    public boolean IsOfficial;//官方账号标志


    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public int getContiniousTimes() {
        return ContiniousTimes;
    }

    public void setContiniousTimes(int continiousTimes) {
        ContiniousTimes = continiousTimes;
    }

    public String getExtraText() {
        return ExtraText;
    }

    public void setExtraText(String extraText) {
        ExtraText = extraText;
    }

    public int getGiftType() {
        return GiftType;
    }

    public void setGiftType(int giftType) {
        GiftType = giftType;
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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Follows the isX naming for the primitive boolean, unlike STCommentMsg, whose getter returns
     * a boxed Boolean.
     */
    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }

    @Override
    public String toString() {
        // Uses string concatenation, so a null Name or ExtraText prints as 'null' inside quotes,
        // as in ExtraText='null'; ints print in decimal and IsOfficial as true or false.
        return "STGiftMsg{" +
                "RoomId=" + RoomId +
                ", Name='" + Name + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", OpenId=" + OpenId +
                ", Level=" + Level +
                ", GiftType=" + GiftType +
                ", ContiniousTimes=" + ContiniousTimes +
                ", ExtraText='" + ExtraText + '\'' +
                ", UserName='" + UserName + '\'' +
                ", CharmValue=" + CharmValue +
                ", BusinessId=" + BusinessId +
                ", IsOfficial=" + IsOfficial +
                '}';
    }
}
