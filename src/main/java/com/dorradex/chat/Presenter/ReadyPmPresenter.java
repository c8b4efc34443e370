/*
 * Loads the ReadyPm list from the server as soon as the presenter is built and hands the result to
 * its view. The constructor stores the view, then initPresenter creates the model, lets the view
 * set itself up and starts the request. The presenter is its own observer, so onNext and onError
 * route each reply to ShowData, NoItem or Error on the main thread.
 */
package com.dorradex.chat.Presenter;

import com.dorradex.chat.Contracts.ReadyPmContract;
import com.dorradex.chat.Model.ReadyPmModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.ReadyPm.ReadyPm;
import com.dorradex.chat.Utils.HandleValue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class ReadyPmPresenter implements ReadyPmContract.Presenter , Observer<Response<ReadyPm>> {

    /**
     * Static, so replies always go to the view of the most recently constructed presenter, even
     * for a request started by an earlier instance.
     */
    public static ReadyPmContract.View mView;
    private ReadyPmContract.Model mModel;

    public ReadyPmPresenter(ReadyPmContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        mModel = new ReadyPmModel();
        // InitView is called before GetData, so the view is set up before the request is even
        // started.
        mView.InitView();
        GetData();
    }

    @Override
    public void GetData() {
        JsonObject JsonParam=new JsonObject();
        JsonParam.addProperty("aid",HandleValue.aid);
        JsonParam.addProperty("auth",HandleValue.auth);
        // Round-trips the object through its JSON text to obtain the JsonObject sent as the body;
        // the content stays the aid and auth pair.
        JsonObject mJson = (JsonObject) new JsonParser().parse(JsonParam.toString());
        // retry(3) resubscribes after an error up to three times, so onError is reached only after
        // four failed attempts; the call runs on a new thread and results arrive on the Android
        // main thread.
        RetrofitFactory.createRequest(RestAPI.class)
                .GetReadyPm("application/json",mJson)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void Colips() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<ReadyPm> readyPmResponse) {
        // A 200 reply with a true status shows its list, a 200 with a false status means there are
        // no items, and any other code is shown like a network failure.
        if (readyPmResponse.code() == 200){
            if (readyPmResponse.body().getStatus())
                mView.ShowData(readyPmResponse.body().getList());
            else
                mView.NoItem();
        }else
            mView.Error();
    }

    @Override
    public void onError(Throwable e) {
        mView.Error();
    }

    @Override
    public void onComplete() {

    }
}
