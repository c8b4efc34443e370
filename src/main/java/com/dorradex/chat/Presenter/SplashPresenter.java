/*
 * Drives the splash screen: on construction it creates the local database, then sends the user to
 * the main screen or to login depending on whether a user is stored. checkVersion is not called
 * during construction. It asks the server for the minimum supported version, and if the built-in
 * number is lower it passes the server's text and link to the view's showError.
 */
package com.dorradex.chat.Presenter;

import com.dorradex.chat.Contracts.SplashContract;
import com.dorradex.chat.Model.SplashModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class SplashPresenter implements SplashContract.Presenter{

    private SplashContract.View mView;
    private SplashContract.Model mModel;
    /**
     * Local version number that checkVersion compares with the server's min_version; the update
     * prompt depends only on this value and the server's.
     */
    Integer version = 210;

    public SplashPresenter(SplashContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        mModel = new SplashModel();
        mView.InitView();
        // CreateDb runs before the user check on each construction, so CheckDatabase queries after
        // creation has been requested.
        CreateDb();
        CheckDatabase();
    }

    @Override
    public void CreateDb() {
        new DatabaseHelper().CreateDb(mView.getContext());
    }

    @Override
    public void CheckDatabase(){
        // Exactly one screen is started: a true result from CheckDbUser opens the main screen,
        // false opens login.
        if (new DatabaseHelper().CheckDbUser(mView.getContext()))
            mView.StartMain();
        else
            mView.StartLogin();
    }

    @Override
    public void checkVersion(Integer mState){
        // Up to three retries follow an error, four attempts in all, after which the empty onError
        // drops the failure so the splash flow is not affected.
        RetrofitFactory.createRequest(RestAPI.class)
                .checkVersion()
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonObject> jsonObjectResponse) {
                        // Only a 200 reply with a true status triggers the version comparison;
                        // errors are ignored silently.
                        if (jsonObjectResponse.code() == 200 && jsonObjectResponse.body().get("status").getAsBoolean()){
                            // The dialog shows when the local version is below min_version; for
                            // example min_version 220 shows it and 210 does not. mState 1 and 2
                            // take no action.
                            if (version < jsonObjectResponse.body().get("min_version").getAsInt())
                                mView.showError(jsonObjectResponse.body().get("text").getAsString(),jsonObjectResponse.body().get("link").getAsString());
                            else if (mState == 1) {
                            }else if (mState == 2) {

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
