/*
 * Binds a date separator row by writing the model's date into its label and, on every bind,
 * forcing the row and its content visible with wrap-content layout params.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.R;

public class ChatContentViewHolderDate extends RecyclerView.ViewHolder {

    private TextView textDate;
    private LinearLayout dete_content;

    public ChatContentViewHolderDate(View itemView) {
        super(itemView);
        textDate = itemView.findViewById(R.id.row_chat_bubble_date_date);
        dete_content=itemView.findViewById(R.id.dete_content);
    }

    public void bindItem(final ChatContentModel.Date message) {
        textDate.setText(message.getDate());

        // Visibility and size are reset on each bind, so a recycled view does not keep whatever
        // state it held before.
        itemView.setVisibility(View.VISIBLE);
        dete_content.setVisibility(View.VISIBLE);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
