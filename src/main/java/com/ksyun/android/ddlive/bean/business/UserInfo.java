/*
 * Holds one user's profile as plain fields, each with its own getter and setter, plus a
 * no-argument constructor and one that sets all 26 fields at once. Nothing here checks or derives
 * values: each setter stores what it is given, and each getter returns the stored value. Fields
 * that are Java primitives start at 0 or false unless set. The reference fields, including the key
 * and IsOfficial, start as null.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 用户信息。Entity of table "user" (UserInfoDao): the signed-in user, kept as a single row by
 * UserInfoManager. The fields follow UserInfoDao's columns, in the same order.
 */
public class UserInfo {

    /**
     * Row key, boxed so it can stay null until a key is assigned; it is a separate value from
     * userId.
     */
    private Long id;
    private int userId;
    private String userName;
    private String avatarUrl;
    private int userSex;
    /**
     * Primitive boolean, so it is never null and defaults to false; its getter is named
     * getIsAnchor rather than isAnchor.
     */
    private boolean isAnchor;
    private int anchorRoomId;
    private int yunpiaoNum;
    private int concernNum;
    private int concernedNum;
    private int historyPlayNum;
    private int userPos;
    private String userAbstract;
    private int level;
    private int userMoney;
    private String userThumbnail;
    private int userDiamond;
    private int userCharm;
    private int userExperience;
    private int userInvest;
    private String userStar;
    private String userCity;
    private String userBathdate;
    private String coverImageUrl;
    /**
     * Boxed Boolean with three states (null, true, false), unlike isAnchor; a null here must not
     * be unboxed into a boolean, or a NullPointerException follows.
     */
    private Boolean IsOfficial;
    /**
     * Stored on its own; nothing in this class computes it from userBathdate or keeps the two in
     * step.
     */
    private int userAge;

    /**
     * Leaves every int at 0, isAnchor at false and every reference field, id and IsOfficial
     * included, at null; callers then fill the object through the setters.
     */
    public UserInfo() {
    }

    /**
     * Takes one argument per field, in declaration order; since most parameters are int or String,
     * arguments passed in the wrong order still compile, so callers must follow this exact
     * sequence.
     */
    public UserInfo(Long id, int userId, String userName, String avatarUrl, int userSex,
            boolean isAnchor, int anchorRoomId, int yunpiaoNum, int concernNum, int concernedNum,
            int historyPlayNum, int userPos, String userAbstract, int level, int userMoney,
            String userThumbnail, int userDiamond, int userCharm, int userExperience,
            int userInvest, String userStar, String userCity, String userBathdate,
            String coverImageUrl, Boolean IsOfficial, int userAge) {
        // id may be null here and is stored as given, with no check.
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.userSex = userSex;
        this.isAnchor = isAnchor;
        this.anchorRoomId = anchorRoomId;
        this.yunpiaoNum = yunpiaoNum;
        this.concernNum = concernNum;
        this.concernedNum = concernedNum;
        this.historyPlayNum = historyPlayNum;
        this.userPos = userPos;
        this.userAbstract = userAbstract;
        this.level = level;
        this.userMoney = userMoney;
        this.userThumbnail = userThumbnail;
        this.userDiamond = userDiamond;
        this.userCharm = userCharm;
        this.userExperience = userExperience;
        this.userInvest = userInvest;
        this.userStar = userStar;
        this.userCity = userCity;
        this.userBathdate = userBathdate;
        this.coverImageUrl = coverImageUrl;
        // Stored as given, null included, so getIsOfficial can return null even after this
        // constructor runs.
        this.IsOfficial = IsOfficial;
        this.userAge = userAge;
    }

    public Long getId() {
        return id;
    }

    /**
     * Replaces the row key; setting null puts the object back in the state where no key is known.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    /**
     * Returns the primitive flag directly, so a missing value reads as false.
     */
    public boolean getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getAnchorRoomId() {
        return anchorRoomId;
    }

    public void setAnchorRoomId(int anchorRoomId) {
        this.anchorRoomId = anchorRoomId;
    }

    public int getYunpiaoNum() {
        return yunpiaoNum;
    }

    public void setYunpiaoNum(int yunpiaoNum) {
        this.yunpiaoNum = yunpiaoNum;
    }

    public int getConcernNum() {
        return concernNum;
    }

    public void setConcernNum(int concernNum) {
        this.concernNum = concernNum;
    }

    public int getConcernedNum() {
        return concernedNum;
    }

    public void setConcernedNum(int concernedNum) {
        this.concernedNum = concernedNum;
    }

    public int getHistoryPlayNum() {
        return historyPlayNum;
    }

    public void setHistoryPlayNum(int historyPlayNum) {
        this.historyPlayNum = historyPlayNum;
    }

    public int getUserPos() {
        return userPos;
    }

    public void setUserPos(int userPos) {
        this.userPos = userPos;
    }

    public String getUserAbstract() {
        return userAbstract;
    }

    public void setUserAbstract(String userAbstract) {
        this.userAbstract = userAbstract;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(int userMoney) {
        this.userMoney = userMoney;
    }

    public String getUserThumbnail() {
        return userThumbnail;
    }

    public void setUserThumbnail(String userThumbnail) {
        this.userThumbnail = userThumbnail;
    }

    public int getUserDiamond() {
        return userDiamond;
    }

    public void setUserDiamond(int userDiamond) {
        this.userDiamond = userDiamond;
    }

    public int getUserCharm() {
        return userCharm;
    }

    public void setUserCharm(int userCharm) {
        this.userCharm = userCharm;
    }

    public int getUserExperience() {
        return userExperience;
    }

    public void setUserExperience(int userExperience) {
        this.userExperience = userExperience;
    }

    public int getUserInvest() {
        return userInvest;
    }

    public void setUserInvest(int userInvest) {
        this.userInvest = userInvest;
    }

    public String getUserStar() {
        return userStar;
    }

    public void setUserStar(String userStar) {
        this.userStar = userStar;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserBathdate() {
        return userBathdate;
    }

    public void setUserBathdate(String userBathdate) {
        this.userBathdate = userBathdate;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * May return null; callers testing it should compare against Boolean.TRUE or check for null
     * first.
     */
    public Boolean getIsOfficial() {
        return IsOfficial;
    }

    public void setIsOfficial(Boolean IsOfficial) {
        this.IsOfficial = IsOfficial;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }
}
