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
         * All fields arrive as separate arguments; ban and stat are Integers, the rest Strings.
         */
        void ShowData(String name, String avatar, String email, String tell, String desc, Integer ban, String ip, String os, String browser, String country, String flag, String firstvisit, String lastvisit, String lasturl, String lasturltitle, String timeonpage, Integer stat, String chat);
        void SetHeght(LinearLayout layout);
        void EditName(String text);
        void ShowError();
        void ShowErrorNetwork();
        /**
         * Removes a tag by its position.
         */
        void Remove(int position);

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
