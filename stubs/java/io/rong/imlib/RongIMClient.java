// Stand-in for the RongCloud IM client SDK (io.rong.imlib.RongIMClient), which cannot be had here.
// A small working replacement that runs in-process: connect with the token the API server gives,
// send and receive text and chat-room messages through InProcessServer, and keep the local message
// store (messages, conversations, unread state, drafts) in memory. Callbacks are posted to the main
// looper, never run inside the call.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single shared client keeps a separate message list and draft map for each user id that has
 * connected, and connect points the working store at that user's, so switching users and back
 * restores the earlier store. init must come first: connect without an app key only reports
 * NOT_INITIALIZED, and a token never issued reports TOKEN_INCORRECT. Joined chat rooms are dropped
 * on disconnect and when a different user connects. sendMessage stores messages outside chat rooms
 * before checking them, posts onAttached then onSuccess or onError, and routes only messages that
 * passed; received messages are stored the same way. Messages that waited for the user arrive just
 * after the connect callback.
 */
public final class RongIMClient {

    /**
     * Only five codes exist in this stub, while the real SDK's ErrorCode has many more, so
     * handling of other real codes is never reached here.
     */
    public enum ErrorCode {
        NOT_INITIALIZED(-1, "client not initialized"),
        NOT_CONNECTED(1, "not connected"),
        NOT_IN_CHATROOM(2, "not in the chat room"),
        MESSAGE_NOT_FOUND(3, "message not found"),
        PARAMETER_ERROR(4, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many messages of the same batch are still to come
         */
        boolean onReceived(Message message, int left);
    }

    private static final AtomicInteger nextMessageId = new AtomicInteger(1);
    private static RongIMClient instance;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;

    private String appKey;
    /** Null while not connected. */
    private volatile String userId;
    /** The local store of the connected user (each user who connected on this device has one). */
    private List<Message> messages = new ArrayList<>();
    private Map<String, String> drafts = new HashMap<>();
    private final Map<String, List<Message>> messagesByUser = new HashMap<>();
    private final Map<String, Map<String, String>> draftsByUser = new HashMap<>();
    private final Set<String> chatRooms = new HashSet<>();

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /**
     * The Context is ignored in this stub, unlike the real init, which uses it to set up the SDK;
     * only the app key is kept.
     */
    public static void init(Context context, String appKey) {
        getInstance().appKey = appKey;
    }

    /** The token must be one the API server issued (InProcessServer.issueToken); it names the user. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        // Nothing goes over the network here: the token is looked up in InProcessServer's
        // in-memory table, where the real client has the RongCloud server check it.
        final RongIMClient client = getInstance();
        if (client.appKey == null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(ErrorCode.NOT_INITIALIZED);
                }
            });
            return client;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        final String id = token == null ? null : InProcessServer.userOfToken(token);
        if (id == null) {
            notifyStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
            return client;
        }
        synchronized (client) {
            if (!client.messagesByUser.containsKey(id)) {
                client.messagesByUser.put(id, new ArrayList<Message>());
                client.draftsByUser.put(id, new HashMap<String, String>());
            }
            if (!id.equals(client.userId)) {
                client.chatRooms.clear();
            }
            client.messages = client.messagesByUser.get(id);
            client.drafts = client.draftsByUser.get(id);
        }
        client.userId = id;
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(id);
                // What reached the user while offline arrives after the connect succeeded.
                InProcessServer.attach(client);
            }
        });
        return client;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void disconnect() {
        if (userId != null) {
            InProcessServer.detach(this);
            userId = null;
            synchronized (this) {
                chatRooms.clear();
            }
            notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and stops receiving; the local store is kept as with disconnect. */
    public void logout() {
        disconnect();
    }

    String getUserId() {
        return userId;
    }

    // ---------------------------------------------------------------- chat rooms

    public void joinExistChatRoom(final String chatRoomId, final int defMessageCount, final OperationCallback callback) {
        // Any room id is joined in this stub, while the real joinExistChatRoom fails for a room
        // that does not exist.
        if (userId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        synchronized (this) {
            chatRooms.add(chatRoomId);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
                // defMessageCount > 0 hands over that many of the room's latest messages; -1 none.
                if (defMessageCount > 0) {
                    List<Message> history = InProcessServer.roomHistory(chatRoomId, defMessageCount);
                    for (int i = 0; i < history.size(); i++) {
                        dispatch(history.get(i), history.size() - 1 - i);
                    }
                }
            }
        });
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        synchronized (this) {
            chatRooms.remove(chatRoomId);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    synchronized boolean isInChatRoom(String chatRoomId) {
        return chatRooms.contains(chatRoomId);
    }

    // ---------------------------------------------------------------- sending and receiving

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub; the real client uses them for the
        // push notification an offline receiver gets.
        final String self = userId;
        final Message message = new Message(nextMessageId.getAndIncrement(), type, targetId,
                self == null ? "" : self, Message.MessageDirection.SEND, content);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (type != Conversation.ConversationType.CHATROOM) {
            store(message);
        }
        final ErrorCode error;
        if (self == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (targetId == null || content == null) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (type == Conversation.ConversationType.CHATROOM && !isInChatRoom(targetId)) {
            error = ErrorCode.NOT_IN_CHATROOM;
        } else {
            error = null;
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAttached(message);
                if (error != null) {
                    if (callback != null) callback.onError(message, error);
                    return;
                }
                if (callback != null) callback.onSuccess(message);
            }
        });
        if (error == null) {
            InProcessServer.route(this, message);
        }
    }

