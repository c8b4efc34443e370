package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.List;

/**
 * Contract for the waiting-conversations list.
 */
public interface WaitViewContract {
    interface View {

        void InitView();
        void ShowData();
        void ShowData(List<DataList> data);
        void ShowNullRow();
        void ShowLoading();
        void ShoWError();
        void Remove(String token);
        void Typing(String token, boolean status);
        /**
         * The last argument is named unread here, where the other lists take an identifier.
         */
        void Add(String token, String name, String photo, String activeDate, int count, String lastMessage, String token_operator, String name_operator, int status, String photo_operator, String unread);
        void Online(String token);
        void Offline(String token);
        void ReadZero(String token);
        void Ban(String token);
        /**
         * Update, UpdateMy and UpdateMyOther take the same arguments: operator name, photo, time,
         * status and a count given as a String.
         */
        void Update(String token, String OperatorName, String OperatorPhoto, String OperatorTime, Integer Status, String count);
        void UpdateMy(String token, String OperatorName, String OperatorPhoto, String OperatorTime, Integer Status, String count);
        void UpdateMyOther(String token, String OperatorName, String OperatorPhoto, String OperatorTime, Integer Status, String count);

    }
    interface Presenter {
        void ShowData();
    }
    interface Model {

    }
}
