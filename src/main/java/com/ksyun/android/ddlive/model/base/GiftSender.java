/*
 * Contract for sending a gift to a user in a room, with the result returned through a callback.
 */
package com.ksyun.android.ddlive.model.base;

import com.ksyun.android.ddlive.f.callback.ResultCallback;

/**
 * 礼物的发送者
 */
public interface GiftSender {
    public void send(int giftID, int userID, int anchID, int roomID, final int giftNum, final ResultCallback callback);
}
