/*
 * Holds a single public string with the Alipay payment info.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STCreateAlipayRsp {

    /**
     * 支付宝支付信息
     */

    public String PayInfo;
}
