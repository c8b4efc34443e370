/*
 * Retrofit interface for uploading a file as a single multipart part, with the reply read as
 * UploadModel. Each call passes its own target URL instead of a fixed path.
 */
package com.dorradex.chat.Network.UploadServer;

import com.dorradex.chat.NetworkModel.UploadModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RestAPIUpload {

    @Multipart
    @POST
    Observable<Response<UploadModel>> Upload( @Url()  String url, @Part MultipartBody.Part part);

}
