/*
 * Shows a file message bubble with its name, size and time, plus a seen or sent status icon on
 * left rows only. Tapping the icon or the row opens the file URL with an ACTION_VIEW intent, but
 * only for http or https links. A long press passes the pressed view's screen position, adapter
 * position, side and message keys to the chat view's file menu.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.ChatActivity;

public class ChatContentViewHolderFile extends ChatContentViewHolderBase<ChatContentModel.File> {

    private TextView textFileName;
    private TextView textFileSize;
    private ImageView imgMessageStatus;

    private ImageView bubble_content_file_icon;

    public ChatContentViewHolderFile(View itemView, ItemViewType itemViewType) {
        super(itemView);
        initViews();

        this.itemViewType = itemViewType;

        // The status icon is looked up only for left rows, so bindItem may touch imgMessageStatus
        // only on that side.
        if (isLeftMessage()) {

            imgMessageStatus = itemView.findViewById(R.id.row_chat_bubble_status);

        }
    }

    @Override
    public void bindItem(final ChatContentModel.File model) {

        if(isLeftMessage()){
            bubble_content_file_icon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_file_download_24dp));

            // A read flag of exactly 1 shows the seen icon, and any other value shows the sent
            // icon.
            if(model.getRead() == 1)
                imgMessageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_seen_24px));
            else
                imgMessageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_sended_24px));

        }
        else {
            bubble_content_file_icon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_file_download_right));

        }
        textFileSize.setText(model.getFileSize());
        textFileName.setText(model.getFileName());
        textMessageTime.setText(model.getTime());

        bubble_content_file_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileUrl(model.getFileUrl());
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileUrl(model.getFileUrl());
            }
        });


        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                int[] coordinates = new int[2];
                // The pressed view's screen coordinates are filled in as x then y, so the menu can
                // be placed beside it.
                v.getLocationOnScreen(coordinates);

                ChatActivityPresenter.mView.MenuFile(coordinates[0],coordinates[1],v,getAdapterPosition(),isLeftMessage(),
                        model.getDatetime(),model.getTmp());



                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click that opens the file.
                return true;
            }
        });

    }

    @Override
    void initViews() {
        textFileName = itemView.findViewById(R.id.bubble_content_file_name);
        textFileSize = itemView.findViewById(R.id.bubble_content_file_size);
        bubble_content_file_icon=itemView.findViewById(R.id.bubble_content_file_icon);
    }

    private static void openFileUrl(String fileUrl) {
        Uri uri = Uri.parse(fileUrl);
        String scheme = uri.getScheme();
        // Any other scheme, or none at all, returns without starting anything.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Starts the activity through the static ChatActivity.context rather than the row's own
        // context.
        ChatActivity.context.startActivity(browserIntent);
    }
}
