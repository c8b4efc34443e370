/*
 * Creates Retrofit service proxies that parse JSON with Gson and return RxJava2 types, all sharing
 * one OkHttpClient.
 */
package com.dorradex.chat.Network;

import com.dorradex.chat.Utils.HandleValue;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the REST client on HandleValue.BaseImage, read at each call.
 */
public class RetrofitFactory {

    /**
     * Shared by every service so connections are pooled once.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> T createRequest(Class<T> service) {
        // A new Retrofit is built on each call, so a changed HandleValue.BaseImage applies to the
        // next request. Retrofit's builder rejects a base url without a trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HandleValue.BaseImage)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
