/*
 * Request carrying one transaction id, set by the constructor and readable or replaceable through
 * the public field or its getter and setter.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class ChecktransactionstatusReq
{
    public String TransactionId;

    public ChecktransactionstatusReq(String transactionId) {
        TransactionId = transactionId;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }
}
