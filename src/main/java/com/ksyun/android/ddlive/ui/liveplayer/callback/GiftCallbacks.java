/*
 * Declares the listener a gift list uses to report a gift being sent, with its count, sender and
 * receiver names, a user id and a position, and to report a gift being selected by position.
 */
package com.ksyun.android.ddlive.ui.liveplayer.callback;

import com.ksyun.android.ddlive.bean.business.GiftItem;

/**
 * 礼物相关的回调
 *
 */

public interface GiftCallbacks {
    /**
     * 礼物列表发送回调
     */
    public interface GiftSendListener {
        public void onGiftSend(GiftItem giftItem, int giftCount, String senderName, String receiverName, int puid, int position);
        public void onGiftSelected(int position);
    }
}
