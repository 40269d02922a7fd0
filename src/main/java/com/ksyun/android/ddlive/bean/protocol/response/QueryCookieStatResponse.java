package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/querycookiestat; AccountStat 1 = the cookie may enter.
 */
public class QueryCookieStatResponse {
    public int AccountStat;
    public boolean CanResume;
    public boolean IsOfficial;

    public boolean isOfficial() {
        return IsOfficial;
    }
}
