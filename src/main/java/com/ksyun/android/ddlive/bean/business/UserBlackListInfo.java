/*
 * Holds one user's open id, business id, name, sex, address, detail, level and official flag in
 * wrapper types, so each field can be null when absent, with plain getters and setters over them.
 */
package com.ksyun.android.ddlive.bean.business;

public class UserBlackListInfo {
    private Long OpenId;
    private Integer BusinessId;
    private String NickName;
    private Integer Sex;
    private String Url;
    private String Detail;
    private Integer Level;
    private Boolean IsOfficial;

    public UserBlackListInfo() {
    }

    /**
     * Only OpenId is set; every other field stays null until its setter runs.
     */
    public UserBlackListInfo(Long openId) {
        OpenId = openId;
    }

    /**
     * Arguments are stored as given, nulls included.
     */
    public UserBlackListInfo(Long openId, Integer businessId, String nickName, Integer sex, String url, String detail, Integer level, Boolean isOfficial) {
        OpenId = openId;
        BusinessId = businessId;
        NickName = nickName;
        Sex = sex;
        Url = url;
        Detail = detail;
        Level = level;
        IsOfficial = isOfficial;
    }

    /**
     * Getters return the wrapper, so assigning a null result to an int, long or boolean throws
     * NullPointerException on unboxing.
     */
    public Integer getBusinessId() {
        return BusinessId;
    }

    public String getDetail() {
        return Detail;
    }

    public Boolean getIsOfficial() {
        return IsOfficial;
    }

    public Integer getLevel() {
        return Level;
    }

    public String getNickName() {
        return NickName;
    }

    public Long getOpenId() {
        return OpenId;
    }

    public Integer getSex() {
        return Sex;
    }

    public String getUrl() {
        return Url;
    }

    public void setBusinessId(Integer businessId) {
        BusinessId = businessId;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setIsOfficial(Boolean isOfficial) {
        IsOfficial = isOfficial;
    }

    public void setLevel(Integer level) {
        Level = level;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setOpenId(Long openId) {
        OpenId = openId;
    }

    public void setSex(Integer sex) {
        Sex = sex;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
