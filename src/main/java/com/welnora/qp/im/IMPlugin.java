/*
 * Bridges the Cordova JavaScript layer to the RongIM chat SDK, branching on the action name in
 * execute. JavaScript can initialise the SDK, connect with a token, read unread counts and paged
 * private conversations as JSON, log out, remove a conversation, and open a private chat screen.
 * Session values such as apiVersion, url and userSession are copied into ImBean static fields so
 * chat-side classes can read them. The callbackContext field is shared state: connect and
 * startChat overwrite it, and both ImReceiver broadcasts and the chat screen's activity result
 * report a url and message direction through it. connect registers the broadcast receiver,
 * replacing any earlier one, and onDestroy unregisters it.
 */
package com.welnora.qp.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云的IM的插件
 */
public class IMPlugin extends CordovaPlugin {
    /**
     * Callback from the latest connect or startChat call; ImReceiver and onActivityResult answer
     * on whichever one was stored last.
     */
    private CallbackContext callbackContext;
    /**
     * Kept so a repeated connect can unregister the old receiver instead of stacking duplicates,
     * and so onDestroy can release it.
     */
    private ImReceiver imReceiver;

    /**
     * Always returns true, so Cordova never reports an unknown action; unmatched actions,
     * pluginInit, logout and getConversationParams send no callback at all.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("pluginInit".equals(action)) {
            RongIM.init(cordova.getActivity());
            //用户消息中展示用户昵称和头像（包括接收消息和发送消息）
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        } else if ("connect".equals(action)) {
            // The connect callback is stored here and also captured by the anonymous
            // ConnectCallback below.
            this.callbackContext = callbackContext;
            // Unregistering first stops one broadcast from being delivered twice after a second
            // connect.
            if (imReceiver != null) {
                cordova.getActivity().unregisterReceiver(imReceiver);
            }
            imReceiver = new ImReceiver();
            IntentFilter filter = new IntentFilter();
            // Broadcasts on this custom action carry the url and direction extras that ImReceiver
            // reads.
            filter.addAction("android.intent.action.MY_BROADCAST");
            cordova.getActivity().registerReceiver(imReceiver, filter);

            // optString yields an empty string when no token argument is passed, and that empty
            // string is sent to the SDK as is.
            String token = args.optString(0);
            // Success answers with the number 1; a wrong token or any other error answers with a
            // text message.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    callbackContext.error("token incorrect");
                }

                @Override
                public void onSuccess(String s) {
                    callbackContext.success(1);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callbackContext.error(String.valueOf(errorCode));
                }
            });
            // Runs straight after connect is called, without waiting for the connect result.
            RongIM.getInstance().registerMessageTemplate(new RichItemProvider());
        } else if ("unreadCount".equals(action)) {
            // Counts unread messages across private conversations only.
            int unreadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE);
            callbackContext.success(unreadCount);
        } else if ("startChat".equals(action)) {
            // Replacing the stored callback makes the chat screen's later result go to this
            // startChat call.
            this.callbackContext = callbackContext;
            // The first argument must be a JSON string; malformed text throws JSONException out of
            // execute.
            JSONObject jsonObject = new JSONObject(args.optString(0));
            if (jsonObject != null) {
                int source = jsonObject.optInt("source");
                String targetId = jsonObject.optString("targetId");
                String title = jsonObject.optString("title");
                String carType = jsonObject.optString("carType");
                String code = jsonObject.optString("code");
                String partsNum = jsonObject.optString("partsNum");
                String picUrl = jsonObject.optString("picUrl");
                String enquiryUrl = jsonObject.optString("enquiryUrl");
                String orderNo = jsonObject.optString("orderNo");
                String allPrice = jsonObject.optString("allPrice");
                String orderUrl = jsonObject.optString("orderUrl");
                String apiVersion = jsonObject.optString("apiVersion");
                String url = jsonObject.optString("url");
                String userSession = jsonObject.optString("userSession");
                String userid = jsonObject.optString("userid");
                String wxRemindUrl = jsonObject.optString("wxRemindUrl");
                ImBean.APP_BASE_URL1 = wxRemindUrl.replaceAll("im$", "");
                // Swapped before the screen opens so the input panel is built for this targetId.
                setMyExtensionModule(targetId);
                Uri uri = Uri.parse("rong://" + cordova.getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", title).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("source", source);
                // Stored statically as well as put in the intent, so code without the intent can
                // still read them.
                ImBean.APIVERSION = apiVersion;
                ImBean.URL = url;
                ImBean.USERSESSION = userSession;
                intent.putExtra("apiVersion", apiVersion);
                intent.putExtra("url", url);
                intent.putExtra("userSession", userSession);
                intent.putExtra("userId", userid);
                intent.putExtra("targetId", targetId);
                intent.putExtra("title", title);
                // Source 1 adds the inquiry fields and source 2 the order fields; both add
                // partsNum and picUrl, and any other source sends only the common extras.
                switch (source) {
                    case 1://询价
                        intent.putExtra("carType", carType);
                        intent.putExtra("code", code);
                        intent.putExtra("enquiryUrl", enquiryUrl);
                        intent.putExtra("partsNum", partsNum);
                        intent.putExtra("picUrl", picUrl);
                        break;
                    case 2://订单
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("allPrice", allPrice);
                        intent.putExtra("orderUrl", orderUrl);
                        intent.putExtra("partsNum", partsNum);
                        intent.putExtra("picUrl", picUrl);
                        break;
                }
                // Request code 101; the result comes back through onActivityResult.
                cordova.startActivityForResult(this, intent, 101);
            }
        } else if ("getConversationList".equals(action)) {
            // Arguments are ordered count first, then time; both must be numeric strings, since
            // the conversions below throw NumberFormatException on empty or non-numeric text.
            String time = args.optString(1);
            String count = args.optString(0);
            // Pages private conversations using time as the starting timestamp and count as the
            // page size.
            RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    JSONArray jsonArray = new JSONArray();
                    // A null or empty list still answers success with an empty array.
                    if (conversations != null && conversations.size() > 0) {
                        for (int i = 0; i < conversations.size(); i++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                Conversation conversation = conversations.get(i);
                                String targetId = conversation.getTargetId();
                                String receivedTime = Long.toString(conversation.getReceivedTime());
                                int unreadMessageCount = conversation.getUnreadMessageCount();
                                String lastMessage = null;
                                String messageName = conversation.getObjectName();
                                // Media types get a fixed label; rich messages are labelled only
                                // for the two known titles, otherwise lastMessage stays null and
                                // put with a null value leaves the key out.
                                if ("RC:ImgMsg".equals(messageName)) {
                                    lastMessage = "图片";
                                } else if ("RC:LBSMsg".equals(messageName)) {
                                    lastMessage = "定位";
                                } else if ("RC:VcMsg".equals(messageName)) {
                                    lastMessage = "语音";
                                } else if ("RC:ImgTextMsg".equals(messageName)) {
                                    // The cast relies on the object name matching the latest
                                    // message's content type.
                                    RichContentMessage content = (RichContentMessage) conversation.getLatestMessage();
                                    String title = content.getTitle();
                                    if ("询价单".equals(title)) {
                                        lastMessage = "询价单";
                                    } else if ("订单".equals(title)) {
                                        lastMessage = "订单";
                                    }
                                } else if ("RC:TxtMsg".equals(messageName)) {
                                    TextMessage content = (TextMessage) conversation.getLatestMessage();
                                    lastMessage = content.getContent();
                                } else {
                                    lastMessage = "消息";
                                }
                                jsonObject.put("targetId", targetId);
                                jsonObject.put("receivedTime", receivedTime);
                                jsonObject.put("lastMessage", lastMessage);
                                // Sent as a string, e.g. 3 becomes "3".
                                jsonObject.put("unreadMessageCount", unreadMessageCount + "");
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    callbackContext.success(jsonArray);
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callbackContext.error(String.valueOf(errorCode));
                }
            }, Long.valueOf(time), Integer.valueOf(count), Conversation.ConversationType.PRIVATE);
        } else if ("logout".equals(action)) {
            // No callback is sent for logout.
            RongIM.getInstance().logout();
        } else if ("getConversationParams".equals(action)) {
            // Stores parameters only, without opening a screen or answering; unlike startChat it
            // also sets ImBean.USERID.
            JSONObject jsonObject = new JSONObject(args.optString(0));
            if (jsonObject != null) {
                String userid = jsonObject.optString("userid");
                String apiVersion = jsonObject.optString("apiVersion");
                String url = jsonObject.optString("url");
                String userSession = jsonObject.optString("userSession");
                String wxRemindUrl = jsonObject.optString("wxRemindUrl");
                ImBean.APP_BASE_URL1 = wxRemindUrl.replaceAll("im$", "");
                ImBean.USERID = userid;
                ImBean.APIVERSION = apiVersion;
                ImBean.URL = url;
                ImBean.USERSESSION = userSession;
            }
        } else if ("clearConversationList".equals(action)) {
            String targetId = args.optString(0);
            // The reply is inverted: 0 when removeConversation returns true, 1 otherwise.
            callbackContext.success(RongIM.getInstance().removeConversation(
                    Conversation.ConversationType.PRIVATE, targetId) ? 0 : 1);
        }
        return true;
    }

    /**
     * 底部导航栏
     */
    public void setMyExtensionModule(String targetId) {
        // Looks for the first DefaultExtensionModule and replaces it with a MyExtensionModule
        // bound to targetId; with a null list or no match the registered modules stay unchanged.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule(targetId));
            }
        }

    }

    /**
     * ActivityResult回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent, such as leaving the screen without a result, sends nothing; direction
        // defaults to 1 when the extra is missing.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            int direction = intent.getIntExtra("direction", 1);
            JSONObject orderJSONObject = new JSONObject();
            try {
                orderJSONObject.put("url", url);
                orderJSONObject.put("messageDirection", direction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Answers on the callback stored by the latest connect or startChat.
            this.callbackContext.success(orderJSONObject);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that connect registered.
        if (imReceiver != null) {
            cordova.getActivity().unregisterReceiver(imReceiver);
        }
    }

    /**
     * 私聊广播
     */
    class ImReceiver extends BroadcastReceiver {
        /**
         * Sends the same url and messageDirection object as onActivityResult, through the shared
         * callbackContext, so a broadcast reaches JavaScript while the chat screen is still open.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String url = intent.getStringExtra("url");
                int direction = intent.getIntExtra("direction", 1);
                JSONObject orderJSONObject = new JSONObject();
                try {
                    orderJSONObject.put("url", url);
                    orderJSONObject.put("messageDirection", direction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(orderJSONObject);
            }

        }

    }
}
