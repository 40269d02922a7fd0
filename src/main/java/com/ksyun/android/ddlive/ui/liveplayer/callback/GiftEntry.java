/*
 * Holds one gift record: the gift item, how many were sent, a sequence number, position, type, and
 * the sender and receiver names. The fields are public and also reached through plain getters and
 * setters, so both paths read and write the same values. No setter checks its input.
 */
package com.ksyun.android.ddlive.ui.liveplayer.callback;

import com.ksyun.android.ddlive.bean.business.GiftItem;

/**
 * 记录房间礼物数目的容器对象
 *
 */

public class GiftEntry {
    public int seqNum;
    public GiftItem giftItem;
    public int count;
    public int position;
    public int type;
    public String senderName;
    public String receiverName;

    public GiftEntry() {
    }

    public GiftItem getGiftItem() {
        return giftItem;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSeqNum() {

        return seqNum;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    /**
     * Prints only the item, sequence number, position and type; the count and the two names are
     * not included.
     */
    @Override
    public String toString() {
        return "{" +
                "giftItem=" + giftItem +
                ", seqNum=" + seqNum +
                ", position=" + position +
                ", type=" + type +
                '}';
    }
}
