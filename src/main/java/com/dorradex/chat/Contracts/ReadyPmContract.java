/*
 * Contract for a list of ready messages: the presenter fetches them, and the view shows them,
 * copies one, or reports an error or an empty list.
 */
package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.ReadyPm.ListMessage;

import java.util.List;

public interface ReadyPmContract {
    interface View {
        void InitView();
        void Copy(android.view.View view, String message);
        void Error();
        void ShowData(List<ListMessage> data);
        void NoItem();
    }

    interface Presenter {
        void GetData();
        void Colips();
    }

    interface Model {

    }
}
