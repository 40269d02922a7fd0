package com.ksyun.android.ddlive.cache.conversation;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表转换
 */
public class ConversationConverter {

    /**
     * Returns a new list with the conversations of the given type value (Conversation.ConversationType
     * getValue(), e.g. 1 private, 6 system) in their original order; type 0 keeps them all. The
     * source list is left unchanged.
     */
    public static List<Conversation> convert(List<Conversation> source, int type) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : source) {
            if (type == 0 || conversation.getConversationType().getValue() == type) {
                result.add(conversation);
            }
        }
        return result;
    }
}
