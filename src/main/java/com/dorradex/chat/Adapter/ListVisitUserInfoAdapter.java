/*
 * Lists the pages a visitor viewed, one row per `Page`, with its URL, date and a shortened time
 * string. Rows alternate between two background colours by position. Tapping the URL opens it
 * through an `ACTION_VIEW` intent for that address.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.UserInfoVisitListModel.Page;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.SecountToHourMinSec;

import java.util.Collections;
import java.util.List;

public class ListVisitUserInfoAdapter extends RecyclerView.Adapter<ListVisitUserInfoAdapter.ViewHolder> {
    List<Page> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context context;


    public ListVisitUserInfoAdapter(Context context, List<Page> items) {
        this.context = context;
        this.data = items;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_visit_page, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Even positions get white_back and odd ones gray_back, so rows 0 and 2 are white and row
        // 1 is gray. Both branches set a colour because recycled holders keep their last one.
        if (position%2 == 0)
        {holder.rows.setBackgroundColor(context.getResources().getColor(R.color.white_back));}
        else
        {holder.rows.setBackgroundColor(context.getResources().getColor(R.color.gray_back));}
        holder.url.setText(data.get(position).getUrl());
        holder.date.setText(data.get(position).getDate());
        // Keeps characters 1 to 7 of the `secToTime` result, dropping the first character and
        // anything past the eighth. The result must be at least eight characters long or
        // `substring` throws.
        String time = SecountToHourMinSec.secToTime(data.get(position).getTime()).substring(1,8);
        holder.time_ago.setText(time);


        holder.url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URI comes from the text just bound to the view. The listener is replaced on
                // every bind, so a recycled row opens its current URL.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url.getText().toString()));
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        LinearLayout rows;
        TextView url, date, time_ago;

        public ViewHolder(View itemView) {
            super(itemView);
            rows = itemView.findViewById(R.id.rows);
            url = itemView.findViewById(R.id.url);
            date = itemView.findViewById(R.id.date);
            time_ago = itemView.findViewById(R.id.time_ago);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }



}
