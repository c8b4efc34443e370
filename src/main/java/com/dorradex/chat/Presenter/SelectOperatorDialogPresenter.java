/*
 * Requests the operators for the current chat and reports either the data or a message to the
 * dialog view. Construction stores the view in a static field and starts the request at once. The
 * body carries aid, auth, the chat id and authc from HandleValue. The presenter observes the reply
 * itself, and every failure path, transport error or non-200 code, ends in onError with one fixed
 * message.
 */
package com.dorradex.chat.Presenter;

import android.util.Log;

import com.dorradex.chat.Contracts.SelectOperatorDialogContract;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.OperatorModel;
import com.dorradex.chat.Utils.HandleValue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

public class SelectOperatorDialogPresenter implements SelectOperatorDialogContract.Presenter , Observer<Response<OperatorModel>> {

    /**
     * Static, so each new presenter replaces the view that all later replies are delivered to.
     */
    public static SelectOperatorDialogContract.View mView;

    public SelectOperatorDialogPresenter(SelectOperatorDialogContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        GetData();
    }

    @Override
    public void GetData() {
        JsonObject JsonParam=new JsonObject();
        JsonParam.addProperty("aid",HandleValue.aid);
        JsonParam.addProperty("auth",HandleValue.auth);
        JsonParam.addProperty("chatid",HandleValue.ChetId);
        JsonParam.addProperty("authc",HandleValue.authc);

        // Both values are written to the error log under the same tag on every request.
        Log.e("fff",HandleValue.aid);
        Log.e("fff",HandleValue.ChetId);

        JsonObject mJson = (JsonObject) new JsonParser().parse(JsonParam.toString());
        // retry(1) allows two attempts in total before onError is called; replies are handled on
        // the main thread.
        RetrofitFactory.createRequest(RestAPI.class)
                .GetOperator("application/json",mJson)
                .retry(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<OperatorModel> operatorModelResponse) {
        // A non-200 reply has no body: it is reported like a network error.
        if (operatorModelResponse.code() != 200)
            onError(new HttpException(operatorModelResponse));
        else if (operatorModelResponse.body().getStatus())
            mView.ShowData(operatorModelResponse.body());
        else
            mView.ShowMessage("اپراتوری وجود ندارد");
    }

    @Override
    public void onError(Throwable e) {
        // The same message is shown whether the request failed in transport or, through onNext,
        // came back with a non-200 code.
        mView.ShowMessage("خطا اینترنت");
    }

    @Override
    public void onComplete() {

    }
}
