/*
 * Shows a plain text message bubble with its time, plus a seen or sent icon on left rows only. A
 * long press on the bubble box, the text or the whole row first calls
 * ChatActivity.CheckShowKeyboard. It then asks the chat view's text menu to open at the pressed
 * view's screen position, passing the adapter position, the side and the message's datetime and
 * tmp values.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.View.ChatActivity;

public class ChatContentViewHolderMessage extends ChatContentViewHolderBase<ChatContentModel.Text> {

	public static Integer index_edit=0;
	private TextView viewMessageText;
	private LinearLayout box_message_l;

	private ImageView messageStatus;

	public ChatContentViewHolderMessage(View itemView, ItemViewType itemViewType) {
		super(itemView);

		this.itemViewType = itemViewType;
		initViews();

		// Only left rows have the status icon looked up, which matches the left-only branch in
		// bindItem.
		if (isLeftMessage()) {
			messageStatus = itemView.findViewById(R.id.row_chat_bubble_status);

		}

	}

	@Override
	public void bindItem(final ChatContentModel.Text model) {
		if (isLeftMessage()) {
			// A read flag of exactly 1 shows the seen icon, and any other value shows the sent
			// icon.
			if (model.getRead() == 1)
				messageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_seen_24px));
			else
				messageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_sended_24px));

		}

		viewMessageText.setText(model.getText());
		textMessageTime.setText(model.getTime());

		// The same handler is set on three nested views so that a long press anywhere on the
		// bubble opens the menu. Each handler returns false, leaving the event unconsumed.
		box_message_l.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatActivity.CheckShowKeyboard();
				int[] coordinates = new int[2];
				v.getLocationOnScreen(coordinates);

				// getAdapterPosition is read when the press happens rather than at bind time, so
				// it reflects rows that have shifted since binding. During a pending layout change
				// it can be RecyclerView.NO_POSITION (-1).
				ChatActivityPresenter.mView.MenuText(coordinates[0], coordinates[1], v, getAdapterPosition(), isLeftMessage(), model.getDatetime(), model.getTmp());
				return false;
			}
		});
		viewMessageText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatActivity.CheckShowKeyboard();
				int[] coordinates = new int[2];
				v.getLocationOnScreen(coordinates);

				ChatActivityPresenter.mView.MenuText(coordinates[0], coordinates[1], v, getAdapterPosition(), isLeftMessage(), model.getDatetime(), model.getTmp());
				return false;
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatActivity.CheckShowKeyboard();
				int[] coordinates = new int[2];
				v.getLocationOnScreen(coordinates);

				ChatActivityPresenter.mView.MenuText(coordinates[0], coordinates[1], v, getAdapterPosition(), isLeftMessage(), model.getDatetime(), model.getTmp());
				return false;
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void setClipboard(Context context, String text) {

		// Below Honeycomb, the deprecated android.text.ClipboardManager takes only a plain string,
		// while later versions store a ClipData labelled "Copied Text".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
	}

	@Override
	void initViews() {
		viewMessageText = itemView.findViewById(R.id.bubble_content_text);
		box_message_l = itemView.findViewById(R.id.box_message_l);

	}
}
