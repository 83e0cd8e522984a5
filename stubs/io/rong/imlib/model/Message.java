/* Stand-in for the RongCloud IMLib SDK: a message of a private chat, kept in memory by the stand-in's server
 * instead of RongCloud's. */
package io.rong.imlib.model;

/**
 * Direction defaults to SEND, and Conversation.add counts only RECEIVE messages as unread.
 */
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

    private String targetId;
    private MessageContent content;
    private MessageDirection direction = MessageDirection.SEND;
    private String extra;

    /**
     * The type argument is ignored, unlike the SDK's obtain, which keeps it.
     */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.content = content;
        return message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return content.objectName;
    }

    public MessageDirection getMessageDirection() {
        return direction;
    }

    public void setMessageDirection(MessageDirection direction) {
        this.direction = direction;
    }
}
