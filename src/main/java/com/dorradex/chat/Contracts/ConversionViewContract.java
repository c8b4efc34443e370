/*
 * Contract for the conversations list page: the presenter loads data, and the view shows, adds,
 * updates and removes rows, each row addressed by its token.
 */
package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.List;

public interface ConversionViewContract {
    interface View {

        void InitView();
        void ShowData(List<DataList> data);
        void ShoWError();
        void ShowLoading();
        void ShowAgain();
        void ShowNullRow();
        /**
         * Unlike the active list's contract, Remove, Remove2 and Ban take only the token;
         * FragmentView calls reload through ConversionViewPresenter.mView when
         * ConversationView.reload is set.
         */
        void Remove(String token);
        void Remove2(String token);
        void Update(String text, String tarikh, String token, Integer unread, String sender, String type);
        DataList GetItem(String token);
        void AddModel(DataList data);
        void Add(String tarikh, String text, String ttype, String token, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid);
        void Typing(String token, boolean status);
        void Online(String token);
        void Offline(String token);
        void ReadZero(String token);
        void Ban(String token);
        void reload();

    }
    interface Presenter {
        void ShowData();
    }
    interface Model {

    }
}
