/*
 * Robolectric tests drive the IM Cordova plug-in as its web page would: PageBridge runs the
 * actions and collects callback results, while a MockWebServer records every HTTP request the chat
 * code makes. A typical test connects, starts a chat, opens the ConversationActivity that
 * startChat launched, sends or receives messages through the Rong client, then checks the rendered
 * card, the posts to the /im url and the answers sent back to the page. Requests cross from server
 * threads to the test thread only through the requests list, where take() consumes each one it
 * matches. The server, that list and the client are static and shared by every test in the class.
 */
package com.welnora.qp.im;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnora.qp.PickPhotoActivity;
import com.welnora.qp.PickUtils;
import com.welnora.qp.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.apache.cordova.PageBridge;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IMPluginTest {
    // One server: ApiRetrofit1.service1 reads its base url once.
    private static final MockWebServer server = new MockWebServer();
    /**
     * Filled by the dispatcher on MockWebServer's threads and drained by take() on the test
     * thread, hence the synchronized wrapper; requests no test takes stay here for the rest of the
     * run.
     */
    private static final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private static final Message CARD = Message.obtain("t", PRIVATE, RichContentMessage.obtain("订单", "a\nb\nc", "p", "http://c"));
    /**
     * The order of these seven kinds fixes the expected strings: posting them gives types
     * 1,5,0,2,3,4,0, and receiving each into c0..c6 labels the conversations 语音, 定位, 图片, 询价单, 订单,
     * hi, 消息.
     */
    private static final List<MessageContent> KINDS = Arrays.asList(new VoiceMessage(), new LocationMessage(), ImageMessage.obtain(null),
            RichContentMessage.obtain("询价单", "a", "p", "u"), CARD.getContent(), TextMessage.obtain("hi"), new CustomerMessage("c"));
    /**
     * Used to inject incoming messages and read conversations directly, without going through the
     * plug-in.
     */
    private static final RongIMClient IM = RongIMClient.getInstance();

    /**
     * Runs once for the class, so this dispatcher answers for every test.
     */
    @BeforeClass
    public static void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // snapshot() copies the body without consuming it, so post() can still read it
                // later; a body containing "slow" gets NO_RESPONSE, which leaves the connection
                // open with no reply until the client times out.
                if (request.getBody().snapshot().utf8().contains("slow")) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                }
                // User lookups carry user_ids and get that id's portrait and name, e.g.
                // user_ids=me3 gives {"me3":{"head_img":"hme3","name":"Nme3"}}; any other request
                // gets the plain body ok.
                String id = request.getRequestUrl().queryParameter("user_ids");
                return new MockResponse().setBody(id == null ? "ok" : "{\"" + id + "\":{\"head_img\":\"h" + id + "\",\"name\":\"N" + id + "\"}}");
            }
        });
        server.start();
    }

    private static PageBridge connect(String token) throws Exception {
        PageBridge page = new PageBridge();
        page.exec("IMPlugin", "pluginInit", "[]");
        assertEquals(1, answer(page, "connect", "[\"" + token + "\"]"));
        return page;
    }

    /**
     * url points at /users, where user info is looked up, and wxRemindUrl at /im, where each sent
     * message is posted. source picks the card sent at start: 1 the inquiry card, 2 the order
     * card. The returned callback id is where a later card click is answered.
     */
    private static String chat(PageBridge page, int source, String me, String target) throws Exception {
        JSONObject chat = new JSONObject().put("source", source).put("targetId", target).put("title", "T")
                .put("carType", "Car").put("code", "VIN").put("partsNum", "2").put("orderNo", "NO1").put("allPrice", "9")
                .put("apiVersion", "v2").put("url", server.url("/users")).put("userSession", "S").put("userid", me)
                .put("wxRemindUrl", server.url("/im"));
        return page.exec("IMPlugin", "startChat", "[" + chat + "]");
    }

    /** The intent startChat started; it must resolve to ConversationActivity. */
    private static Intent started(PageBridge page) {
        Intent intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(ConversationActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    private static ConversationActivity open(Intent intent) {
        // setup() runs create, start and resume, so the activity is on screen as after a real
        // launch.
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(intent)).setup().get();
    }

    /** The first request to part, which must carry the page's headers. */
    private static RecordedRequest take(String part, String me) throws Exception {
        // Requests arrive on server threads some time after the app's async calls, so the list is
        // polled up to 100 times, 50 ms apart, about 5 s in all.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            // Iterating a synchronizedList needs its lock held; removing inside the for-each is
            // only safe because the method returns at once.
            synchronized (requests) {
                for (RecordedRequest r : requests) {
                    if (r.getPath().contains(part)) {
                        requests.remove(r);
                        // E.g. "v2 S me3" for the chat that startChat opens.
                        assertEquals("v2 S " + me, r.getHeader("apiVersion") + " " + r.getHeader("userSession") + " " + r.getHeader("userid"));
                        return r;
                    }
                }
            }
        }
        throw new AssertionError("no request to " + part);
    }

    private static String post(String me) throws Exception {
        // Takes the oldest untaken /im post and reduces its JSON body to type:content:receiver_id,
        // e.g. 4:hi:t3 for the text hi.
        JSONObject body = new JSONObject(take("/im", me).getBody().readUtf8());
        return body.get("type") + ":" + body.get("content") + ":" + body.get("receiver_id");
    }

    private static void send(String target, MessageContent content) {
        RongIM.getInstance().sendMessage(Message.obtain(target, PRIVATE, content), null, null, null);
    }

    private static MessageContent latest(String target) {
        return IM.conversations().get(target).getLatestMessage();
    }

    /** The target's newest message as the chat shows it. */
    private static String card(String target) {
        return shown(RongIM.getInstance().render(Message.obtain(target, PRIVATE, latest(target))));
    }

    private static String shown(View view) {
        String shown = "";
        // Reads the five card fields in order, a hidden one as "-", each followed by "|", e.g.
        // 订单|-|NO1|配件数量:2|合计:¥ 9| for the order card.
        for (int id : new int[]{R.id.order_type_tv, R.id.order_name, R.id.order_number, R.id.count, R.id.totals}) {
            TextView text = (TextView) view.findViewById(id);
            shown += (text.getVisibility() == View.VISIBLE ? text.getText() : "-") + "|";
        }
        return shown;
    }

    private static Object answer(PageBridge page, String action, String args) throws Exception {
        // exec has already idled the main looper, so replies posted there are in; get(0) throws
        // when the action sent nothing.
        return page.results(page.exec("IMPlugin", action, args)).get(0).message;
    }

    private static String list(JSONArray all) throws Exception {
        String list = "";
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            list += c.get("targetId") + ":" + c.get("lastMessage") + ":" + c.get("unreadMessageCount") + " ";
        }
        return list;
    }

    @Test
    public void connectAndUnreadCount() throws Exception {
        PageBridge page = connect("u2");
        // An empty token must be refused with the ERROR status instead of the 1 of a good login.
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results(page.exec("IMPlugin", "connect", "[\"\"]")).get(0).status);
        IM.receive("a2", TextMessage.obtain("x"));
        IM.receive("a2", new VoiceMessage());
        IM.receive("b2", new LocationMessage());
        // The user's own sent message is not counted, so the three received ones give 3.
        send("b2", TextMessage.obtain("mine"));
        assertEquals(3, answer(page, "unreadCount", "[]"));
    }

    @Test
    public void startChat() throws Exception {
        PageBridge page = connect("me3");
        String id = chat(page, 1, "me3", "t3");
        Intent intent = started(page);
        ConversationActivity chat = open(intent);
        assertEquals("T", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        // Source 1 sends the inquiry card, shown with no total ("-"), and posts it as type 2 with
        // empty content.
        assertEquals("询价单|Car|VIN|配件数量:2|-|", card("t3"));
        assertEquals("2::t3", post("me3"));

        take("user_ids=me3", "me3");
        take("user_ids=t3", "me3");
        RongIM im = RongIM.getInstance();
        // Polls up to about 5 s for the target's user info to be stored.
        for (int i = 0; i < 100 && im.getUserInfo("t3") == null; i++) {
            Thread.sleep(50);
        }
        // Portraits and the user's own name come from the server, but the target's name is the
        // chat title T instead of the server's Nt3.
        assertEquals("hme3 Nme3 ht3 T", im.getUserInfo("me3").getPortraitUri() + " " + im.getUserInfo("me3").getName()
                + " " + im.getUserInfo("t3").getPortraitUri() + " " + im.getUserInfo("t3").getName());

        String sent = "";
        for (MessageContent content : KINDS) {
            send("t3", content);
            sent += post("me3") + " ";
        }
        // Only the text message posts its content; the CustomerMessage posts type 0, the same as
        // the image.
        assertEquals("1::t3 5::t3 0::t3 2::t3 3::t3 4:hi:t3 0::t3 ", sent);

        answer(page, "unreadCount", "[]");
        // The click finishes the chat with result code 102; Robolectric doesn't deliver that
        // result, so it is handed to MainActivity by hand before the startChat callback is read.
        im.onMessageClick(CARD);
        assertTrue(chat.isFinishing());
        assertEquals(102, shadowOf(chat).getResultCode());
        shadowOf(page.activity).receiveResult(intent, 102, shadowOf(chat).getResultIntent());
        PageBridge.idle();
        assertEquals("{\"url\":\"http:\\/\\/c\",\"messageDirection\":1}", page.results(id).get(0).message.toString());
    }

    @Test
    public void conversationListLabelsAndPaging() throws Exception {
        PageBridge page = connect("me4");
        for (int i = 0; i < KINDS.size(); i++) {
            IM.receive("c" + i, KINDS.get(i));
        }
        // Arguments are [count, time]; with time 0 the seven one-message conversations come newest
        // first, each labelled by its last message kind.
        JSONArray all = (JSONArray) answer(page, "getConversationList", "[10,0]");
        assertEquals("c6:消息:1 c5:hi:1 c4:订单:1 c3:询价单:1 c2:图片:1 c1:定位:1 c0:语音:1 ", list(all));
        // Paging from the receivedTime of the third entry, c4, with count 2 gives the next two
        // older conversations, c3 and c2, leaving c4 out.
        assertEquals("c3:询价单:1 c2:图片:1 ", list((JSONArray) answer(page, "getConversationList",
                "[2," + all.getJSONObject(2).get("receivedTime") + "]")));
    }

    @Test
    public void paramsClearAndLogout() throws Exception {
        PageBridge page = connect("me5");
        page.exec("IMPlugin", "getConversationParams", "[{\"userid\":\"me5\",\"apiVersion\":\"v5\",\"url\":\"u\","
                + "\"userSession\":\"s5\",\"wxRemindUrl\":\"" + server.url("/im") + "\"}]");
        // APP_BASE_URL1 keeps only the server root of wxRemindUrl, so server.url("/im") yields
        // server.url("/").
        assertEquals("me5 v5 u s5 " + server.url("/"),
                ImBean.USERID + " " + ImBean.APIVERSION + " " + ImBean.URL + " " + ImBean.USERSESSION + " " + ImBean.APP_BASE_URL1);
        IM.receive("c5", TextMessage.obtain("x"));
        assertEquals(0, answer(page, "clearConversationList", "[\"c5\"]"));
        // Clearing c5 answers 0 the first time and 1 on the repeat.
        assertEquals(1, answer(page, "clearConversationList", "[\"c5\"]"));
        IM.receive("d5", TextMessage.obtain("y"));
        page.exec("IMPlugin", "logout", "[]");
        // After logout the count is 0 though d5 still holds an unread message.
        assertEquals(0, answer(page, "unreadCount", "[]"));
    }

    @Test
    public void orderCardPluginsAndBack() throws Exception {
        PageBridge page = connect("me6");
        // Granted up front so the camera and album plug-ins act at once instead of asking for
        // permissions.
        shadowOf(page.activity.getApplication()).grantPermissions(permission.CAMERA,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        chat(page, 2, "me6", "t6");
        ConversationActivity chat = open(started(page));
        assertEquals("订单|-|NO1|配件数量:2|合计:¥ 9|", card("t6"));
        assertEquals("3::t6", post("me6"));
        RongExtension bar = new RongExtension();
        chat.getSupportFragmentManager().beginTransaction().add(bar, "bar").commitNow();
        List<IPluginModule> plugins = RongExtensionManager.getInstance().getExtensionModules().get(0).getPluginModules(PRIVATE);
        assertEquals("图片|拍照", plugins.get(0).obtainTitle(chat) + "|" + plugins.get(1).obtainTitle(chat));

        plugins.get(1).onClick(bar, bar);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(chat).receiveResult(camera, -1, new Intent());
        assertEquals("file://" + PickUtils.getInstance(chat).getFilePath(), ((ImageMessage) latest("t6")).getLocalUri().toString());

        plugins.get(0).onClick(bar, bar);
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PickPhotoActivity.class.getName() + 9, album.getComponent().getClassName() + album.getIntExtra("pickphotosize", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/a", "/b"));
        // After this reply three image posts of type 0 are due: the camera photo, not taken above,
        // and the two picked files /a and /b.
        shadowOf(chat).receiveResult(album, 21793, new Intent().putExtra("intent_img_list_select", picked));
        for (int i = 0; i < 3; i++) {
            assertEquals("0::t6", post("me6"));
        }
        chat.findViewById(R.id.back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void cardRowsShowEachCardWhenReusedOrShort() {
        // One row is bound four times in turn, so each bind must reset what the previous card
        // showed; the short content c shows only its first field, with the second hidden and the
        // rest blank.
        CustomerMsgItemProvider provider = new CustomerMsgItemProvider();
        View row = provider.newView(RuntimeEnvironment.getApplication(), null);
        String shown = "";
        for (String content : new String[]{"询价单,Car,VIN,2", "订单,NO1,2,9", "询价单,Car,VIN,2", "c"}) {
            provider.bindView(row, 0, new CustomerMessage(content), UIMessage.obtain(CARD));
            shown += shown(row) + " ";
        }
        assertEquals("询价单|Car|VIN|2|-| 订单|-|NO1|2|9| 询价单|Car|VIN|2|-| c|-|||| ", shown);
    }

    @Test
    public void messagePostGivesUpWhenTheServerIsSilent() throws Exception {
        PageBridge page = connect("me8");
        chat(page, 0, "me8", "t8");
        open(started(page));
        // The text slow makes the dispatcher withhold any reply, so the /im post can only end by
        // timing out.
        send("t8", TextMessage.obtain("slow"));
        // Idles the main looper while polling up to 300 times, 50 ms apart, about 15 s, for the
        // failure logged under tag sdsds; the client must time out sooner for the test to pass.
        for (int i = 0; i < 300 && ShadowLog.getLogsForTag("sdsds").isEmpty(); i++, Thread.sleep(50)) {
            PageBridge.idle();
        }
        assertTrue(ShadowLog.getLogsForTag("sdsds").get(0).msg.contains("SocketTimeoutException"));
    }

    @Test
    public void cardClickBroadcast() throws Exception {
        PageBridge page = connect("me7");
        String id = chat(page, 0, "me7", "t7");
        // No ConversationActivity is opened here, yet a card click still reaches the startChat
        // callback once the main looper has idled.
        RongIM.getInstance().onMessageClick(CARD);
        PageBridge.idle();
        assertEquals("{\"url\":\"http:\\/\\/c\",\"messageDirection\":1}", page.results(id).get(0).message.toString());
    }
}
