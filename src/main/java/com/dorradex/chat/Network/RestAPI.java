/*
 * Retrofit interface for the chat server's HTTP endpoints, each returning an RxJava Observable of
 * the full Retrofit Response. Callers can therefore check the status code and headers before
 * reading the body, which is typed as the listed network model. Every POST call takes its
 * Content-Type as a header argument and a Gson JsonObject as the request body. Endpoints with an
 * {id} or {chat_id} segment put the given string into the path without escaping. As with any
 * Retrofit Observable, no request is sent until the Observable is subscribed.
 */
package com.dorradex.chat.Network;

import com.dorradex.chat.NetworkModel.AdminProfileModel;
import com.dorradex.chat.NetworkModel.Chat.ChatContentNetworkModel;
import com.dorradex.chat.NetworkModel.ChatList.ChatList;
import com.dorradex.chat.NetworkModel.ChatMore.ChatMoreNetworkModel;
import com.dorradex.chat.NetworkModel.OnlineList.OnlineList;
import com.dorradex.chat.NetworkModel.OperatorModel;
import com.dorradex.chat.NetworkModel.ReadyPm.ReadyPm;
import com.dorradex.chat.NetworkModel.StartChatModel;
import com.dorradex.chat.NetworkModel.StatusModel;
import com.dorradex.chat.NetworkModel.UserInfoVisitListModel.UserInfoVisitListModel;
import com.dorradex.chat.NetworkModel.UserProfile.UserModel;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestAPI {
    /**
     * The path is relative and resolves against the Retrofit base URL; unlike the other endpoints
     * it has no mobapp/ segment. The reply stays a raw JsonObject, so the caller reads its fields
     * by name.
     */
    @POST("mobapp_login2")
    Observable<Response<JsonObject>> Login(@Header("Content-Type") String content, @Body JsonObject param);

    /**
     * The only call with no header or body argument.
     */
    @GET("mobapp/check_version")
    Observable<Response<JsonObject>> checkVersion();

    /**
     * StatusModel is the shared reply type for this call and the save calls below.
     */
    @POST("mobapp/logout")
    Observable<Response<StatusModel>> Logout(@Header("Content-Type") String content, @Body JsonObject param);

    /**
     * With encoded = true the path value goes in unescaped, so a "/" in the id adds an extra path
     * segment.
     */
    @POST("mobapp/chatlist/new/{id}")
    Observable<Response<StartChatModel>> StartChat(@Path(value = "id",encoded = true)String id, @Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/onlinelist")
    Observable<Response<OnlineList>> OnlineList(@Header("Content-Type") String content, @Body JsonObject param);

    /**
     * Like StartChat, the id goes in unescaped, so it must not contain characters that would
     * change the path.
     */
    @POST("mobapp/save_tag/{id}")
    Observable<Response<StatusModel>> SaveTags(@Path(value = "id",encoded = true)String id, @Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/oplist")
    Observable<Response<OperatorModel>> GetOperator(@Header("Content-Type") String content,@Body JsonObject param);

    @POST("mobapp/chatlist")
    Observable<Response<ChatList>> GetChatList(@Header("Content-Type") String content,@Body JsonObject param);

    /**
     * The chat id is inserted unescaped in the same way as the other path ids.
     */
    @POST("mobapp/chat/{chat_id}")
    Observable<Response<ChatContentNetworkModel>> GetChat(@Path(value = "chat_id",encoded = true)String chat_id,@Header("Content-Type") String content,@Body JsonObject param);

    /**
     * Has no path segment, so whatever it needs to pick the older messages must travel in the
     * body.
     */
    @POST("mobapp/oldpm")
    Observable<Response<ChatMoreNetworkModel>> GetMoreChat(@Header("Content-Type") String content,@Body JsonObject param);

    @POST("mobapp/getsetting")
    Observable<Response<AdminProfileModel>> GetSetting(@Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/savesetting")
    Observable<Response<StatusModel>> SetSaveSetting(@Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/visitedurls/{id}")
    Observable<Response<UserInfoVisitListModel>> GetViewListUser(@Path(value = "id",encoded = true)String id,@Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/onlinelist/save/{id}")
    Observable<Response<StatusModel>> SaveProfileUser(@Path(value = "id",encoded = true)String id,@Header("Content-Type") String content, @Body JsonObject param);

    @POST("mobapp/readypmlist")
    Observable<Response<ReadyPm>> GetReadyPm(@Header("Content-Type") String content,@Body JsonObject param);

    /**
     * Fetches one user's profile; the id is inserted unescaped like the other path ids.
     */
    @POST("mobapp/online/{id}")
    Observable<Response<UserModel>> GetProfile(@Path(value = "id",encoded = true)String id,@Header("Content-Type") String content,@Body JsonObject param);
}
