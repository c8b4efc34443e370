/*
 * Contract for the waiting chats list: the presenter loads it, and the view adds, updates, flags
 * and removes rows by token.
 */
package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.List;

public interface WaitViewContract {
    interface View {

        void InitView();
        /**
         * ShowData has a no-argument overload beside the one that takes the list.
         */
        void ShowData();
        void ShowData(List<DataList> data);
        void ShowNullRow();
        void ShowLoading();
        void ShoWError();
        /**
         * Remove and Ban take only the token, as in ConversionViewContract.
         */
        void Remove(String token);
        void Typing(String token, boolean status);
        /**
         * Takes the same arguments as the other lists' Add.
         */
        void Add(String tarikh, String text, String ttype, String token, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid);
        /**
         * Online, Offline and ReadZero each act on the one row found by its token.
         */
        void Online(String token);
        void Offline(String token);
        void ReadZero(String token);
        void Ban(String token);
        /**
         * Update, UpdateMy and UpdateMyOther take the same arguments: text, type, time, chat, unread
         * count and sender.
         */
        void Update(String text, String type, String tarikh, String token, Integer unread, String sender);
        void UpdateMy(String text, String type, String tarikh, String token, Integer unread, String sender);
        void UpdateMyOther(String text, String type, String tarikh, String token, Integer unread, String sender);

    }
    interface Presenter {
        void ShowData();
    }
    interface Model {

    }
}
