package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /universal/getauthinfo: the KS3 signature and the date it was made for.
 */
public class Ks3AuthResponse {
    public String Signature;
    public String Date;

    public String getSignagture() {
        return Signature;
    }

    public String getDate() {
        return Date;
    }
}