    /** Called by InProcessServer for a message addressed to this client's user or chat rooms. */
    void receive(Conversation.ConversationType type, String conversationTargetId, String senderUserId,
                 MessageContent content) {
        final Message message = new Message(nextMessageId.getAndIncrement(), type, conversationTargetId,
                senderUserId, Message.MessageDirection.RECEIVE, content);
        if (type != Conversation.ConversationType.CHATROOM) {
            store(message);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatch(message, 0);
            }
        });
    }

    private static void dispatch(Message message, int left) {
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
    }

    // ---------------------------------------------------------------- local store

    private synchronized void store(Message message) {
        // The store is a plain in-memory list, lost when the process ends, while the real client
        // keeps messages in a database on the device.
        messages.add(message);
    }

    private synchronized Message find(int messageId) {
        for (Message m : messages) {
            if (m.getMessageId() == messageId) {
                return m;
            }
        }
        return null;
    }

    private synchronized List<Message> conversationMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private static int unread(List<Message> list) {
        int n = 0;
        for (Message m : list) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                n++;
            }
        }
        return n;
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        if (type == null || targetId == null || content == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        String self = userId;
        Message.MessageDirection direction = senderUserId != null && senderUserId.equals(self)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        Message message = new Message(nextMessageId.getAndIncrement(), type, targetId,
                senderUserId == null ? "" : senderUserId, direction, content);
        store(message);
        succeed(callback, message);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message == null) {
            fail(callback, ErrorCode.MESSAGE_NOT_FOUND);
            return;
        }
        message.setReceivedStatus(status);
        succeed(callback, true);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message == null) {
            fail(callback, ErrorCode.MESSAGE_NOT_FOUND);
            return;
        }
        message.setSentStatus(status);
        succeed(callback, true);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Message m : messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                    total++;
                }
            }
        }
        succeed(callback, total);
    }

    /** The latest count messages, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> list = conversationMessages(type, targetId);
        Collections.reverse(list);
        succeed(callback, new ArrayList<>(list.subList(0, Math.min(Math.max(count, 0), list.size()))));
    }

    /** Up to count messages older than oldestMessageId (all when it is -1), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> list = conversationMessages(type, targetId);
        Collections.reverse(list);
        List<Message> older = new ArrayList<>();
        for (Message m : list) {
            if (older.size() >= count) {
                break;
            }
            if (oldestMessageId == -1 || m.getMessageId() < oldestMessageId) {
                older.add(m);
            }
        }
        succeed(callback, older);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        for (Message m : conversationMessages(type, targetId)) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                m.setReceivedStatus(new Message.ReceivedStatus(1));
            }
        }
        succeed(callback, true);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            drafts.put(key(type, targetId), content);
        }
        succeed(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (this) {
            draft = drafts.get(key(type, targetId));
        }
        succeed(callback, draft);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            drafts.remove(key(type, targetId));
        }
        succeed(callback, true);
    }

    /** Private and system conversations that hold messages, latest activity first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        Map<String, List<Message>> byConversation = new HashMap<>();
        List<String> order = new ArrayList<>();
        synchronized (this) {
            for (Message m : messages) {
                if (m.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    continue;
                }
                String k = key(m.getConversationType(), m.getTargetId());
                if (!byConversation.containsKey(k)) {
                    byConversation.put(k, new ArrayList<Message>());
                    order.add(k);
                }
                byConversation.get(k).add(m);
            }
        }
        List<Conversation> result = new ArrayList<>();
        for (String k : order) {
            List<Message> list = byConversation.get(k);
            Message latest = list.get(list.size() - 1);
            String draft;
            synchronized (this) {
                draft = drafts.get(k);
            }
            result.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest,
                    unread(list), draft));
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        succeed(callback, result);
    }

    /** Removes the conversation with its messages and draft. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            messages.removeAll(conversationMessages(type, targetId));
            drafts.remove(key(type, targetId));
        }
        succeed(callback, true);
    }

    // ---------------------------------------------------------------- delivery on the main thread

    private static void notifyStatus(final ConnectionStatusListener.ConnectionStatus status) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = connectionStatusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private static <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode error) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private static void fail(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * Posts to the main thread, also when called on it: as with the real client, a callback never
     * runs inside the call that asked for it.
     */
    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
