package com.dorradex.chat.Contracts;

/**
 * Contract for the admin screen; only View extends BaseView, so only it must supply a Context.
 */
public interface AdminActivityContract {
    interface View extends BaseView {
        void InitView();
        void Load(Integer online, String image, String name, String email);
        void NetworkError();

    }
    interface Presenter {
        void LoadData();
        /**
         * Each int is 1 for a switch that is on and 0 for one that is off.
         */
        void Save(int sound, int online, int notification);
        void SaveDb(int sound, int notif, int enter);
    }
    interface Model {

    }
}
