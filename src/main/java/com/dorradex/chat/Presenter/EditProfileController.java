/*
 * Sends the admin's profile settings to the server and reports the outcome with a progress dialog
 * and, on failure, a toast. Edit opens the dialog, builds the request body from the HandleValue
 * credentials, the stored token and the three settings, and subscribes this object to the call.
 * onNext or onError then closes the dialog. The dialog lives in a field, so each reply closes
 * whichever dialog the most recent Edit opened.
 */
package com.dorradex.chat.Presenter;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.StatusModel;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.AdminProfileActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class EditProfileController implements Observer<Response<StatusModel>> {
    ProgressDialog dialog;

    public void Edit(int set_a,int onoff,int notification){
        // This is an indeterminate progress dialog on the profile activity. It must exist before
        // the request starts because every callback dismisses it.
        dialog = ProgressDialog.show(AdminProfileActivity.context, "", "کمی صبر کنید.",true);
        DatabaseHelper DbHelper = new DatabaseHelper();
        JsonObject jsonObj1 = new JsonObject();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("aid", HandleValue.aid);
        jsonObj.addProperty("auth", HandleValue.auth);
        jsonObj.addProperty("token", DbHelper.GetToken(AdminProfileActivity.context));
        // The three settings travel as decimal strings, so onoff 1 becomes "1".
        jsonObj.addProperty("set_a", Integer.toString(set_a));
        jsonObj.addProperty("onoff", Integer.toString(onoff));
        jsonObj.addProperty("notification", Integer.toString(notification));


        String json = jsonObj.toString();
        JsonParser jsonParser = new JsonParser();
        jsonObj1 = (JsonObject) jsonParser.parse(json);
        RestAPI api = RetrofitFactory.createRequest(RestAPI.class);
        Observable<Response<StatusModel>> call = api.SetSaveSetting("application/json", jsonObj1);
        // The call is resubscribed up to three times after an error, so a save may reach the
        // server four times before onError runs. Replies arrive on the main thread, which the
        // dialog and toast calls need.
        call.retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<StatusModel> StatusModelResponse) {
        // Every outcome closes the dialog; a refused or failed save also shows an error.
        if(StatusModelResponse.code() == 200){
            if(StatusModelResponse.body().getStatus()){
                dialog.dismiss();
            }else{
                dialog.dismiss();
                Toast.makeText(dialog.getContext(), "خطا", Toast.LENGTH_LONG).show();
            }
        }else{
            dialog.dismiss();
            Toast.makeText(dialog.getContext(), "خطا", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Closes the dialog and tells the user the settings were not saved.
        dialog.dismiss();
        Toast.makeText(dialog.getContext(), "خطا", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {

    }
}
