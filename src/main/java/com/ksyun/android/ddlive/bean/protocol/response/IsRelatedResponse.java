package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /relation/isrelated, createrelation and deleterelation.
 */
public class IsRelatedResponse {
    public boolean IsResult;

    public boolean isResult() {
        return IsResult;
    }
}
