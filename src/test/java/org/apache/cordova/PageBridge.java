package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnora.qp.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/**
 * The page's side of the Cordova bridge, for the tests and the runner: starts MainActivity as the
 * launcher does, calls plug-ins through its PluginManager as cordova.exec does, and keeps each
 * message the app sends back to the page as the JavaScript that the page would run.
 */
public class PageBridge extends NativeToJsMessageQueue.BridgeMode {
    private static final Pattern CALLBACK = Pattern.compile(
            "cordova\\.callbackFromNative\\('([^']*)',(true|false),(\\d+),\\[(.*)\\],(true|false)\\);", Pattern.DOTALL);

    public final MainActivity activity;
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private int calls;

    public PageBridge() throws ReflectiveOperationException {
        // The support FileProvider caches each provider's roots; every test has new storage folders.
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.welnora.qp", MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        // Robolectric's WebView loads nothing. Report the start page loaded, as a WebView does, or
        // Cordova's 20 s load timeout later shows its error dialog in whatever test is running then.
        WebView webView = (WebView) activity.appView.getView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, startPage(), null);
        client.onPageFinished(webView, startPage());
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue").get(activity.appView);
        List<?> modes = (List<?>) field(NativeToJsMessageQueue.class, "bridgeModes").get(queue);
        queue.addBridgeMode(this);
        queue.setBridgeMode(modes.size() - 1);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Override
    public void onNativeToJsMessageAvailable(NativeToJsMessageQueue queue) {
        String js = queue.popAndEncodeAsJs();
        if (js != null) {
            sent.add(js);
        }
    }

    public String startPage() {
        return activity.appView.getUrl();
    }

    public List<PluginEntry> registeredPlugins() {
        return activity.pluginEntries;
    }

    public CordovaPlugin plugin(String service) {
        return activity.appView.getPluginManager().getPlugin(service);
    }

    /** Calls the plug-in as cordova.exec(success, fail, service, action, args) does; returns the callback id. */
    public String exec(final String service, final String action, final String jsonArgs) {
        final String callbackId = service + (++calls);
        // The page's calls reach the app on the WebView's bridge thread, not on the main thread.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.appView.getPluginManager().exec(service, action, callbackId, jsonArgs);
            }
        }, "JavaBridge");
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
        return callbackId;
    }

    /** What the app has sent back so far for one call, oldest first. */
    public List<Result> results(String callbackId) throws JSONException {
        List<Result> results = new ArrayList<>();
        synchronized (sent) {
            for (String js : sent) {
                Matcher m = CALLBACK.matcher(js);
                if (m.matches() && m.group(1).equals(callbackId)) {
                    results.add(new Result(Integer.parseInt(m.group(3)), new JSONArray("[" + m.group(4) + "]").opt(0)));
                }
            }
        }
        return results;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One result as the page gets it: the PluginResult.Status ordinal and the message. */
    public static class Result {
        public final int status;
        public final Object message;

        Result(int status, Object message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public String toString() {
            return PluginResult.StatusMessages[status] + ": " + message;
        }
    }
}
