/*
 * Keeps the list of visitors, keyed by oid, and shows each as a row with name, visit info, page
 * view count, country flag and a chat status icon. `Add` inserts unseen visitors at the top or
 * refreshes known ones, and `Remove` and `EditName` change rows found by oid. Taps write the
 * chosen visitor's details into static `HandleValue` fields, then start `ChatActivity` or
 * `UserProfileActivity`.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.OnlineList.ListData;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleEdit;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.LoadImageController;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.UserProfileActivity;

import java.util.Collections;
import java.util.List;

public class VisitDataAdapter extends RecyclerView.Adapter<VisitDataAdapter.ViewHolder> {
    List<ListData> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context context;


    public VisitDataAdapter(Context context, List<ListData> items) {
        this.context = context;
        this.data = items;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_visit, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name_or_ip.setText(data.get(position).getName());
        holder.info.setText(data.get(position).getVisitnow());
        holder.views.setText(data.get(position).getPageview().toString());


        // The flag URL is `HandleValue.BaseFlag` followed by the flag code and ".png"; a flag of
        // "de" gives BaseFlag + "de.png".
        String url =  HandleValue.BaseFlag + data.get(position).getFlag() + ".png";
        LoadImageController.Load(context, holder.Country, url);

        // An empty haschat picks the no-message icon and any other value the message-available
        // icon. The same test decides whether tapping the icon opens a chat.
        if (data.get(position).getHaschat().equals("")) {
            holder.status_message.setImageResource(R.drawable.ic_online_no_message);
        } else {
            holder.status_message.setImageResource(R.drawable.ic_online_message_avaible);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public int Add(ListData listData) {
        // With an empty list the item is appended and the whole list refreshed. The oid lookup is
        // skipped because nothing could match.
        if (data.size() == 0) {
            data.add(listData);
            notifyDataSetChanged();
            return 1;
        } else {
            // An oid that is not yet present is inserted at index 0, so new arrivals appear first
            // and existing rows shift down by one.
            if (getindex(listData.getOid()) == -1) {
                try {
                    data.add(0, listData);
                    notifyItemInserted(0);
                    return 1;
                } catch (Exception e) {
                    return 0;
                }
            } else {
                try {
                    // For a known oid only the page view count and haschat are copied; the stored
                    // name, flag and visit info are kept. Returns 1 on success and 0 if a list
                    // step throws.
                    int index = Getindex(listData.getOid());
                    // update item
                    data.get(index).setPageview(listData.getPageview());
                    data.get(index).setHaschat(listData.getHaschat());
                    notifyItemChanged(index);
                    return 1;
                } catch (Exception e) {
                    return 0;
                }
            }
        }
    }

    public int Remove(String oid) {
        try {
            // Returns the index the row had before removal, or 0 when the lookup or removal
            // throws.
            int index = getindex(oid);
            // remove item
            data.remove(index);
            notifyItemRemoved(index);
            return index;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getindex(String oid) {
        // Scans the whole list and overwrites the result on each hit, so with duplicate oids it
        // returns the last match, and -1 when nothing matches.
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (oid.equals(data.get(i).getOid())) {
                index = i;
            }
        }
        return index;
    }

    public int Getindex(String oid) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (oid.equals(data.get(i).getOid())) {
                index = i;
            }
        }
        return index;
    }

    public int size() {
        return data.size();
    }

    public void EditName(String oid, String name) {
        int index = getindex(oid);
        // Only a found oid updates the name and resets the shared `HandleEdit` state (MainEdit,
        // newname, IdEdit); an unknown oid leaves that state as it was.
        if (index != -1) {
            // update item
            data.get(index).setName(name);
            notifyItemChanged(index);
            HandleEdit.MainEdit = false;
            HandleEdit.newname = "";
            HandleEdit.IdEdit = "";
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView Country, status_message;
        TextView name_or_ip, info, views;


        public ViewHolder(View itemView) {
            super(itemView);
            Country = itemView.findViewById(R.id.country);
            name_or_ip = itemView.findViewById(R.id.name_or_ip);
            info = itemView.findViewById(R.id.info);
            views = itemView.findViewById(R.id.views);
            status_message = itemView.findViewById(R.id.message_status);
            status_message.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int adapterPosition = getAdapterPosition();
            // A row being removed or rebound has no position; the tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int id = v.getId();
            if (id == R.id.message_status) {
                // The message icon acts only when haschat is non-empty. That value is then used as
                // the chat id, both in `HandleValue.ChetId` and in the "chat" extra.
                if (!data.get(adapterPosition).getHaschat().equals("")) {
                    HandleValue.ImageUrl_chat = "";
                    HandleValue.name_chat = data.get(adapterPosition).getName();
                    HandleValue.ChetId = data.get(adapterPosition).getHaschat();
                    HandleValue.Oid = data.get(adapterPosition).getOid();


                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("avatar", "");
                    intent.putExtra("name", data.get(adapterPosition).getName());
                    intent.putExtra("chat", data.get(adapterPosition).getHaschat());
                    intent.putExtra("oid", data.get(adapterPosition).getOid());
                    context.startActivity(intent);
                }
            } else {
                // A tap elsewhere on the row stores the oid in both Visit_id and Oid, then opens
                // the profile screen with no extras.
                HandleValue.Visit_id = data.get(adapterPosition).getOid();
                HandleValue.Oid = data.get(adapterPosition).getOid();
                context.startActivity(new Intent(context, UserProfileActivity.class));
            }


        }
    }

}
