/*
 * Contract for the main screen: the presenter runs the socket, bottom navigation, notifications
 * and chat actions, and the view shows titles and counters.
 */
package com.dorradex.chat.Contracts;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorradex.ahbottomnavigation.AHBottomNavigation;
import com.dorradex.ahbottomnavigation.AHBottomNavigationViewPager;

public interface MainActivityContract {
    /**
     * Extends BaseView so others can reach a Context through getContext; the fragments do this
     * through MainActivityPresenter.mView.
     */
    interface View extends BaseView {
        void InitView();
        void HideVisitView();
        /**
         * The fragments pass their tab index here: 0 to 3 in FragmentView and 0 to 2 in the
         * three-tab fragments.
         */
        void SetTitle(int index);
        void UpdateCountMessage(int count);
        void UpdateNewCountMessage(int count);
        void UpdateVisitCount(int count);
        void Exit();
        void showDialog(String text, String link);
        void Finish();
        int GetPointAh();
    }
    interface Presenter {
        void CheckSocket();
        void CheckSocket2();
        /**
         * Builds the tab bar from the navigation bar, the pager, the context and the fragment
         * container passed in.
         */
        void GenerateButtonNavigation(AHBottomNavigation bottomNavigation, AHBottomNavigationViewPager viewPager, Context context, FrameLayout fragment_container);
        void Disconnect();
        void Connect();
        void Disable();
        void UpdateNotification();
        void BanServer(String token);
        void CloseServer(String token);
        void Logout();
        /**
         * Transfer hands a conversation from one operator id to another.
         */
        void Transfer(String token, String from, String to);
        void ConnectStart();

        void GetWidthAndSetSiteItem(Context context);

    }
    interface Model {
        void GetData();
    }
}
