/*
 * Contract for the login page: the presenter checks the email and password and then logs in, and
 * the view reports errors, loading and network failure.
 */
package com.dorradex.chat.Contracts;

public interface LoginActivityContract {
    interface View {
        void InitView();
        void Submit();
        void ShowError(String msg);
        void ShowLoading();
        void GetToken();
        void SetFontTitle();
        void ShowNetworkError();
    }
    interface Presenter {
        /**
         * Both checks return a boolean, so the caller can decide whether to go on to Login.
         */
        boolean CheckEmail(String email);
        boolean CheckPassword(String pass);
        /**
         * Login also sends the device's FCM token with the credentials.
         */
        void Login(String email, String pass, String fcmToken);
        void Forget();
        void LogoClick();


    }
    interface Model {
        void GetData();
    }
}
