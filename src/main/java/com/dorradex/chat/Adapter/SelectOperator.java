/*
 * Shows the operators in an `OperatorModel`'s list, each with a round avatar, a name and an online
 * marker. The count, binding and clicks all read `model.getList()` at a position, so that list is
 * the single source for all three. Tapping a row passes that operator's id and name to
 * `SelectOperatorDialogPresenter.mView.Select`.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.List;
import com.dorradex.chat.NetworkModel.OperatorModel;
import com.dorradex.chat.Presenter.SelectOperatorDialogPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.LoadImageController;

public class SelectOperator extends RecyclerView.Adapter<SelectOperator.ViewHolder> {

    OperatorModel model;
    private LayoutInflater mInflater;
    private Context context;

    public SelectOperator(Context context, OperatorModel model) {
        this.context = context;
        this.model = model;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_op, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LoadImageController.LoadCircle(context, holder.image, model.getList().get(position).getAvatar());
        holder.name.setText(model.getList().get(position).getName());
        // An onoff value equal to "0" hides the online marker and any other value shows it. Both
        // branches set visibility because holders are recycled.
        if (model.getList().get(position).getOnoff().equals("0")) {
            holder.online.setVisibility(View.GONE);
        } else {
            holder.online.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return model.getList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView image;
        TextView name, online;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            online = itemView.findViewById(R.id.online_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than captured at bind time, so it reflects
            // inserts and removals made since the row was bound.
            final int adapterPosition = getAdapterPosition();
            SelectOperatorDialogPresenter.mView.Select(model.getList().get(adapterPosition).getId(),
                    model.getList().get(adapterPosition).getName());
        }
    }


}
