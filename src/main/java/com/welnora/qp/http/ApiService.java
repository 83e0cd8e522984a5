/*
 * Retrofit interface declaring two POST calls relative to the client's base URL: a multipart
 * voice-file upload that returns the raw response body, and a JSON post that returns the body as a
 * String.
 */
package com.welnora.qp.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {


    @Multipart
    @POST("upload_voice")
    Call<ResponseBody> upload(@Part
                              MultipartBody.Part file);


    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("im")
    Call<String> wechat(@Body RequestBody requestBody);
}
