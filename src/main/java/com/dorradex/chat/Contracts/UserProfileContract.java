package com.dorradex.chat.Contracts;

import android.widget.LinearLayout;

import com.google.gson.JsonArray;

/**
 * Contract for a visitor profile screen.
 */
public interface UserProfileContract {
    interface View extends BaseView {

        void InitView();
        /**
         * All fields arrive as separate arguments; ip and id are Integers, the rest Strings.
         */
        void ShowData(String token, String getUrl, String fastlink, String fileLink, String identifier, Integer ip, String lastName, String name, String ref, String email, String phone, String country, String city, String photo, String getStatus, String last, Integer id, String statusRead);
        void SetHeght(LinearLayout height);
        void EditName(String text);
        void ShowError();
        void ShowErrorNetwork();
        /**
         * Removes an item by its group id, gid.
         */
        void Remove(int gid);

    }

    interface Presenter {
        void GetData();
        void SaveEdit();
        void StartChat();
        /**
         * Tags are passed as a Gson JsonArray.
         */
        void UpdateTags(JsonArray tags);
    }

    interface Model {
        void GetData();
    }
}
