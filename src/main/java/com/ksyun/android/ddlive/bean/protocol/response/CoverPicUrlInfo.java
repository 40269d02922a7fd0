package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * One cover picture of /account/getmycoverpic; DefaultType 1 = in use.
 */
public class CoverPicUrlInfo {
    public int DefaultType;
    public String CoverPicUrl;

    public int getDefaultType() {
        return DefaultType;
    }

    public String getCoverPicUrl() {
        return CoverPicUrl;
    }
}
