/*
 * Holds the result of sending a gift: the send time, the updated diamond balance, the anchor's
 * updated charm value and the remaining count of free gifts. Each is a private int with a plain
 * getter and setter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class SendGiftResponse {
    /**
     * Every value starts at zero until its setter runs.
     */
    private int SendGiftTime;

    /**
     * 更新后的钻石余额
     */
    private int LastDiamonds;

    /**
     * 更新后的主播魅力值
     */
    private int CharmValue;

    /**
     * 更新后剩余的免费礼物数量
     */
    private int CurFreeGiftNum;

    public int getCharmValue() {
        return CharmValue;
    }

    public int getCurFreeGiftNum() {
        return CurFreeGiftNum;
    }

    public int getLastDiamonds() {
        return LastDiamonds;
    }

    public int getSendGiftTime() {
        return SendGiftTime;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public void setCurFreeGiftNum(int curFreeGiftNum) {
        CurFreeGiftNum = curFreeGiftNum;
    }

    public void setLastDiamonds(int lastDiamonds) {
        LastDiamonds = lastDiamonds;
    }

    public void setSendGiftTime(int sendGiftTime) {
        SendGiftTime = sendGiftTime;
    }
}
