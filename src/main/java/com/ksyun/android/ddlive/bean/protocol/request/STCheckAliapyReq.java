/*
 * Holds three strings (memo, result and result status), passed straight from the constructor into
 * public fields.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STCheckAliapyReq {

    public String Memo;
    public String Result;
    public String ResultStatus;

    public STCheckAliapyReq(String memo, String result, String resultStatus) {
        Memo = memo;
        Result = result;
        ResultStatus = resultStatus;
    }

}
