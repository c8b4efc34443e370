package com.dorradex.chat.Contracts;

/**
 * Contract for the admin screen; only View extends BaseView, so only it must supply a Context.
 */
public interface AdminActivityContract {
    interface View extends BaseView {
        void InitView();
        void Load(Integer photo, String lastName, String token, String getUrl);
        void NetworkError();

    }
    interface Presenter {
        void LoadData();
        /**
         * The three ints are passed as given; their meaning is not set here.
         */
        void Save(int id, int name, int url);
        void SaveDb(int id, int name, int url);
    }
    interface Model {

    }
}
