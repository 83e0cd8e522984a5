/*
 * Holds one shared OkHttpClient whose first interceptor adds three headers to every request, taken
 * from mutable static fields, so callers must set those fields before making a call. Connect and
 * read timeouts are both five seconds, and the logging interceptor runs after the header
 * interceptor with its level set to NONE.
 */
package com.welnora.qp.http;

import com.welnora.qp.http.util.CustomLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    /**
     * These are read inside intercept on each request, not when the client is built, so a new
     * value applies to every later call; while a value is left empty its header is sent with an
     * empty value.
     */
    public static String appVersion = "";
    public static String userSession = "";
    public static String userid = "";

    private HttpUtils() {}

    private static CustomLoggingInterceptor createHttpLoggingInterceptor() {
        final CustomLoggingInterceptor logging = new CustomLoggingInterceptor();
        logging.setLevel(CustomLoggingInterceptor.Level.NONE);
        return logging;
    }

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)  //连接超时
            .readTimeout(5000, TimeUnit.MILLISECONDS)   //读取超时
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // A new request is built from the original one, so the caller's own headers
                    // and body are kept and these three are added alongside them.
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("apiVersion",appVersion)
                            .addHeader("userSession",userSession)
                            .addHeader("userid",userid)
                            .build();
                    return chain.proceed(request);
                }
            })
            .addInterceptor(createHttpLoggingInterceptor())
            .build();
}
