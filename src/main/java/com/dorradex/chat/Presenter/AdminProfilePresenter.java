package com.dorradex.chat.Presenter;

import com.dorradex.chat.Contracts.AdminActivityContract;
import com.dorradex.chat.Model.AdminActivityModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.AdminProfileModel;
import com.dorradex.chat.Utils.AdminCatch;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Loads and saves admin profile settings, and is its own observer for the settings request.
 */
public class AdminProfilePresenter implements AdminActivityContract.Presenter,Observer<Response<AdminProfileModel>> {
    DatabaseHelper db;
    EditProfileController EditProfileController;
    Boolean sendSave =  false;
    private AdminActivityContract.Model mModel;
    private AdminActivityContract.View mView;

    public AdminProfilePresenter(AdminActivityContract.View view) {


        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        // With change_theme set, the profile is rebuilt from AdminCatch.catch_data with no network
        // call; if that cached status is false, nothing is loaded and saving stays disabled. With
        // nothing cached (no load succeeded yet) it is loaded from the server as usual.
        if(MainActivity.change_theme && AdminCatch.catch_data != null){
            mModel = new AdminActivityModel();
            db = new DatabaseHelper();
            mView.InitView();
            if(AdminCatch.catch_data.getStatus()){
                String ava = AdminCatch.catch_data.getAva();
                int onoff = AdminCatch.catch_data.getOnoff();
                EditProfileController = new EditProfileController();
                mView.Load(onoff, ava, db.GetName(mView.getContext()), db.GetEmail(mView.getContext()));
                sendSave = true;

            }
        }else {
            mModel = new AdminActivityModel();
            db = new DatabaseHelper();
            mView.InitView();
            EditProfileController = new EditProfileController();
            // EditProfileController is created before loading, so Save never finds it null once
            // sendSave turns true.
            LoadData();
        }

    }

    @Override
    public void LoadData() {
        JsonObject jsonObj1 = new JsonObject();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("aid", HandleValue.aid);
        jsonObj.addProperty("auth", HandleValue.auth);

        String json = jsonObj.toString();
        JsonParser jsonParser = new JsonParser();
        // The object is serialized and parsed back, giving the request a separate JsonObject with
        // the same aid and auth.
        jsonObj1 = (JsonObject) jsonParser.parse(json);
        RestAPI api = RetrofitFactory.createRequest(RestAPI.class);
        Observable<Response<AdminProfileModel>> call = api.GetSetting("application/json", jsonObj1);
        // A failed request is resubscribed up to three more times, so one load may reach the
        // server as many as four times.
        call.retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void Save(int set_a, int onoff,int notification) {
        // Saves are dropped until a successful profile load sets sendSave.
        if(sendSave){
            EditProfileController.Edit(set_a, onoff,notification);
            // keeps the cache a theme change rebuilds from in step with the saved switch
            AdminCatch.catch_data.setOnoff(onoff);
        }


    }

    @Override
    public void SaveDb(int sound, int notif,int enter) {
        // The old settings row is deleted before the new one is inserted so only one set is
        // stored; values are kept as strings, for example 1 becomes "1".
        DatabaseHelper.DeleteSetting(mView.getContext());
        DatabaseHelper.InsertSetting(mView.getContext(),Integer.toString(sound),Integer.toString(notif),Integer.toString(enter));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Response<AdminProfileModel> adminProfileModelResponse) {
        // The body is cached before the status code is checked, so a non-200 reply can leave
        // catch_data null; a theme-change rebuild then loads from the server again.
        AdminCatch.catch_data = adminProfileModelResponse.body();
        if (adminProfileModelResponse.code() == 200) {
            if (adminProfileModelResponse.body().getStatus()) {
                String ava = adminProfileModelResponse.body().getAva();
                int onoff = adminProfileModelResponse.body().getOnoff();
                mView.Load(onoff, ava, db.GetName(mView.getContext()), db.GetEmail(mView.getContext()));
                sendSave = true;
            }
        }

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
