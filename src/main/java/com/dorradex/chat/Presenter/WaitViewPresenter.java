/*
 * Chooses what the wait view shows from shared state: a loading indicator until
 * GetChatListController.State_send is true, then the cached CatchCollection.p_wait list, or an
 * error when the chat table check fails and State_error is set. It fetches nothing from the
 * network and decides once, on construction.
 */
package com.dorradex.chat.Presenter;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.WaitViewContract;
import com.dorradex.chat.Model.WaitViewModel;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.MainActivity;

public class WaitViewPresenter implements WaitViewContract.Presenter{

    public static WaitViewContract.View mView;
    private WaitViewContract.Model mModel;
    /**
     * Named like its type; inside this class the simple name refers to this field, which
     * initPresenter fills before ShowData uses it.
     */
    public static DatabaseHelper DatabaseHelper;

    public WaitViewPresenter(WaitViewContract.View view){
        mView = view;
        initPresenter();
    }

    private void initPresenter(){
        mModel = new WaitViewModel();
        mView.InitView();
        DatabaseHelper = new DatabaseHelper();
        ShowData();
    }

    @Override
    public void ShowData() {
        if (GetChatListController.State_send == false){
            mView.ShowLoading();
        }else{
            // The cached list is shown when the table check passes and also when it fails without
            // State_error; only a failed check with State_error shows the error.
            if (DatabaseHelper.CheckChatTable(MainActivity.context) == false){
                if (GetChatListController.State_error)
                    mView.ShoWError();
                else
                    mView.ShowData(CatchCollection.p_wait);
            }else
                mView.ShowData(CatchCollection.p_wait);
        }

    }
}
