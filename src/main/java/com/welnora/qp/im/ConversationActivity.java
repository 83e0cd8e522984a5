/*
 * Chat screen for one private Rong IM conversation. onCreate reads the peer from the launch data
 * URI and the user context from intent extras, may send an enquiry or order card, and starts a
 * background lookup of avatars. Every message the user sends is also reported to the backend
 * through postMessage. The lookup runs in two passes that share the first flag and fill the fields
 * read by setUserInfo's provider. Clicking a card that has a URL finishes the screen, returning
 * that URL with result code 102.
 */
package com.welnora.qp.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnora.qp.R;
import com.welnora.qp.http.ApiRetrofit1;
import com.welnora.qp.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationActivity extends FragmentActivity {
    /**
     * The click handler also tests this against 4, and in that case it finishes without setting a
     * result.
     */
    private int source; //1 为询价单  2为订单
    /**
     * Peer id from the extras; used as receiver_id in backend reports, as the second lookup query
     * and to match the peer in the user-info provider.
     */
    private String targetId;
    /**
     * Becomes the peer's display name in setUserInfo.
     */
    private String title;
    private TextView mName;
    /**
     * The avatar URLs and own name are written by the lookup thread and read by the provider;
     * while a URL is null or empty, the provider returns null for that user.
     */
    private String myPortraitUrl;
    private String targetPortraitUrl;
    private String name;

    /**
     * Own id: the first-pass query value, the userid header and the key for the own profile entry.
     */
    private String myUserId;
    /**
     * Base address of the profile lookup, to which ?user_ids= is appended.
     */
    private String url;
    private String userSession;
    private String apiVersion;
    /**
     * True until the first lookup pass finishes, and decides which id a pass queries.
     */
    private boolean first = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        mName = findViewById(R.id.name);
        ImageView img = findViewById(R.id.back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The card recipient and the header title come from the data URI's query, not from the
        // extras.
        String sId = getIntent().getData().getQueryParameter("targetId");
        String sName = getIntent().getData().getQueryParameter("title");
        mName.setText(sName);
        // onSend returns the message unchanged, so sending goes ahead after the backend report is
        // queued; onSent returns false and does not take over the sent result.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                postMessage(message);
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            source = intent.getIntExtra("source",0);
            targetId = intent.getStringExtra("targetId");
            title = intent.getStringExtra("title");
            String carType = intent.getStringExtra("carType");
            String code = intent.getStringExtra("code");
            String partsNum = intent.getStringExtra("partsNum");
            String picUrl = intent.getStringExtra("picUrl");
            String enquiryUrl = intent.getStringExtra("enquiryUrl");
            String orderNo = intent.getStringExtra("orderNo");
            String allPrice = intent.getStringExtra("allPrice");
            String orderUrl = intent.getStringExtra("orderUrl");
            myUserId = intent.getStringExtra("userId");
            apiVersion = intent.getStringExtra("apiVersion");
            url = intent.getStringExtra("url");
            userSession = intent.getStringExtra("userSession");
            // Source 1 sends an enquiry card and source 2 an order card; any other value sends no
            // card.
            switch (source) {
                case 1:
                    // Example: carType A, code B and partsNum 3 give the three lines A, B and
                    // 配件数量:3; the enquiry URL is both the card link and the message extra.
                    String content = carType+"\n"+code+"\n配件数量:"+partsNum;
                    RichContentMessage rMessage = RichContentMessage.obtain("询价单",content,picUrl,enquiryUrl);
                    Message myMessage = Message.obtain(sId, Conversation.ConversationType.PRIVATE,rMessage);
                    myMessage.setExtra(enquiryUrl);
                    // The callbacks ignore every outcome, so a failed card send leaves no trace.
                    RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode i) {
                        }
                    });
                    break;
                case 2: //订单
                    String content1 = orderNo+"\n配件数量:"+partsNum+"\n合计:¥ "+allPrice;
                    RichContentMessage rMessage1 = RichContentMessage.obtain("订单",content1,picUrl,orderUrl);
                    Message myMessage1 = Message.obtain(sId, Conversation.ConversationType.PRIVATE,rMessage1);
                    myMessage1.setExtra(orderUrl);
                    RongIM.getInstance().sendMessage(myMessage1, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode i) {
                        }
                    });
                default:
                    break;
            }
            // The lookup starts only when an intent exists; this starts the first pass, and that
            // pass starts the second itself.
            new Thread(postThread).start();
        }
        // A static listener, cleared again in onDestroy.
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
    }



    /**
     * Used only as a Runnable: each pass wraps it in a new Thread, so the same run method executes
     * twice in sequence.
     */
    private Thread postThread = new Thread(){
        @Override
        public void run() {
            try {
                String user_ids;
                if(first) {
                    user_ids=myUserId;
                }else
                {
                    user_ids=targetId;
                }
                // Example: with base U, the first pass requests U?user_ids= followed by the own
                // id, and the second pass U?user_ids= followed by the peer id.
                String sUrl = url+"?user_ids="+user_ids;
                URL url = new URL(sUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                // The same three headers that HttpUtils adds, set by hand because this request is
                // made with HttpURLConnection.
                conn.addRequestProperty("apiVersion",apiVersion);
                conn.addRequestProperty("userSession",userSession);
                conn.addRequestProperty("userid",myUserId);
                // Any status other than 200 skips parsing, yet the pass still advances and the
                // provider is still registered.
                int responseCode = conn.getResponseCode();
                if(responseCode == 200) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int len;
                    byte[] buf = new byte[1024];
                    // Reads the whole body in 1 KB chunks; the bytes are decoded with the platform
                    // default charset.
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    is.close();
                    baos.close();
                    String jsonStr = new String(baos.toByteArray());
                    // The response is an object keyed by user id, and each value is parsed again
                    // as an object holding head_img and name. Every key is checked against both
                    // ids, so either pass can fill either user's fields.
                    JSONObject jo = new JSONObject(jsonStr);
                    Iterator<String> names = jo.keys();
                    while (names.hasNext()) {
                        String next = names.next();
                        if (myUserId.equals(next)) {
                            JSONObject jo1 = new JSONObject(jo.getString(next));
                            myPortraitUrl = jo1.optString("head_img");
                            name = jo1.optString("name");
                        }
                        if (targetId.equals(next)) {
                            JSONObject jo1 = new JSONObject(jo.getString(next));
                            targetPortraitUrl = jo1.optString("head_img");
                        }
                    }
                }
                // first pass loads the own user, then a second pass loads the target user
                if(first) {
                    first =false;
                    // The flag is cleared before the next pass starts, so that pass queries the
                    // peer id and does not start a third.
                    new Thread(postThread).start();
                }
                // Called after each pass, and each call registers a new provider that reads the
                // fields as they stand at that moment.
                setUserInfo();

            } catch (Exception e) {
                // Network, JSON and null errors all end the pass here; when the first pass fails,
                // the second is never started.
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Unregisters the send listener, the behaviour listener and the provider, all of which
        // point back into this activity.
        super.onDestroy();
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setConversationBehaviorListener(null);
        RongIM.setUserInfoProvider(null, true);
    }

    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(final Context context, View view, Message message) {
            // Only rich-content cards, whose Rong object name is RC:ImgTextMsg, are handled here.
            if("RC:ImgTextMsg".equals(message.getObjectName())){
                RichContentMessage imgTxtM = (RichContentMessage)message.getContent();
                String url = imgTxtM.getUrl();
                Message.MessageDirection direction = message.getMessageDirection();
                // A card with a non-empty URL closes the screen and returns true to consume the
                // click; all other clicks return false and are left to Rong.
                if (url != null && !url.equals("") && direction!=null) {
                    // Unless source is 4, the result carries the direction value and the URL.
                    if(source != 4) {
                        Intent intent = new Intent();
                        intent.putExtra("direction",direction.getValue());
                        intent.putExtra("url", url);
                        setResult(102, intent);
                    }
                    finish();
                    return true;
                }

            }

            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }
    }

    /**
     * Reports each outgoing message as receiver_id, content and type: image 0, voice 1, enquiry
     * card 2, order card 3, text 4 and location 5. Any other content, including a card with
     * another title, is sent as type 0. Only text fills content; all other types send an empty
     * string.
     */
    private void postMessage(Message message) {
        MessageContent msgCont = message.getContent();
        int type=0;
        String content = "";
        if(msgCont instanceof ImageMessage) {
            // images keep type 0
        }else if(msgCont instanceof LocationMessage){
            type=5;
        }else if(msgCont instanceof VoiceMessage){
            type=1;
        }else if(msgCont instanceof RichContentMessage){
            RichContentMessage rtmessage = (RichContentMessage) message.getContent();
            if("询价单".equals(rtmessage.getTitle())){
                type = 2;
            }else if("订单".equals(rtmessage.getTitle())){
                type = 3;
            }
        }else if(msgCont instanceof TextMessage){
            type = 4;
            TextMessage tm = (TextMessage) message.getContent();
            content = tm.getContent();
        }
        // HttpUtils' header interceptor reads these statics, so they are set before the call is
        // queued and requests through that client carry this user's headers.
        HttpUtils.appVersion = apiVersion;
        HttpUtils.userid = myUserId;
        HttpUtils.userSession = userSession;
        // Example: sending the text hi gives receiver_id set to the peer id, content hi and type
        // 4.
        JSONObject jo = new JSONObject();
        try {
            jo.put("receiver_id",targetId);
            jo.put("content",content);
            jo.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jo.toString());
        Call<String> call = ApiRetrofit1.service1.wechat(requestBody);
        // Runs asynchronously; the outcome is only logged and has no effect on the chat message
        // itself.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                okhttp3.Response raw = response.raw();
                if (raw.isSuccessful()) {
                    Log.e("TAG", "sdsgsgsg");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("sdsds", t.toString());
            }
        });
    }

    /**
     * Answers only for the own id and the peer id, and only once the matching avatar URL is
     * non-empty. The own entry uses the looked-up name, and the peer's entry uses the title extra.
     * Any other id, or a missing URL, gives null.
     */
    private void setUserInfo() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {

                if (userId.equals(myUserId) && myPortraitUrl != null && !"".equals(myPortraitUrl)) {
                    return new UserInfo(userId, name, Uri.parse(myPortraitUrl));
                }
                if (userId.equals(targetId) && targetPortraitUrl != null && !"".equals(targetPortraitUrl)) {
                    return new UserInfo(userId, title, Uri.parse(targetPortraitUrl));
                }

                return null;
            }

        }, true);
    }
}
