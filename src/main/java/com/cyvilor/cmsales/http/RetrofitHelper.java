/*
 * Keeps one lazily built Retrofit and hands out service proxies from it. The only response
 * conversion it installs turns a body into a Gson JsonObject, and request bodies go through as
 * OkHttp RequestBody values.
 */
package com.cyvilor.cmsales.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Services are called with full URLs (@Url), so the base URL is only a placeholder.
 */
public class RetrofitHelper {
    public static final int CODE_SUCCESS = 200;
    private static RetrofitHelper sInstance;
    private final Retrofit mRetrofit;

    private RetrofitHelper() {
        mRetrofit = new Retrofit.Builder().baseUrl("http://localhost/")
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Reads the whole body as one string and parses it, so a reply that is not
                        // a JSON object makes getAsJsonObject throw. Returning null for any other
                        // type leaves that type to Retrofit's own handling.
                        return type == JsonObject.class ? (Converter<ResponseBody, JsonObject>) body -> JsonParser.parseString(body.string()).getAsJsonObject() : null;
                    }
                }).build();
    }

    /**
     * Synchronized so that concurrent first calls build only one Retrofit.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitHelper();
        }
        return sInstance;
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
