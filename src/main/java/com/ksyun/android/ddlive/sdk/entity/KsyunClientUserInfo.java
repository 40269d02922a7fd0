package com.ksyun.android.ddlive.sdk.entity;

import java.util.List;

/**
 * The host app's user profile: name, avatar and sex are uploaded when the live account differs,
 * and the attribute ids are the ones queried for this user.
 */
public class KsyunClientUserInfo {
    private String name;
    private String avatarUrl;
    private int sex;
    private List<Integer> userAttrIdList;

    public KsyunClientUserInfo(String name, String avatarUrl, int sex, List<Integer> userAttrIdList) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.userAttrIdList = userAttrIdList;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public List<Integer> getUserAttrIdList() {
        return userAttrIdList;
    }
}
