package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/userlogin and /account/thirdpartylogin; UserKey is the login cookie.
 */
public class UserLoginResponse {
    public int AccountStat;
    public String UserKey;
    public int OpenId;
    public boolean IsOfficial;

    public String getUserKey() {
        return UserKey;
    }

    public int getOpenId() {
        return OpenId;
    }

    public boolean isOfficial() {
        return IsOfficial;
    }
}
