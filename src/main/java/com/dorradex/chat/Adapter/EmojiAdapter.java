/*
 * Shows a list of emoji strings as buttons, one per row_emoji row. Tapping a row or its button
 * passes that emoji string to `TypeEmoji` on `ChatActivityPresenter.mView`, so that static view
 * must be set before any tap.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.R;

import java.util.Collections;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private List<String> emoji = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context context;

    public EmojiAdapter(Context context, List<String> emoji) {
        this.context = context;
        // The list is kept by reference, not copied, so the adapter reads whatever the caller's
        // list holds at bind and click time.
        this.emoji = emoji;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_emoji, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.emojit.setText(emoji.get(position));
    }

    @Override
    public int getItemCount() {
        return emoji.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button emojit;
        public ViewHolder(View itemView) {
            super(itemView);
            emojit = itemView.findViewById(R.id.icon);
            // The button and the whole row share this listener, so a tap on either one inserts the
            // same emoji.
            emojit.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int adapterPosition = getAdapterPosition();
            ChatActivityPresenter.mView.TypeEmoji(emoji.get(adapterPosition));
        }
    }


}
