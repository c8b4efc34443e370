/*
 * Chooses what the active-conversation view shows from flags that GetChatListController sets: a
 * loading state until State_send is set, then a list from CatchCollection, or an error.
 * Constructing the presenter stores the view in a static field, prepares the view and a database
 * helper, and renders once. ShowData can be called again later and takes the same path.
 */
package com.dorradex.chat.Presenter;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.ActiveConversionContract;
import com.dorradex.chat.Model.ActiveConversionModel;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.MainActivity;

public class ActiveConversionViewPresenter implements ActiveConversionContract.Presenter {
    /**
     * This field is static, so every instance shares it and the view passed to the most recently
     * built presenter is the one rendered to.
     */
    public static ActiveConversionContract.View mView;
    DatabaseHelper DatabaseHelper;
    private ActiveConversionContract.Model mModel;

    public ActiveConversionViewPresenter(ActiveConversionContract.View view) {
        mView = view;
        initPresenter();
    }

    private void initPresenter() {
        mModel = new ActiveConversionModel();
        mView.InitView();
        DatabaseHelper = new DatabaseHelper();
        ShowData();

    }

    @Override
    public void ShowData() {
        // Any exception, such as one from a null TypeMain, is dropped and leaves the view as it
        // was.
        try {


            if (!GetChatListController.State_send) {
                // ۳- یه وقت موقعی که کاربر دیتا نداره باید لود رو به ادمین نشون بدیم
                mView.ShowLoading();
            } else {

                // This name resolves to the field set in initPresenter, not the class. When this
                // check fails, State_error decides between the error view and the same list
                // choice.
                if (DatabaseHelper.CheckChatTable(MainActivity.context)) {
                    // TypeMain "3" or "4" selects p_me, and any other value selects p_other.
                    if (MainActivity.TypeMain.equals("4") || MainActivity.TypeMain.equals("3")) {
                        mView.ShowData(CatchCollection.p_me);
                    } else {
                        mView.ShowData(CatchCollection.p_other);
                    }


                } else {
                    if (GetChatListController.State_error) {
                        mView.ShoWError();
                    } else {
                        if (MainActivity.TypeMain.equals("4") || MainActivity.TypeMain.equals("3")) {
                            mView.ShowData(CatchCollection.p_me);
                        } else {
                            mView.ShowData(CatchCollection.p_other);
                        }

                    }


                }
            }

        } catch (Exception r) {

        }


    }

}
