/*
 * Renders the conversation view from the chat list that GetChatListController fetches. It shows
 * loading until State_send is set, then the rows that DatabaseHelper.GetMyChat reads. It shows an
 * error only when the table check fails and State_error is set. The constructor stores the view in
 * a static field shared by all instances, initialises it and renders once.
 */
package com.dorradex.chat.Presenter;

import android.widget.Toast;

import com.dorradex.chat.Contracts.ConversionViewContract;
import com.dorradex.chat.Model.ConversionViewModel;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.MainActivity;

public class ConversionViewPresenter implements ConversionViewContract.Presenter {

    DatabaseHelper databaseHelper;
    public static ConversionViewContract.View mView ;
    private ConversionViewContract.Model mModel;

    public ConversionViewPresenter(ConversionViewContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new ConversionViewModel();
        mView.InitView();
        ShowData();
    }

    @Override
    public void ShowData() {
        try {
            // Loading is shown first on every call, so the view passes through it even when the
            // data is ready.
            mView.ShowLoading();
            if (!GetChatListController.State_send) {
                // ۳- یه وقت موقعی که کاربر دیتا نداره باید لود رو به ادمین نشون بدیم
                mView.ShowLoading();
            } else {

                if (DatabaseHelper.CheckChatTableStatic(MainActivity.context)) {
                    mView.ShowData(DatabaseHelper.GetMyChat(MainActivity.context));

                } else {
                    if (GetChatListController.State_error) {
                        mView.ShoWError();
                    } else {
                        mView.ShowData(DatabaseHelper.GetMyChat(MainActivity.context));

                    }


                }
            }

        } catch (Exception r) {

            // Failures reach the user as a toast carrying the exception message, instead of being
            // dropped.
            Toast.makeText(MainActivity.context, r.getMessage() , Toast.LENGTH_LONG).show();
        }

    }
}
