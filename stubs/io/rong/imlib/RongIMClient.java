/* Stand-in for the RongCloud IMLib SDK client. Instead of connecting to RongCloud's server it is that server in
 * memory: the token is taken as the user's id, and each user's private conversations are kept here.
 * receive() is what the server does when the other user sends a message (for tests). */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    /** No error reaches the callers in this stand-in. */
    public enum ErrorCode {}

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient instance = new RongIMClient();
    private final Map<String, Map<String, Conversation>> server = new HashMap<>();
    private String userId;
    private long clock;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        instance.userId = token;
        callback.onSuccess(token);
    }

    public void logout() {
        userId = null;
    }

    /** The connected user's conversations by target id. */
    public synchronized Map<String, Conversation> conversations() {
        Map<String, Conversation> mine = server.get(userId);
        if (mine == null) {
            mine = new HashMap<>();
            server.put(userId, mine);
        }
        return mine;
    }

    /** Keeps the message as its conversation's newest one. */
    public synchronized void store(Message message) {
        Conversation conversation = conversations().get(message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getTargetId());
            conversations().put(message.getTargetId(), conversation);
        }
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        conversation.add(message, clock);
    }

    /** A message from another user arrives for the connected user. */
    public void receive(String senderId, MessageContent content) {
        Message message = Message.obtain(senderId, Conversation.ConversationType.PRIVATE, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        store(message);
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations().values()) {
            if (timeStamp == 0 || conversation.getReceivedTime() < timeStamp) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getReceivedTime(), a.getReceivedTime());
            }
        });
        callback.onSuccess(list.subList(0, Math.min(count, list.size())));
    }

    /** Typing status only shows on the other user's screen, which this stand-in has not: dropped. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }
}
