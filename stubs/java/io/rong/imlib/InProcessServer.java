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
    private static final Map<String, String> tokens = new HashMap<>();
    /** Private and system messages of users not connected, by user id. */
    private static final Map<String, List<Message>> offline = new HashMap<>();

    private InProcessServer() {
    }

    /** Called by the API server when it issues an IM token to a user. */
    public static synchronized void issueToken(String token, String userId) {
        tokens.put(token, userId);
    }

    /** The user the token was issued to, or null for a token never issued. */
    static synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    /** Hands the client what reached its user while offline, in the order it was sent. */
    static void attach(RongIMClient client) {
        List<Message> waiting;
        synchronized (InProcessServer.class) {
            if (!clients.contains(client)) {
                clients.add(client);
            }
            waiting = offline.remove(client.getUserId());
        }
        if (waiting != null) {
            for (Message m : waiting) {
                client.receive(m.getConversationType(), m.getTargetId(), m.getSenderUserId(), m.getContent());
            }
        }
    }

    static synchronized void detach(RongIMClient client) {
        clients.remove(client);
    }

    static void route(RongIMClient from, Message message) {
        deliver(from, message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getContent());
    }

    /**
     * Sends content from senderUserId. For CHATROOM targetId is the room id and every member but
     * the sender receives it; for PRIVATE and SYSTEM targetId is the receiving user, whose
     * conversation is kept under the sender's id. The sender's other devices (any client here but
     * the sending one) get a room message too.
     */
    public static void deliver(Conversation.ConversationType type, String targetId, String senderUserId,
                               MessageContent content) {
        deliver(null, type, targetId, senderUserId, content);
    }

    private static void deliver(RongIMClient from, Conversation.ConversationType type, String targetId,
                                String senderUserId, MessageContent content) {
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
                if (user == null || c == from) {
                    continue;
                }
                if (type == Conversation.ConversationType.CHATROOM ? c.isInChatRoom(targetId) : user.equals(targetId)) {
                    receivers.add(c);
                }
            }
            if (receivers.isEmpty() && type != Conversation.ConversationType.CHATROOM) {
                List<Message> waiting = offline.get(targetId);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    offline.put(targetId, waiting);
                }
                waiting.add(new Message(0, type, senderUserId, senderUserId, Message.MessageDirection.RECEIVE, content));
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
