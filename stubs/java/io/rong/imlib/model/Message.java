// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message): one message of the in-memory
// IM store (see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SentStatus {
        /**
         * This stub has only three send states, whereas the RongCloud SDK also has RECEIVED, READ
         * and later states.
         */
        SENDING(10), FAILED(20), SENT(30);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Flag bits of a received message; bit 1 = read. */
    public static class ReceivedStatus {
        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & 1) != 0;
        }
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private long sentTime;
    private long receivedTime;
    private MessageContent content;

    public Message() {
    }

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageDirection messageDirection, MessageContent content) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.content = content;
        this.sentTime = System.currentTimeMillis();
        this.receivedTime = sentTime;
        this.sentStatus = SentStatus.SENT;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }

    /** Names the kind of body; empty for a message without one. */
    public String getObjectName() {
        // This stub gives the body's simple class name, e.g. "TextMessage", unlike the RongCloud
        // SDK, which gives the body's message tag, e.g. "RC:TxtMsg" for a text message.
        return content == null ? "" : content.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return "Message{messageId=" + messageId + ", conversationType=" + conversationType
                + ", targetId=" + targetId + ", senderUserId=" + senderUserId
                + ", direction=" + messageDirection + ", sentStatus=" + sentStatus
                + ", sentTime=" + sentTime + ", content=" + content + "}";
    }
}
