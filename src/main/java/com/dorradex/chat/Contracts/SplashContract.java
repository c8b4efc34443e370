/*
 * Contract for the splash screen: the presenter checks the version and the database, and the view
 * goes to login or main, or shows an error with a link.
 */
package com.dorradex.chat.Contracts;

public interface SplashContract {
    interface View extends BaseView {
        void InitView();
        void StartLogin();
        void StartMain();
        void showError(String text, String link);
    }

    interface Presenter {
        /**
         * The state is passed as an Integer.
         */
        void checkVersion(Integer state);
        void CheckDatabase();
        void CreateDb();

    }

    interface Model {

    }
}
