package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SensorsData analytics SDK: each event (name, distinct id, properties, time) is
 * logged under tag "SA.SensorsDataAPI" and, when a server url is set, POSTed there as JSON in the
 * background. The distinct id is a random id kept in the app's preferences until trackSignUp.
 */
public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static SensorsDataAPI instance;
    private final SharedPreferences store;
    private final String serverUrl;

    public enum DebugMode { DEBUG_OFF }

    private SensorsDataAPI(Context context, String serverUrl) {
        store = context.getSharedPreferences("com.sensorsdata.analytics.android.sdk", Context.MODE_PRIVATE);
        this.serverUrl = serverUrl;
        if (!store.contains("distinct_id")) {
            store.edit().putString("distinct_id", UUID.randomUUID().toString()).apply();
        }
    }

    /**
     * This stub ignores configureUrl and debugMode and builds a new instance on every call, unlike
     * the SDK, which applies the debug mode and keeps the first instance made for the application
     * context.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, DebugMode debugMode) {
        instance = new SensorsDataAPI(context.getApplicationContext(), serverUrl);
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public void track(String eventName, JSONObject properties) throws InvalidDataException {
        send("track", eventName, properties);
    }

    public void trackInstallation(String eventName, JSONObject properties) throws InvalidDataException {
        send("track_installation", eventName, properties);
    }

    public void trackSignUp(String newDistinctId, JSONObject properties) throws InvalidDataException {
        if (TextUtils.isEmpty(newDistinctId)) {
            throw new InvalidDataException("The distinct id is empty.");
        }
        store.edit().putString("distinct_id", newDistinctId).apply();
        send("track_signup", "$SignUp", properties);
    }

    private void send(String type, String eventName, JSONObject properties) throws InvalidDataException {
        if (TextUtils.isEmpty(eventName)) {
            throw new InvalidDataException("The event name is empty.");
        }
        JSONObject event = new JSONObject();
        try {
            event.put("type", type).put("event", eventName).put("distinct_id", store.getString("distinct_id", null))
                    .put("properties", properties).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new InvalidDataException(e.getMessage());
        }
        Log.i(TAG, event.toString());
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        Request request = new Request.Builder().url(serverUrl)
                .post(RequestBody.create(MediaType.get("application/json"), event.toString())).build();
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "sending failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
