/*
 * Holds one token string; getToken returns null when none was set.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /message/getimtoken.
 */
public class GetImTokenResponse {
    public String Token;

    public String getToken() {
        return Token;
    }
}
