/*
 * Intercepts each OkHttp call. At NONE it only forwards the request. Otherwise it logs method and
 * URL under tag OkHttp before proceeding, then the status code with the URL after.
 */
package com.welnora.qp.http.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志：NONE不记录，BASIC记录请求行和响应码
 */
public class CustomLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC }

    /**
     * Volatile, so a change from setLevel is seen by calls already running on other threads;
     * nothing is logged until the level is set.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d("OkHttp", "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception passes up and the response line is not logged.
        Response response = chain.proceed(request);
        Log.d("OkHttp", "<-- " + response.code() + " " + request.url());
        return response;
    }
}
