/*
 * Declares the message list view: read and unread counts, another user's info, a removed
 * conversation, and toast text.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import com.ksyun.android.ddlive.bean.business.OtherInfo;

/**
 * Private letter and system message list.
 */
public interface FriendsContract {

    interface FriendsView {
        void showUnreadCount(int read, int unread);

        void showOtherInfo(OtherInfo otherInfo);

        void onConversationRemoved();

        void showToast(String message);
    }
}
