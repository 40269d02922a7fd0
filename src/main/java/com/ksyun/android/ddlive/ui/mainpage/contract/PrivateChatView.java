/*
 * Declares the private letter chat view. Older messages arrive as a list of io.rong.imlib Message
 * objects, beside refresh, stop and tip callbacks.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import io.rong.imlib.model.Message;

/**
 * Private letter chat.
 */
public interface PrivateChatView {

    interface MessageView {
        void refreshMessages();

        void showMoreMessages(List<Message> messages);

        void stopRefreshing();

        void showTip(String tip);
    }
}
