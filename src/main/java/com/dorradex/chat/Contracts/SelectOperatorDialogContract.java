package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.OperatorModel;

/**
 * Contract for choosing an operator; Select gives both the operator's id and display name.
 */
public interface SelectOperatorDialogContract {
    interface View {
        void InitView();
        void Select(String id, String name);
        void ShowData(OperatorModel data);
        void ShowMessage(String message);

    }

    interface Presenter {
        void GetData();

    }

    interface Model {

    }
}
