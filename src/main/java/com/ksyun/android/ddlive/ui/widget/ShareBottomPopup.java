package com.ksyun.android.ddlive.ui.widget;

import android.content.Context;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

/**
 * The bottom share popup of "invite friends for diamonds": ShareBottomPopupWindow in its type 2
 * (share without a live room), sharing the signed-in user's page, from which the server knows
 * the inviter. The invite code itself is shown on the invite screen.
 */
public class ShareBottomPopup extends ShareBottomPopupWindow {

    private static final int TYPE_NO_ROOM = 2;

    public ShareBottomPopup(Context context, String inviteCode) {
        super(context, UserInfoManager.getUserInfo().getUserName(), UserInfoManager.getUserInfo().getAvatarUrl(),
                UserInfoManager.getUserInfo().getUserId(), TYPE_NO_ROOM, 0, 0);
    }
}
