/*
 * Backs a RecyclerView of active conversations with a list of DataList rows that callers change by
 * chat id. Each mutator finds its row with get_index, edits fields and sends the matching notify
 * call, and Update with a message also moves the row to the top. onBindViewHolder turns a row into
 * avatar, preview text, online indicator, unread badge or direction icon, local time and ban
 * control. Taps on a row go to MainActivityPresenter for the left and right controls, or open
 * ChatActivity after the chat's details are copied into static HandleValue fields.
 */
package com.dorradex.chat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.ConvertPersianNumberToEnglishNumber;
import com.dorradex.chat.Utils.DateTimeController;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.LoadImageController;
import com.dorradex.chat.View.ChatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActiveConversionAdapter extends RecyclerView.Adapter<ActiveConversionAdapter.ViewHolder> {
    /**
     * Holds the list by reference: the constructor, Update(List) and ChangeAllData store the
     * caller's list, so removals and moves here change that list too, and Get hands back the same
     * object.
     */
    List<DataList> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context context ;

    /**
     * Marks every row as not typing before the first bind; this changes the DataList objects the
     * caller passed in, not copies.
     */
    public ActiveConversionAdapter(Context context, List<DataList> data) {
        this.context = context;
        this.data = data;
        for (int i = 0; i < this.data.size(); i++) {
            this.data.get(i).setTyping("false");
        }
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the removed row's former index, or 100000 when no row has this chat id; because
     * get_index returns the last match, only the last of any duplicates is removed.
     */
    public int Remove(String chat) {
        int in = get_index(chat);
        if (in == -1) {
            return 100000;
        }
        data.remove(in);
        notifyItemRemoved(in);
        return in;
    }

    /**
     * Changes only the typing flag of the row with this chat id and rebinds it; an unknown chat is
     * ignored, and a null typing argument throws NullPointerException when it is unboxed.
     */
    public void Typing(String chat, Boolean typing) {
        int p = get_index(chat);
        if (p != -1) {
            if (typing) {
                data.get(p).setTyping("true");
                notifyItemChanged(p);
            } else {
                data.get(p).setTyping("false");
                notifyItemChanged(p);
            }
        }
    }

    /**
     * Applies a new last message to the row and moves it to the top. Example: the row at index 3
     * is removed and put back at 0, rows 0 to 2 shift to 1 to 3, notifyItemMoved(3, 0) reports the
     * move and notifyItemChanged(0) rebinds the new preview. An unknown chat is ignored.
     */
    public void Update(String text, String tarikh, String chat, Integer unread, String sender, String type) {
        int p = get_index(chat);
        if (p != -1) {
            data.get(p).setUnread(unread);
            data.get(p).setSender(sender);
            data.get(p).setText(text);
            data.get(p).setTarikh(tarikh);
            data.get(p).setType(type);
            DataList temp = data.get(p);
            data.remove(p);
            data.add(0, temp);
            notifyItemMoved(p, 0);
            notifyItemChanged(0);
        }
    }

    /**
     * Clearing the unread count makes onBindViewHolder hide the badge and show the direction icon
     * instead.
     */
    public void UpdateZero(String chat) {
        int p = get_index(chat);
        if (p != -1) {
            data.get(p).setUnread(0);
            notifyItemChanged(p);
        }
    }

    /**
     * Inserts a new row at index 0 only when no row has this chat id, so a repeated Add for the
     * same chat is ignored. The row is marked as not the user's own chat, as having an operator
     * and as not typing. No notify call is made here.
     */
    public void Add(String tarikh, String text, String type, String chat, int unread, String sender,
                    String avatar, String op2op, int onoff, String name, String oid) {
        if (get_index(chat) == -1) {
            Log.e("ffds", oid);
            DataList temp = new DataList();
            temp.setName(name);
            temp.setOnoff(onoff);
            temp.setOid(oid);
            temp.setTarikh(tarikh);
            temp.setText(text);
            temp.setType(type);
            temp.setUnread(unread);
            temp.setMychat(false);
            temp.setHasop(true);
            temp.setOp2op(op2op);
            temp.setChat(chat);
            temp.setSender(sender);
            temp.setAvatar(avatar);
            temp.setTyping("false");
            data.add(0, temp);
        }
    }

    /**
     * Online and Offline set onoff to 1 or 0; onBindViewHolder shows the online indicator only for
     * 1.
     */
    public void Online(String chat) {
        int p = get_index(chat);
        if (p != -1) {
            data.get(p).setOnoff(1);
            notifyItemChanged(p);
        }
    }

    public void Offline(String chat) {
        int p = get_index(chat);
        if (p != -1) {
            data.get(p).setOnoff(0);
            notifyItemChanged(p);
        }
    }

    /**
     * Swaps in the new list without any notify call; ChangeAllData also resets typing and rebinds.
     */
    public void Update(List<DataList> dataList) {
        this.data = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds one row from data at this position; every value is read straight from the DataList, so
     * the holder keeps no state of its own between binds.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name_or_ip.setText(data.get(position).getName());
        // A null, "noimage" or empty avatar loads HandleValue.DefultNoIconUser; any other value is
        // passed to LoadCircle as the image source.
        if (data.get(position).getAvatar() == null) {
            LoadImageController.LoadCircle(context, holder.iamge, HandleValue.DefultNoIconUser);
        } else {
            if (data.get(position).getAvatar().equals("noimage")) {
                LoadImageController.LoadCircle(context, holder.iamge, HandleValue.DefultNoIconUser);
            } else if (data.get(position).getAvatar().equals("")) {
                LoadImageController.LoadCircle(context, holder.iamge, HandleValue.DefultNoIconUser);
            } else {
                LoadImageController.LoadCircle(context, holder.iamge, data.get(position).getAvatar());
            }
        }
        // A missing typing value is read as not typing, so the message preview is shown.
        String typing = data.get(position).getTyping();
        if (typing == null || typing.equals("")) {
            typing = "false";
        }
        // If binding throws, typing is cleared, null fields are emptied and the message preview
        // is rendered again.
        try {
            // While the other side is typing, the preview shows a fixed typing text instead of the
            // message.
            if (typing.equals("true")) {
                holder.info.setText("\u062f\u0631 \u062d\u0627\u0644 \u0646\u0648\u0634\u062a\u0646...");
            } else {
                Log.e("activee",data.get(position).getText());
                // Types l, s and o hold tagged text: "<f>Name</f><r>Ali</r>" loses "<f>", then
                // "</f><r>" becomes " : " and "</r>" a space, giving "Name : Ali ".
                if (data.get(position).getType().equals("l")||data.get(position).getType().equals("s")||data.get(position).getType().equals("o")){
                    String text = data.get(position).getText().replace("<f>","").replace("</f><r>"," : ").replace("</r>"," ");
                    holder.info.setText(text);
                }else if(data.get(position).getType().equals("f")||data.get(position).getType().equals("i")){
                    // For types f and i the preview is the text before the first '|', trimmed:
                    // "photo.jpg | 2048" gives "photo.jpg".
                    holder.info.setText(data.get(position).getText().split("\\|")[0].trim());
                }else if(data.get(position).getType().contains("v")){
                    // Types containing v get a sent or received file label, chosen by whether the
                    // sender equals HandleValue.aid; a null sender throws here and goes to the
                    // catch.
                    if (data.get(position).getSender().equals(HandleValue.aid)){
                        holder.info.setText(R.string.file_send);
                    }else {
                        holder.info.setText(R.string.file_give);
                    }
                }else if(data.get(position).getType().contains("t")){
                    // Types containing t but none of the earlier ones show the raw text; any other
                    // type sets nothing, so info keeps the text it already had.
                    holder.info.setText(data.get(position).getText());
                }
            }
        } catch (Exception e) {
            // The cleared typing flag is stored in the row itself, so later binds of this row also
            // show the message preview.
            data.get(position).setTyping("false");
            data.get(position).emptyMissingPreviewFields();
            Log.e("activee",data.get(position).getText());
            if (data.get(position).getType().equals("l")||data.get(position).getType().equals("s")||data.get(position).getType().equals("o")){
                String text = data.get(position).getText().replace("<f>","").replace("</f><r>"," : ").replace("</r>"," ");
                holder.info.setText(text);
            }else if(data.get(position).getType().equals("f")||data.get(position).getType().equals("i")){
                holder.info.setText(data.get(position).getText().split("\\|")[0].trim());
            }else if(data.get(position).getType().contains("v")){
                if (data.get(position).getSender().equals(HandleValue.aid)){
                    holder.info.setText(R.string.file_send);
                }else {
                    holder.info.setText(R.string.file_give);
                }
            }else if(data.get(position).getType().contains("t")){
                holder.info.setText(data.get(position).getText());
            }
        }

        // Only onoff 1 shows the online indicator; any other value hides it.
        if (data.get(position).getOnoff() == 1) {
            holder.online_status.setVisibility(View.VISIBLE);
        } else {
            holder.online_status.setVisibility(View.GONE);
        }
        // getUnread() is an Integer, so the badge text comes from toString(); a nonzero count
        // replaces the direction icon.
        if (data.get(position).getUnread() != 0) {
            holder.status_message.setVisibility(View.GONE);
            holder.count.setText(data.get(position).getUnread().toString());
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
            holder.status_message.setVisibility(View.VISIBLE);
            // HandleValue.aid is the receiver of equals, so a null sender takes the received
            // branch. For the user's own last message the send icon is set but then hidden, so no
            // icon shows.
            if (HandleValue.aid.equals(data.get(position).getSender())) {
                holder.status_message.setImageResource(R.drawable.send);
                holder.status_message.setVisibility(View.GONE);
            } else {
                holder.status_message.setImageResource(R.drawable.ic_call_received);
                holder.status_message.setVisibility(View.VISIBLE);
            }
        }
        // tarikh is read as GMT and converted to the zone GetTimeZone returns, so the comparison
        // with now below uses local dates.
        TimeZone timezone = DateTimeController.GetTimeZone();
        TimeZone source_TimeZone = TimeZone.getTimeZone("GMT");
        String dateT = DateTimeController.ConvertDateTimeFromZoneToZone(source_TimeZone, data.get(position).getTarikh(), timezone);
        // Formatting with the default locale can produce localized digits, so now is converted
        // before its date part is compared as text with dateT's.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date mydate = new Date();
        String now = format.format(mydate);
        now = ConvertPersianNumberToEnglishNumber.Convert(now);
        // Both strings are split at the space between date and time; the code expects dateT in the
        // same "yyyy-MM-dd HH:mm:ss" shape as now.
        String[] dateParts = dateT.split(" ");
        String[] nowParts = now.split(" ");

        if (dateParts[0].equals(nowParts[0])) {
//        same day
            String hours = dateParts[1].substring(0, 5);
            // Same day shows hours and minutes only: "14:03:27" gives "14:03"; other days show the
            // value GetPersianDateTime returns for dateT.
            holder.time.setText(hours);
        } else {
//            different day
            dateT = DateTimeController.GetPersianDateTime(dateT);
            holder.time.setText(dateT);
        }
        // An oid of "-" hides the ban control and any other oid shows it.
        if (data.get(position).getOid().equals("-")) {
            holder.ban.setVisibility(View.GONE);
        } else {
            holder.ban.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so Add's insert and Update(List)'s swap change this at once.
        return data.size();
    }

    /**
     * Returns the row with this chat id, or null when none matches.
     */
    public DataList getIndex(String chat) {
        int i = get_index(chat);
        if (i == -1) {
            return null;
        } else {
            return data.get(i);
        }
    }

    /**
     * Linear scan that keeps going after a match, so with duplicate chat ids it returns the last
     * index, and -1 when none matches. A row with a null chat id throws NullPointerException.
     */
    public int get_index(String chat) {
        int p = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getChat().equals(chat)) {
                p = i;
            }
        }
        return p;
    }

    /**
     * Resets typing state and then rebinds the whole list, so a change in row count is reported
     * too.
     */
    public void ChangeAllData(List<DataList> data) {
        this.data = data;
        for (int i = 0; i < this.data.size(); i++) {
            this.data.get(i).setTyping("false");
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it send no notify calls.
     */
    public List<DataList> Get() {
        return this.data;
    }

    /**
     * Caches one row's views; ban and Close are bound to R.id.left and R.id.right, and these two
     * plus content send their taps to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iamge;
        LinearLayout ban, Close, content;
        TextView name_or_ip, info, time, online_status, count;
        ImageView status_message;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iamge = itemView.findViewById(R.id.image);
            this.name_or_ip = itemView.findViewById(R.id.name_or_ip);
            this.info = itemView.findViewById(R.id.info);
            this.time = itemView.findViewById(R.id.time);
            this.status_message = itemView.findViewById(R.id.status_message);
            this.online_status = itemView.findViewById(R.id.online_status);
            this.count = itemView.findViewById(R.id.count);
            this.ban = itemView.findViewById(R.id.left);
            this.Close = itemView.findViewById(R.id.right);
            this.content = itemView.findViewById(R.id.content);
            this.ban.setOnClickListener(this);
            this.Close.setOnClickListener(this);
            this.content.setOnClickListener(this);
        }

        /**
         * Dispatches a tap by view id: left bans and right closes the chat through
         * MainActivityPresenter with the "Active_Conversion" source, and content opens
         * ChatActivity.
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) during layout changes; the tap is then
            // ignored.
            int p = getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.left) {
                MainActivityPresenter.Ban(data.get(p).getChat(), "Active_Conversion");
            } else if (view.getId() == R.id.right) {
                MainActivityPresenter.Close(data.get(p).getChat(), "Active_Conversion");
            } else if (view.getId() == R.id.content) {
                // The chat's avatar, name, id and oid are written both to static HandleValue
                // fields and to the Intent extras below.
                HandleValue.ImageUrl_chat = data.get(p).getAvatar();
                HandleValue.name_chat = data.get(p).getName();
                HandleValue.ChetId = data.get(p).getChat();
                HandleValue.Oid = data.get(p).getOid();
                // startActivity is called on the adapter's context with no extra flags, so that
                // context must be able to start an activity.
                Intent i = new Intent(context, ChatActivity.class);
                i.putExtra("avatar", data.get(p).getAvatar());
                i.putExtra("name", data.get(p).getName());
                i.putExtra("chat", data.get(p).getChat());
                i.putExtra("oid", data.get(p).getOid());
                context.startActivity(i);
            }
        }
    }
}
