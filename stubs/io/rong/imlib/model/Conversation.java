/* Stand-in for the RongCloud IMLib SDK: one private chat as the stand-in's in-memory server keeps it (its newest
 * message, that message's time, the count of messages received and not read) instead of RongCloud's server. */
package io.rong.imlib.model;

public class Conversation {
    /** Only private chats exist in this stand-in. */
    public enum ConversationType {
        PRIVATE;

        public String getName() {
            return name().toLowerCase();
        }
    }

    private final String targetId;
    private Message latest;
    private long time;
    private int unread;

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    /** The server puts each new message of the chat here, at its time. */
    public void add(Message message, long time) {
        latest = message;
        this.time = time;
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            unread++;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public long getReceivedTime() {
        return time;
    }

    public int getUnreadMessageCount() {
        return unread;
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }
}
