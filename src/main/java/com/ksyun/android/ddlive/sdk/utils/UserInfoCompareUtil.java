package com.ksyun.android.ddlive.sdk.utils;

import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;

/**
 * Compares the live account's profile with the host app's user info.
 */
public class UserInfoCompareUtil {
    /**
     * @return true when name, avatar and sex all equal the host app's values
     */
    public static boolean compareUserInfo(UserInfo userInfo) {
        KsyunClientUserInfo clientUserInfo = KsyunLiveClient.getClientConfiguration().getClientUserInfo();
        return TextUtils.equals(userInfo.getUserName(), clientUserInfo.getName())
                && TextUtils.equals(userInfo.getAvatarUrl(), clientUserInfo.getAvatarUrl())
                && userInfo.getUserSex() == clientUserInfo.getSex();
    }
}
