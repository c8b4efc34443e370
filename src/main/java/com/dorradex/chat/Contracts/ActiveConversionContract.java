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
         * The flag is true for one of this operator's own chats; the list does not read it.
         */
        void Remove(String token, Boolean mine);
        void Remove2(String token, Boolean mine);
        void Update(String text, String tarikh, String token, Integer unread, String sender, String type);
        DataList GetItem(String token);
        void AddModel(DataList data);
        void Add(String tarikh, String text, String ttype, String token, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid);
        void Typing(String token, boolean status);
        void Online(String token);
        void Offline(String token);
        void ReadZero(String token);
        /**
         * As in Remove, the flag marks one of this operator's own chats.
         */
        void Ban(String token, Boolean mine);
        /**
         * Takes the same arguments as Add.
         */
        void TransAdd(String tarikh, String text, String ttype, String token, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid);

    }
    interface Presenter {
        void ShowData();
    }
    interface Model {

    }
}
