/*
 * Holds a cover picture URL and an int flag, both stored as given.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class SetUserCoverPicReq {
    public String CoverPicUrl;
    public int CoverPicFlag;

    public SetUserCoverPicReq(String coverPicUrl, int coverPicFlag) {
        CoverPicUrl = coverPicUrl;
        CoverPicFlag = coverPicFlag;
    }
}
