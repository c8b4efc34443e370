package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.OnlineList.ListData;

import java.util.List;

/**
 * Contract for the online visitors list, keyed by visitor token.
 */
public interface VisitViewContract {
    interface View {

        void InitView();
        void ShowData(List<ListData> data);
        void ShowError();
        /**
         * Here ip is an int, not a String as in the profile contract.
         */
        void Add(String token, String name, String photo, int ip, String agent, String date, int id);
        void Remove(String token);
        void ShowNullRow();
    }

    interface Presenter {
        void LoadData();

    }

    interface Model {

    }
}
