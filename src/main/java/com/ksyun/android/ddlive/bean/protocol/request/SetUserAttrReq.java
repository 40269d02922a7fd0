package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * Body of /account/setuserattr. Each constructor fills only the attributes it is given; the rest
 * stay null and are left out of the JSON.
 */
public class SetUserAttrReq {
    public String UserName;
    public String AvatarUrl;
    public Integer Sex;
    public Integer Age;
    public String NickName;
    public String Signature;
    public String Address;
    public String Hobby;
    public Integer UpdateType;
    public Boolean PushFlag;
    public Integer PushType;

    public SetUserAttrReq(String userName, int sex, int age, String nickName, String signature,
                          String address, String hobby, int updateType) {
        UserName = userName;
        Sex = sex;
        Age = age;
        NickName = nickName;
        Signature = signature;
        Address = address;
        Hobby = hobby;
        UpdateType = updateType;
    }

    public SetUserAttrReq(String userName, String avatarUrl, int sex) {
        UserName = userName;
        AvatarUrl = avatarUrl;
        Sex = sex;
    }

    /**
     * pushType 0: push on followed anchors' lives, 1: push when I start a live.
     */
    public SetUserAttrReq(boolean pushFlag, int pushType) {
        PushFlag = pushFlag;
        PushType = pushType;
    }

    public SetUserAttrReq(String userName, int sex, String avatarUrl) {
        UserName = userName;
        Sex = sex;
        AvatarUrl = avatarUrl;
    }

    public SetUserAttrReq(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }
}
