/*
 * Bottom sheet that lists operators to transfer a chat to. onCreateView inflates the sheet, binds
 * its views and creates the presenter. ShowData fills the list, and ShowMessage hides the spinner
 * and shows text instead. Select closes the sheet and passes the chosen operator's id and name to
 * ChatActivityPresenter.mView.Transfer.
 */
package com.dorradex.chat.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.SelectOperator;
import com.dorradex.chat.Contracts.SelectOperatorDialogContract;
import com.dorradex.chat.NetworkModel.OperatorModel;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.Presenter.SelectOperatorDialogPresenter;
import com.dorradex.chat.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SelectOperatorDialog extends BottomSheetDialogFragment implements SelectOperatorDialogContract.View {
    SelectOperatorDialogContract.Presenter Presenter;
    ProgressBar loading;
    RecyclerView data;
    TextView message;
    SelectOperator adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_operator_sheet, container, false);
        loading = v.findViewById(R.id.loading);
        data = v.findViewById(R.id.data);
        message = v.findViewById(R.id.message);
        Presenter = new SelectOperatorDialogPresenter(this);
        return v;
    }

    @Override
    public void InitView() {

    }

    @Override
    public void Select(String id, String name) {
        SelectOperatorDialog.this.dismiss();
        ChatActivityPresenter.mView.Transfer(id, name);
    }

    @Override
    public void ShowData(OperatorModel item) {
        // The adapter and layout manager use the static ChatActivity.context rather than this
        // fragment's own context.
        adapter = new SelectOperator(ChatActivity.context, item);
        data.setLayoutManager(new LinearLayoutManager(ChatActivity.context));
        data.setAdapter(adapter);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void ShowMessage(String text) {
        loading.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(text);
    }


}
