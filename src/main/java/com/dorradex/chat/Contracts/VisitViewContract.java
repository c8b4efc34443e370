/*
 * Contract for the visitors list: the presenter loads it, and the view shows the rows, adds one
 * per visitor event and removes one by token.
 */
package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.OnlineList.ListData;

import java.util.List;

public interface VisitViewContract {
    interface View {

        void InitView();
        void ShowData(List<ListData> data);
        void ShowError();
        /**
         * The fields of the socket's visitor event, in its order.
         */
        void Add(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban);
        void Remove(String token);
        void ShowNullRow();
    }

    interface Presenter {
        void LoadData();

    }

    interface Model {

    }
}
