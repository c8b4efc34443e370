/*
 * Loads the online list for a view. Construction stores the view statically and hands loading to
 * GetChatListController. The static GetDataOnline posts aid and auth to the online-list endpoint
 * and shows the list, an empty list with a null row, or an error, setting
 * MainActivity.online_socket after any 200 reply. Its onError falls back to the controller once,
 * tracked by the static Retry flag. The presenter's own Observer methods are empty; replies are
 * handled by the anonymous observer.
 */
package com.dorradex.chat.Presenter;

import android.util.Log;

import com.dorradex.chat.Contracts.VisitViewContract;
import com.dorradex.chat.Model.VisitViewModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.OnlineList.ListData;
import com.dorradex.chat.NetworkModel.OnlineList.OnlineList;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class VisitViewPresenter implements VisitViewContract.Presenter, Observer<Response<OnlineList>> {

    /**
     * Static so that the static GetDataOnline and its observer can reach the view.
     */
    public static VisitViewContract.View mView;
    private VisitViewContract.Model mModel;

    public VisitViewPresenter(VisitViewContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        mModel = new VisitViewModel();
        mView.InitView();
        LoadData();
    }

    @Override
    public void LoadData() {
        // Loading at construction goes through GetChatListController, not through GetDataOnline.
        new GetChatListController().GetData();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * Static, so it runs without a presenter instance and uses whichever view was last assigned to
     * mView.
     */
    public static void GetDataOnline() {
        Log.e("load","load");
        JsonObject JsonParam=new JsonObject();
        JsonParam.addProperty("aid",HandleValue.aid);
        JsonParam.addProperty("auth",HandleValue.auth);
        JsonObject mJson = (JsonObject) new JsonParser().parse(JsonParam.toString());
        RetrofitFactory.createRequest(RestAPI.class)
                .OnlineList("application/json",mJson)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<OnlineList>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<OnlineList> onlineListResponse) {
                        if (onlineListResponse.code() == 200){
                            if (onlineListResponse.body().getStatus())
                                mView.ShowData(onlineListResponse.body().getList());
                            else {
                                // A false status is shown as an empty list followed by the
                                // null-row indicator.
                                List<ListData> list = Collections.emptyList();
                                mView.ShowData(list);
                                mView.ShowNullRow();
                            }
                            // online_socket is set after every 200 reply, whether or not it
                            // contained items.
                            MainActivity.online_socket = true;
                        }else
                            mView.ShowError();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("load","error");
                        // The first failure while Retry is false hands loading to the controller
                        // through LoadData2; later failures show the error. Nothing in this class
                        // sets Retry back to false, so within this class the fallback happens
                        // once.
                        if (Retry == false) {
                            LoadData2();
                            Retry = true;
                        }else
                            mView.ShowError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void LoadData2() {
        new GetChatListController().GetData();
    }

    /**
     * Shared fallback flag for GetDataOnline's onError; it starts false.
     */
    public static Boolean Retry = false;

    @Override
    public void onNext(Response<OnlineList> onlineListResponse) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
