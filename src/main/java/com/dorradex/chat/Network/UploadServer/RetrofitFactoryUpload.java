package com.dorradex.chat.Network.UploadServer;

import com.dorradex.chat.Utils.HandleValue;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the upload client on HandleValue.BaseImage + "upload/", so the relative "?s=..." url of
 * RestAPIUpload resolves to that endpoint.
 */
public class RetrofitFactoryUpload {

    /**
     * This client is separate from RetrofitFactory's, so the two share no connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> T createRequest(Class<T> service) {
        // BaseImage must end in "/" so that "upload/" is appended as a path segment. Retrofit also
        // rejects the result otherwise.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HandleValue.BaseImage + "upload/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
