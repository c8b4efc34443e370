/*
 * Renders a form message whose text uses <f>, </f>, <r> and </r> markers. bindItem rewrites these
 * markers into font and line-break HTML with colours that depend on the side, and shows the result
 * through Html.fromHtml. Left rows also get a seen or sent icon, with white links and a fixed time
 * colour set once in the constructor. Right rows get black text, and their link colour comes from
 * ChatActivity.color_from.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.R;
import com.dorradex.chat.View.ChatActivity;

public class ChatContentViewHolderForm extends ChatContentViewHolderBase<ChatContentModel.Fourm> {

    private TextView viewMessageText;
    FrameLayout row_chat_bubble_container;
    private LinearLayout box_message_l;

    private ImageView messageStatus;

    public ChatContentViewHolderForm(View itemView, ItemViewType itemViewType) {

        super(itemView);

        // The side is stored before the branch below because that branch calls isLeftMessage.
        this.itemViewType = itemViewType;
        initViews();
        if (isLeftMessage()) {
            messageStatus = itemView.findViewById(R.id.row_chat_bubble_status);
            viewMessageText.setLinkTextColor(Color.WHITE);
            textMessageTime.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_left));

        } else {
            viewMessageText.setTextColor(Color.BLACK);
            viewMessageText.setLinkTextColor(Color.parseColor(ChatActivity.color_from));
        }

    }

    @Override
    public void bindItem(final ChatContentModel.Fourm message) {
        if (isLeftMessage()) {
            // Read flag 1 shows the seen icon, and any other value shows the sent icon.
            if (message.getRead() == 1)
                messageStatus.setImageResource(R.drawable.ic_seen_24px);
            else
                messageStatus.setImageResource(R.drawable.ic_sended_24px);
        }
        String html;

        if (isLeftMessage()) {
            // The replacements run in this order, so "<f>Q</f><r>A</r>" becomes "<font
            // color=#FFFFFF>Q</f><r>A</font><br>" after the first two and "<font
            // color=#FFFFFF>Q</font><br><font color=#333333>A</font><br>" after the third. The
            // closing </r> is what leaves the trailing "<br>" that the substring below removes.
            html =  message.getText()
                    .replace("<f>", "<font color=#FFFFFF>")
                    .replace("</r>", "</font><br>")
                    .replace("</f><r>", "</font><br><font color=#333333>")
                    .replace("</r><f>", "<font color=#FFFFFF>");
        } else {

            // Same rewrite as the left side, but with #01aabf for the question part and the
            // activity's color_from for the answer part.
            html =  message.getText()
                    .replace("<f>", "<font color=#01aabf>")
                    .replace("</r>", "</font><br>")
                    .replace("</f><r>", "</font><br><font color=" + ChatActivity.color_from + ">")
                    .replace("</r><f>", "<font color=#01aabf>");
        }

        // Drop the trailing "<br>"
        html=html.substring(0,html.length()-4);
        Log.e("htttmlll",html);

        viewMessageText.setText(Html.fromHtml(html));
        textMessageTime.setText(message.getTime());

    }

    @Override
    void initViews() {
        viewMessageText = itemView.findViewById(R.id.bubble_content_text);
        box_message_l = itemView.findViewById(R.id.box_message_l);
        row_chat_bubble_container=itemView.findViewById(R.id.row_chat_bubble_container);

    }
}
