/*
 * Creates holders from the row_conv_test layout as `ChatContentViewHolderMessage` with the LEFT
 * item type. Binding does nothing and the item count is zero.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderMessage;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.R;

public class TestAdapter extends RecyclerView.Adapter
{

    /**
     * Static, so it is shared by all instances and holds the context of whichever parent last
     * created a holder.
     */
    public static Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();

        View itemOneView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_conv_test, parent, false);


        return new ChatContentViewHolderMessage(itemOneView, ItemViewType.LEFT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return 0;
    }


}
