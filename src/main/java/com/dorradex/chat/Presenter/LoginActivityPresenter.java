/*
 * Presenter for the login screen. It validates the email and password, then posts them with the
 * push token as JSON. The request runs on a new thread, the reply is handled on the main thread,
 * and the view is told to show loading, an error, or to submit. On success it replaces the stored
 * auth, user, socket, cs, type and image rows with the values from the reply. Forget and LogoClick
 * both open the base web address.
 */
package com.dorradex.chat.Presenter;

import android.content.Intent;
import android.net.Uri;

import com.dorradex.chat.Contracts.LoginActivityContract;
import com.dorradex.chat.Model.LoginActivityModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Checks the login form, sends the login request and stores the session the server returns.
 */
public class LoginActivityPresenter implements LoginActivityContract.Presenter {

    private LoginActivityContract.View mView;
    private LoginActivityContract.Model mModel;

    public LoginActivityPresenter(LoginActivityContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new LoginActivityModel();
    }

    @Override
    public boolean CheckEmail(String email) {
        // Only requires non-blank text after trimming: "  " fails and "a" passes. A null email
        // throws.
        return !email.trim().equals("");
    }

    @Override
    public boolean CheckPassword(String pass) {
        // Strictly longer than 6: a 6-character password fails and a 7-character one passes.
        return pass.length() > 6;
    }

    @Override
    public void Login(final String email, String pass, final String fcmToken) {
        // Shown before the request is built. The reply paths below decide what the view shows
        // next.
        mView.ShowLoading();
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("email", email);
        jsonParam.addProperty("password", pass);
        jsonParam.addProperty("fbtoken", fcmToken);
        // Round-trips the object through its JSON text, giving an equal JsonObject.
        JsonObject json = (JsonObject) new JsonParser().parse(jsonParam.toString());
        // retry(3) resubscribes to the request up to three more times on error, so at most four
        // attempts are made before onError.
        RetrofitFactory.createRequest(RestAPI.class)
                .Login("application/json", json)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonObject> response) {
                        // Any code other than 200, including other 2xx codes, is reported as a
                        // network error, and only a 200 body is read.
                        if (response.code() != 200) {
                            mView.ShowNetworkError();
                            return;
                        }
                        JsonObject body = response.body();
                        // A false status shows the server's own message. Both status and message
                        // must be present in the body.
                        if (!body.get("status").getAsBoolean()) {
                            mView.ShowError(body.get("message").getAsString());
                            return;
                        }
                        // Old session rows are removed first, since the readers take the first row.
                        DatabaseHelper db = new DatabaseHelper();
                        db.CreateDb(LoginActivity.context);
                        db.DeleteAuth(LoginActivity.context);
                        db.DeleteUser(LoginActivity.context);
                        db.DeleteSocket(LoginActivity.context);
                        db.DeleteScAuth(LoginActivity.context);
                        db.DeleteTypeMain(LoginActivity.context);
                        db.DeleteImage(LoginActivity.context);
                        // Every key read below (auth, aid, name, socket, cs, type, avatar) must be
                        // in the body. getAsString on a missing key throws before Submit is
                        // reached.
                        db.InsertAuth(LoginActivity.context, body.get("auth").getAsString(), body.get("aid").getAsString());
                        db.InsertUser(LoginActivity.context, email, body.get("name").getAsString(), fcmToken);
                        db.InsertSocket(LoginActivity.context, body.get("socket").getAsString());
                        db.InsertSc(LoginActivity.context, body.get("cs").getAsString());
                        db.InsertTypeMain(LoginActivity.context, body.get("type").getAsString());
                        db.InsertImage(LoginActivity.context, body.get("avatar").getAsString());
                        // Reached only after all six rows are written.
                        mView.Submit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached once the retries are used up.
                        mView.ShowNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void Forget() {
        // Opens the base address through ACTION_VIEW, using the static LoginActivity.context.
        LoginActivity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HandleValue.BaseImage)));
    }

    @Override
    public void LogoClick() {
        // Opens the same address as Forget.
        LoginActivity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HandleValue.BaseImage)));
    }
}
