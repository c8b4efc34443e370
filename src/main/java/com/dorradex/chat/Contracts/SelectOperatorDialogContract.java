package com.dorradex.chat.Contracts;

import com.dorradex.chat.NetworkModel.OperatorModel;

/**
 * Contract for choosing an operator; Select returns both display name and token.
 */
public interface SelectOperatorDialogContract {
    interface View {
        void InitView();
        void Select(String name, String token);
        void ShowData(OperatorModel data);
        void ShowMessage(String message);

    }

    interface Presenter {
        void GetData();

    }

    interface Model {

    }
}
