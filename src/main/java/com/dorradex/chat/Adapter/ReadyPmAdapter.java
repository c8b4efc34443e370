/*
 * Shows ready-message texts in a RecyclerView, one row_ready_pm row per ListMessage. Tapping a row
 * passes the tapped view and that row's text to ReadyPmPresenter.mView.Copy. Binding and taps both
 * read the same data list the constructor received.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.ReadyPm.ListMessage;
import com.dorradex.chat.Presenter.ReadyPmPresenter;
import com.dorradex.chat.R;

import java.util.List;

/**
 * Lists the ready messages; tapping one hands its text to the ready-message screen.
 */
public class ReadyPmAdapter extends RecyclerView.Adapter<ReadyPmAdapter.ViewHolder> {

    /**
     * Held by reference, so rows and taps index the caller's list. Its size must match what the
     * RecyclerView was last told.
     */
    List<ListMessage> data;
    private LayoutInflater mInflater;
    private Context context;

    public ReadyPmAdapter(Context context, List<ListMessage> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_ready_pm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(data.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looked up at tap time rather than taken from bind time, so it follows moves. It is
            // -1 once the holder is no longer bound.
            final int adapterPosition = getAdapterPosition();
            // Goes through the static mView of ReadyPmPresenter, so that field must be set before
            // any row can be tapped.
            ReadyPmPresenter.mView.Copy(v, data.get(adapterPosition).getText());
        }
    }
}
