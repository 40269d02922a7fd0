package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/userregister and /account/findpassword; UserKey is the login cookie.
 */
public class UserRegisterResponce {
    public String UserKey;
    public int OpenId;

    public String getUserKey() {
        return UserKey;
    }

    public int getOpenId() {
        return OpenId;
    }
}
