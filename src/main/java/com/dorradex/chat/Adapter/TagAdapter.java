/*
 * Holds an editable tag list and shows each tag with a remove icon. `delete` and `add` change the
 * list, notify the exact row affected, and return the whole list rebuilt as a Gson `JsonArray`.
 * The remove icon does not delete anything itself; it only passes its row position to
 * `UserProfilePresenter.mView.Remove`.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Presenter.UserProfilePresenter;
import com.dorradex.chat.R;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;
    List<String> tags = new ArrayList<>();

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tag_item, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public JsonArray delete(int position) {
        // Removes by index, so position must lie between 0 and size minus one. The array is built
        // after the removal, so it excludes the deleted tag.
        tags.remove(position);
        JsonArray tags_array = new JsonArray();
        for (String tag : tags) {
            tags_array.add(tag);
        }
        notifyItemRemoved(position);
        return tags_array;
    }

    public JsonArray add(String text) {
        // A duplicate leaves the list untouched and sends no notification, but still returns the
        // full current array, so both branches give the caller an array.
        if (contains(text)) {
            JsonArray tags_array = new JsonArray();
            for (String tag : tags) {
                tags_array.add(tag);
            }
            return tags_array;
        } else {
            tags.add(text);
            JsonArray tags_array = new JsonArray();
            for (String tag : tags) {
                tags_array.add(tag);
            }

            // The new tag was appended, so its row is the last index. With three tags before the
            // call, it is inserted at position 3.
            notifyItemInserted(tags.size() - 1);

            return tags_array;
        }


    }

    /**
     * Returns whether the tag already exists; the comparison is exact and case-sensitive.
     */
    public boolean contains(String text) {
        // Every tag is checked without stopping early, and the result is true if any tag matches.
        Boolean found = false;
        for (String tag : tags) {
            if (text.equals(tag))
                found = true;
        }

        return found;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView remove;
        TextView text;

        public ViewHolder(View v) {
            super(v);
            remove = v.findViewById(R.id.remove);
            text = v.findViewById(R.id.text);
            remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the remove icon is registered with this listener, so this id is the only one
            // the switch handles.
            switch (v.getId()) {
                case R.id.remove:
                    final int adapterPosition = getAdapterPosition();
                    UserProfilePresenter.mView.Remove(adapterPosition);
                    break;
            }
        }

    }

}
