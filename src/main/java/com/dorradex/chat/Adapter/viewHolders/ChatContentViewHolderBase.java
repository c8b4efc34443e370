/*
 * Base for chat row holders: it finds the time label that every row layout shares and keeps the
 * row side, which each subclass sets in its constructor and reads through isLeftMessage.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.R;

public abstract class ChatContentViewHolderBase<T> extends RecyclerView.ViewHolder{

    TextView textMessageTime;
    /**
     * Stays null until a subclass constructor assigns it, so isLeftMessage returns false before
     * then.
     */
    ItemViewType itemViewType;

    public ChatContentViewHolderBase(View itemView) {
        super(itemView);
        textMessageTime = itemView.findViewById(R.id.row_chat_bubble_time);
    }

    abstract public void bindItem(final T model);

    abstract void initViews();

    public boolean isLeftMessage() {
        return ItemViewType.LEFT == itemViewType;
    }


}
