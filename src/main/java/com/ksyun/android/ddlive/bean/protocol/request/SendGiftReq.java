/*
 * Sends GiftNum of gift GiftId to the user RecvOpenId; the count is not checked here.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class SendGiftReq {
    public int GiftNum;
    public int GiftId;
    public int RecvOpenId;

    public SendGiftReq(int giftNum, int giftId, int recvOpenId) {
        GiftNum = giftNum;
        GiftId = giftId;
        RecvOpenId = recvOpenId;
    }
}
