/*
 * Holds a user's home page profile from the server: avatar, nickname, ID, tag text, sex, level,
 * fan and followed counts, balance, charm value, room number and state, plus flags for
 * recommendation and official status and a spending count. It implements Parcelable so the profile
 * can be passed between Android components. writeToParcel and the Parcel constructor walk the
 * fifteen fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 * toString prints every field.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageInfoResponse implements Parcelable {
    /**
     * CREATOR is the factory Android looks up when unparcelling. It delegates to the protected
     * Parcel constructor and creates arrays of the requested size.
     */
    public static final Creator<HomePageInfoResponse> CREATOR = new Creator<HomePageInfoResponse>() {
        @Override
        public HomePageInfoResponse createFromParcel(Parcel source) {
            return new HomePageInfoResponse(source);
        }

        @Override
        public HomePageInfoResponse[] newArray(int size) {
            return new HomePageInfoResponse[size];
        }
    };
    /**
     * 头像
     */
    public String Url;
    /**
     * 昵称
     */
    public String Name;
    /**
     * openid
     */
    public int OpenId;
    /**
     * 个人标签
     */
    public String Sign;
    /**
     * 性别
     */
    public int Sex;
    /**
     * 等级
     */
    public int Level;
    /**
     * 粉丝数
     */
    public int FanNumber;
    /**
     * 账户余额
     */
    public int AccountBalance;
    /**
     * 魅力值
     */
    public int CharmValue;
    /**
     * 关注主播数量
     */
    public int ConcernedNum;
    /**
     * 直播房间号
     */
    public int RoomId;

    /**
     * 直播状态
     */
    public int RoomState;
    /**
     * 是否官方推荐
     */
    private boolean IsRecommender;

    /**
     * 消费的钻石数量
     */
    private int UserConsume;
    /**
     * 是否为官方身份
     */
    private boolean IsOfficial;


    /**
     * Leaves ints at zero, strings null and both flags false until the setters fill them.
     */
    public HomePageInfoResponse() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Any mismatch would load
     * every later value into the wrong field.
     */
    protected HomePageInfoResponse(Parcel in) {
        Url = in.readString();
        Name = in.readString();
        OpenId = in.readInt();
        Sign = in.readString();
        Sex = in.readInt();
        Level = in.readInt();
        FanNumber = in.readInt();
        AccountBalance = in.readInt();
        CharmValue = in.readInt();
        ConcernedNum = in.readInt();
        RoomId = in.readInt();
        RoomState = in.readInt();
        // Each flag travels as one byte, and any nonzero byte reads back as true, which matches
        // the 1 written for true.
        IsRecommender = in.readByte() != 0;
        UserConsume = in.readInt();
        IsOfficial = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAccountBalance() {
        return AccountBalance;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public int getConcernedNum() {
        return ConcernedNum;
    }

    public int getFanNumber() {
        return FanNumber;
    }

    public int getLevel() {
        return Level;
    }

    public String getName() {
        return Name;
    }

    public int getOpenId() {
        return OpenId;
    }

    public int getRoomId() {
        return RoomId;
    }

    public int getRoomState() {
        return RoomState;
    }

    public int getSex() {
        return Sex;
    }

    public String getSign() {
        return Sign;
    }

    public String getUrl() {
        return Url;
    }

    /**
     * UserConsume, the count of diamonds consumed, is private like the two flags and is reachable
     * only through its getter and setter.
     */
    public int getUserConsume() {
        return UserConsume;
    }

    /**
     * The accessors for the private flag fields drop the Is prefix, so IsOfficial is read through
     * isOfficial and written through setOfficial.
     */
    public boolean isOfficial() {
        return IsOfficial;
    }

    public boolean isRecommender() {
        return IsRecommender;
    }

    public void setAccountBalance(int accountBalance) {
        AccountBalance = accountBalance;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public void setConcernedNum(int concernedNum) {
        ConcernedNum = concernedNum;
    }

    public void setFanNumber(int fanNumber) {
        FanNumber = fanNumber;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public void setRecommender(boolean recommender) {
        IsRecommender = recommender;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    public void setRoomState(int roomState) {
        RoomState = roomState;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUserConsume(int userConsume) {
        UserConsume = userConsume;
    }

    @Override
    public String toString() {
        // Builds a single line naming every field, with string fields in single quotes and null
        // strings printed as null.
        return "HomePageInfoResponse{" +
                "Url='" + Url + '\'' +
                ", Name='" + Name + '\'' +
                ", OpenId=" + OpenId +
                ", Sign='" + Sign + '\'' +
                ", Sex=" + Sex +
                ", Level=" + Level +
                ", FanNumber=" + FanNumber +
                ", AccountBalance=" + AccountBalance +
                ", CharmValue=" + CharmValue +
                ", ConcernedNum=" + ConcernedNum +
                ", RoomId=" + RoomId +
                ", RoomState=" + RoomState +
                ", IsRecommender=" + IsRecommender +
                ", UserConsume=" + UserConsume +
                ", IsOfficial=" + IsOfficial +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay Url, Name, OpenId, Sign, Sex, Level, FanNumber,
        // AccountBalance, CharmValue, ConcernedNum, RoomId, RoomState, IsRecommender, UserConsume,
        // IsOfficial to match the Parcel constructor. A new field must be added at the same
        // position in both places.
        dest.writeString(Url);
        dest.writeString(Name);
        dest.writeInt(OpenId);
        dest.writeString(Sign);
        dest.writeInt(Sex);
        dest.writeInt(Level);
        dest.writeInt(FanNumber);
        dest.writeInt(AccountBalance);
        dest.writeInt(CharmValue);
        dest.writeInt(ConcernedNum);
        dest.writeInt(RoomId);
        dest.writeInt(RoomState);
        dest.writeByte((byte) (IsRecommender ? 0x01 : 0x00));
        dest.writeInt(UserConsume);
        dest.writeByte((byte) (IsOfficial ? 0x01 : 0x00));

    }
}
