package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.List;

/**
 * Contract for the active-conversations list screen, keyed by conversation token throughout.
 */
public interface ActiveConversionContract {
    interface View {

        void InitView();
        void ShowData(List<DataList> data);
        void ShoWError();
        void ShowLoading();
        void ShowAgain();
        void ShowNullRow();
        /**
         * The Boolean animation flag lets a removal happen with or without animating the row out.
         */
        void Remove(String token, Boolean animation);
        void Remove2(String token, Boolean animation);
        void Update(String token, String name, String photo, Integer count, String date, String message);
        DataList GetItem(String token);
        void AddModel(DataList data);
        void Add(String token, String name, String photo, String activeDate, int count, String lastMessage, String token_operator, String name_operator, int status, String photo_operator, String identifier);
        void Typing(String token, boolean status);
        void Online(String token);
        void Offline(String token);
        void ReadZero(String token);
        /**
         * The ip flag separates a ban by address from a ban by token alone.
         */
        void Ban(String token, Boolean ip);
        /**
         * Takes the same arguments as Add.
         */
        void TransAdd(String token, String name, String photo, String activeDate, int count, String lastMessage, String token_operator, String name_operator, int status, String photo_operator, String identifier);

    }
    interface Presenter {
        void ShowData();
    }
    interface Model {

    }
}
