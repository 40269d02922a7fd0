/*
 * Holds the fields of a created payment transaction as the server returns them: app and merchant
 * identifiers, a prepay ID, a nonce string, a package value, a signature, a timestamp and a
 * transaction ID. Every field is a public String with a plain getter and setter, so values pass
 * through without any parsing or checks.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class CreateTransactionResponse {

    /**
     * 应用ID
     */
    public String AppId;

    /**
     * 商户号
     */
    public String PartnerId;
    // 预支付ID
    public String PrepayId;

    /**
     *随机字符串
     * */
    public String Noncestr;

    /**
     * Package
     */
    public String Package;

    /**
     * 签名
     * */
    public String Sign;
    /**
     * 时间戳
     * */
    public String TimeStamp;

    public String TransactionId;

    public String getAppId() {
        return AppId;
    }

    public String getNoncestr() {
        return Noncestr;
    }

    public String getPackage() {
        return Package;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getSign() {
        return Sign;
    }

    /**
     * The timestamp is kept as text rather than a number, so whatever format the server sent is
     * kept exactly as it was.
     */
    public String getTimeStamp() {
        return TimeStamp;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setNoncestr(String noncestr) {
        Noncestr = noncestr;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        PrepayId = prepayId;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

}
