/*
 * Loads one visitor's profile for the profile screen and saves that visitor's tags. The visitor is
 * chosen by HandleValue.Visit_id and every request carries aid and auth. onNext copies each
 * profile field into public static fields, substituting defaults for missing or faulty ones, then
 * passes them to the view's ShowData. UpdateTags posts a tag array and reports failures through
 * the inner UpdateTag observer with a toast.
 */
package com.dorradex.chat.Presenter;

import android.util.Log;
import android.widget.Toast;

import com.dorradex.chat.Contracts.UserProfileContract;
import com.dorradex.chat.Model.UserProfileModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.StatusModel;
import com.dorradex.chat.NetworkModel.UserProfile.UserModel;
import com.dorradex.chat.Utils.HandleValue;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class UserProfilePresenter implements UserProfileContract.Presenter, Observer<Response<UserModel>> {

    /**
     * Static, so the last constructed presenter's view is the one that the profile reply and
     * UpdateTag's toasts use.
     */
    public static UserProfileContract.View mView;
    private UserProfileContract.Model mModel;

    /**
     * Static profile cache: fields start as empty strings and are overwritten by each successful
     * reply, while an error reply or false status leaves the previous values in place.
     */
    public static String name="",email="",tell="",desc="",avatar="",ip="",os="",browser="",country="",flag="",firstvisit="",lastvisit="",lasturl ="",lasturltitle="",timeonpage="",chat="";
    public static int stat=0,ban=0;
    /**
     * Null until a profile reply with a true status has been handled.
     */
    public static List<String> tags ;

    public UserProfilePresenter(UserProfileContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        mModel = new UserProfileModel();
        mView.InitView();
        GetData();
    }

    public void setModel(JsonArray jsonArray) {
    }

    @Override
    public void GetData() {
        JsonObject JsonParam=new JsonObject();
        JsonParam.addProperty("aid",HandleValue.aid);
        JsonParam.addProperty("auth",HandleValue.auth);
        JsonObject mJson = (JsonObject) new JsonParser().parse(JsonParam.toString());
        // The visitor id is passed as its own argument while aid and auth form the JSON body; up
        // to three retries follow an error.
        RetrofitFactory.createRequest(RestAPI.class)
                .GetProfile(HandleValue.Visit_id,"application/json",mJson)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void UpdateTags(JsonArray tags) {

        JsonObject JsonParam=new JsonObject();
        JsonParam.addProperty("aid",HandleValue.aid);
        JsonParam.addProperty("auth",HandleValue.auth);
        // The tag array is added under the key tag, so the body becomes aid, auth and a tag array.
        JsonParam.add("tag",tags);
        JsonObject mJson = (JsonObject) new JsonParser().parse(JsonParam.toString());
        // Replies go to a new UpdateTag instance rather than this presenter, so a tag save never
        // runs the profile handling in onNext.
        RetrofitFactory.createRequest(RestAPI.class)
                .SaveTags(HandleValue.Visit_id,"application/json",mJson)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateTag());
    }

    @Override
    public void StartChat() {

    }

    @Override
    public void SaveEdit() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<UserModel> userModelResponse) {
        if (userModelResponse.code() == 200){
            Boolean status= userModelResponse.body().getStatus();

            Log.e("data" ,new Gson().toJson(userModelResponse.body()));
            Log.e("data" ,userModelResponse.raw().request().url().toString());

            if (status){

                // Each optional field is read in its own try so that one missing or failing value
                // falls back to a default without stopping the rest; for example a null avatar
                // throws on toString and becomes an empty string.
                try {
                    avatar = userModelResponse.body().getData().getAvatar().toString();
                }catch (Exception e){
                    avatar = "";
                }
                try {
                    name = userModelResponse.body().getData().getName();
                    // An empty name, or a null one whose equals call throws, is replaced by a
                    // fixed prefix followed by the visitor's IP, so the view never receives an
                    // empty name from here.
                    if (name.equals(""))
                        name = "کاربر "+userModelResponse.body().getData().getIp();
                }catch (Exception e){
                    name = "کاربر "+userModelResponse.body().getData().getIp();
                }
                try {
                    email = userModelResponse.body().getData().getEmail();
                }catch (Exception e){
                    email = "";
                }
                try {
                    tell = userModelResponse.body().getData().getTel();
                }catch (Exception e){
                    tell = "";
                }
                try {
                    desc = userModelResponse.body().getData().getDesc();
                }catch (Exception e){
                    desc = "";
                }
                try {
                    // ban is parsed as an integer: an empty string gives 0, "1" gives 1, and a
                    // null or non-numeric value throws and also gives 0.
                    if (userModelResponse.body().getData().getBan().equals(""))
                        ban = 0;
                    else
                        ban = Integer.parseInt(userModelResponse.body().getData().getBan());
                }catch (Exception e){
                    ban = 0;
                }

                // The remaining fields are copied without a guard, so they take whatever the reply
                // holds, null included.
                ip = userModelResponse.body().getData().getIp();
                os = userModelResponse.body().getData().getOs();
                browser = userModelResponse.body().getData().getBrowser();
                country = userModelResponse.body().getData().getCountry();
                flag = userModelResponse.body().getData().getFlag();
                firstvisit = userModelResponse.body().getData().getFirstvisit();
                lastvisit = userModelResponse.body().getData().getLastvisit();
                lasturl = userModelResponse.body().getData().getLasturl();
                lasturltitle = userModelResponse.body().getData().getLasturltitle();
                timeonpage = userModelResponse.body().getData().getTimeonpage();
                stat = userModelResponse.body().getData().getStat();
                chat = userModelResponse.body().getData().getChat();

                // tags is set to the reply's list whether it is empty or not.
                if (userModelResponse.body().getData().getTag().size() == 0){
                    tags = userModelResponse.body().getData().getTag();
                }else{
                    tags = userModelResponse.body().getData().getTag();
                }

                // tags is not among the values passed to the view; it is kept only in the static
                // field.
                mView.ShowData(name,avatar,email,tell,desc,ban,ip,os,browser,country,flag,firstvisit,lastvisit,lasturl,lasturltitle,timeonpage,stat,chat);

            }else
                mView.ShowError();
        }else
            mView.ShowError();
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors left after the retries use a separate view method from rejected or
        // non-200 replies.
        mView.ShowErrorNetwork();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Observer for the tag save; it only reports failures, and a successful save shows nothing.
     */
    class UpdateTag implements Observer<Response<StatusModel>> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Response<StatusModel> response) {
            // A non-200 reply (no body) or a false status is reported.
            if (response.code() != 200 || !response.body().getStatus())
                Toast.makeText(mView.getContext(),"خطا", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(Throwable e) {
            // Transport errors show the same toast as a rejected save.
            Toast.makeText(mView.getContext(),"خطا", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete() {

        }
    }
}
