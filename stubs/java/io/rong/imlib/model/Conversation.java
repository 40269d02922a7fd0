// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Conversation): a snapshot of one
// conversation of the in-memory IM store (see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only three conversation types exist in this stub, whereas the RongCloud SDK's enum also
         * has DISCUSSION, GROUP, CUSTOMER_SERVICE and further types.
         */
        PRIVATE(1), CHATROOM(4), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;
    private final String draft;

    public Conversation(ConversationType conversationType, String targetId, Message latest,
                        int unreadMessageCount, String draft) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
        this.draft = draft;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Sender of the latest message. */
    public String getSenderUserId() {
        return latest == null ? "" : latest.getSenderUserId();
    }

    /** The store keeps no user names. */
    public String getSenderUserName() {
        return "";
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public long getReceivedTime() {
        return latest == null ? 0 : latest.getReceivedTime();
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getDraft() {
        return draft;
    }
}
