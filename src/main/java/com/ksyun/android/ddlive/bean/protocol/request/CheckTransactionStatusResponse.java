/*
 * Holds the ResultInfo string of a transaction status reply, with a SUCCESS constant alongside it.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class CheckTransactionStatusResponse
{
    public static final String SUCCESS = "SUCCESS";
    String ResultInfo;

    public String getResultInfo() {
        return ResultInfo;
    }

    public void setResultInfo(String resultInfo) {
        ResultInfo = resultInfo;
    }

}
