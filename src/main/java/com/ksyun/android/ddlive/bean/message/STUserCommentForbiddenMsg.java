/*
 * Describes one user being barred from commenting, with the user's identity, level and a duration.
 * Every field except IsOfficial is private, so callers must go through the getters and setters,
 * while IsOfficial can also be reached directly.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 用户评论禁言信息
 */
public class STUserCommentForbiddenMsg {

    private int BusinessId;

    /**
     * DurationSecond accepts any int, including zero or negative values, without checking.
     */
    private int DurationSecond;

    private int Level;

    private String NickName;

    private int OpenId;

    public boolean IsOfficial;//官方账号标识

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public int getDurationSecond() {
        return DurationSecond;
    }

    public void setDurationSecond(int durationSecond) {
        DurationSecond = durationSecond;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getOpenId() {
        return OpenId;
    }

    public void setOpenId(int openId) {
        OpenId = openId;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }

    public void setOfficial(boolean official) {
        IsOfficial = official;
    }
}
