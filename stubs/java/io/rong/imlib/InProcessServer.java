// Part of the stand-in for the RongCloud IM SDK (see RongIMClient): the in-process IM server side.
// It routes messages between the clients connected in this process and keeps chat-room history.
// deliver() is also how the local API server, or a test, hands a message to a connected user.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InProcessServer {

    private static final int ROOM_HISTORY_SIZE = 100;
    private static final List<RongIMClient> clients = new ArrayList<>();
    private static final Map<String, List<Message>> rooms = new HashMap<>();

    private InProcessServer() {
    }

    static synchronized void attach(RongIMClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized void detach(RongIMClient client) {
        clients.remove(client);
    }

    static void route(Message message) {
        deliver(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getContent());
    }

    /**
     * Sends content from senderUserId. For CHATROOM targetId is the room id and every member but
     * the sender receives it; for PRIVATE and SYSTEM targetId is the receiving user, whose
     * conversation is kept under the sender's id.
     */
    public static void deliver(Conversation.ConversationType type, String targetId, String senderUserId,
                               MessageContent content) {
        List<RongIMClient> receivers = new ArrayList<>();
        synchronized (InProcessServer.class) {
            if (type == Conversation.ConversationType.CHATROOM) {
                List<Message> history = rooms.get(targetId);
                if (history == null) {
                    history = new ArrayList<>();
                    rooms.put(targetId, history);
                }
                history.add(new Message(0, type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content));
                if (history.size() > ROOM_HISTORY_SIZE) {
                    history.remove(0);
                }
            }
            for (RongIMClient c : clients) {
                String user = c.getUserId();
                if (user == null || user.equals(senderUserId)) {
                    continue;
                }
                if (type == Conversation.ConversationType.CHATROOM ? c.isInChatRoom(targetId) : user.equals(targetId)) {
                    receivers.add(c);
                }
            }
        }
        for (RongIMClient c : receivers) {
            c.receive(type, type == Conversation.ConversationType.CHATROOM ? targetId : senderUserId, senderUserId, content);
        }
    }

    /** The room's latest count messages, oldest first. */
    static synchronized List<Message> roomHistory(String roomId, int count) {
        List<Message> history = rooms.get(roomId);
        if (history == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(history.subList(Math.max(0, history.size() - count), history.size()));
    }
}
