/*
 * Holds one shared ApiService, built once when the class loads, against ImBean.APP_BASE_URL1 on
 * HttpUtils's shared client.
 */
package com.welnora.qp.http;

import com.welnora.qp.http.util.EntityUtils;
import com.welnora.qp.im.ImBean;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit1 {
    private ApiRetrofit1() {}

    /**
     * Scalars comes before Gson, so String and primitive bodies stay plain text and other types go
     * to Gson.
     */
    public static final ApiService service1 = new Retrofit.Builder()
            .baseUrl(ImBean.APP_BASE_URL1)
            .client(HttpUtils.client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(EntityUtils.gson))
            .build()
            .create(ApiService.class);
}
