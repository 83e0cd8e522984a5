/* Stand-in for the RongCloud IMKit SDK. Instead of the kit's screens and RongCloud's server it keeps what the app
 * hands the kit (send listener, click listener, user-info provider, message templates) and stores sent messages on
 * the in-memory server of the stand-in RongIMClient. render, onMessageClick and getUserInfo do, for tests, what the
 * kit's message list does on screen: show a message by its template, pass a tap on it to the click listener (and,
 * unless that takes it, to the template), and ask the provider for a user's name and head image. */
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** No send error happens in this stand-in: onSent gets null. */
    public enum SentMessageErrorCode {}

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM instance;
    private final Context context;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private OnSendMessageListener sendListener;
    private ConversationBehaviorListener behaviorListener;
    private volatile UserInfoProvider userInfoProvider;

    private RongIM(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new RongIM(context);
        RongExtensionManager.instance = new RongExtensionManager();
        RongExtensionManager.instance.registerExtensionModule(new DefaultExtensionModule());
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The kit would attach the sender's name and head image to each message; this stand-in's messages carry none. */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider template) {
        templates.put(template.getClass().getAnnotation(ProviderTag.class).messageContent(), template);
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : RongIMClient.getInstance().conversations().values()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().conversations().remove(targetId) != null;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (sendListener != null) {
            message = sendListener.onSend(message);
        }
        if (message == null) {
            return;
        }
        RongIMClient.getInstance().store(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        if (sendListener != null) {
            sendListener.onSent(message, null);
        }
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        instance.behaviorListener = listener;
    }

    /** The kit caches the provider's answers; this stand-in asks it each time. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
    }

    @SuppressWarnings("unchecked")
    public View render(Message message) {
        IContainerItemProvider.MessageProvider template = templates.get(message.getContent().getClass());
        View view = template.newView(context, null);
        template.bindView(view, 0, message.getContent(), UIMessage.obtain(message));
        return view;
    }

    @SuppressWarnings("unchecked")
    public void onMessageClick(Message message) {
        View view = render(message);
        if (behaviorListener == null || !behaviorListener.onMessageClick(context, view, message)) {
            templates.get(message.getContent().getClass())
                    .onItemClick(view, 0, message.getContent(), UIMessage.obtain(message));
        }
    }
}
