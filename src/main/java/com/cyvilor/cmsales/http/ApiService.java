/*
 * Retrofit contract that POSTs a raw body to a full URL and returns the parsed JsonObject reply.
 */
package com.cyvilor.cmsales.http;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @POST
    Call<JsonObject> uploadVideo(@Url String url, @Body RequestBody body);
}
