package com.ksyun.android.ddlive.cache.helper;

import com.ksyun.android.ddlive.bean.business.ChatRoomRuleMsg;
import com.ksyun.android.ddlive.cache.DatabaseManager;

import java.util.List;

public class ChatRoomRuleCache {
    public static List<ChatRoomRuleMsg> getAll() {
        // Null instead of an empty list when the table has no rows.
        List<ChatRoomRuleMsg> list = DatabaseManager.getInstance().loadAll2(ChatRoomRuleMsg.class);
        return list.size() > 0 ? list : null;
    }

    /**
     * With add true, rows are merged by key through insertOrReplace. With add false, the table is
     * cleared first, so an empty or null list leaves it empty, because insertList then does
     * nothing.
     */
    public static void replaceAll(List<ChatRoomRuleMsg> chatRoomRuleMsgs, boolean add) {
        if (add) {
            DatabaseManager.getInstance().insertList(chatRoomRuleMsgs);
        } else {
            DatabaseManager.getInstance().deleteAllOf(ChatRoomRuleMsg.class);
            DatabaseManager.getInstance().insertList(chatRoomRuleMsgs);
        }
    }
}
