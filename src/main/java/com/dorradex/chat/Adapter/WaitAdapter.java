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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for the waiting-conversation list. The backing list is a static field, so every instance
 * shares it and a new instance or ChangeAllData replaces it for all of them.
 */
public class WaitAdapter extends RecyclerView.Adapter<WaitAdapter.ViewHolder> {

    public static List<DataList> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    // data is passed into the constructor
    public WaitAdapter(Context context, List<DataList> data) {
        this.context = context;
        // The caller's list is kept, not copied, so later changes made through this adapter show
        // up in the caller's list too, and the reverse.
        WaitAdapter.data = data;
        // Typing state is reset on every entry because a typing flag left over from before would
        // otherwise keep showing the typing text.
        for (int i = 0; i < WaitAdapter.data.size(); i++) {
            WaitAdapter.data.get(i).setTyping("false");
        }
        this.mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the removed row's index, or 100000 when the id is not in the list, so callers must
     * treat 100000 as "not found" and not as a position.
     */
    public int Remove(String id) {
        int index = get_index(id);
        int row = 0;
        if (index != -1) {
            WaitAdapter.data.remove(index);
            row = index;
            notifyItemRemoved(index);
        } else {
            return 100000;
        }

        return row;
    }

    public void Typing(String id, boolean status) {
        int index = get_index(id);
        if (index != -1) {
            if (status == true) {
                WaitAdapter.data.get(index).setTyping("true");
                notifyItemChanged(index);
            } else {
                WaitAdapter.data.get(index).setTyping("false");
                notifyItemChanged(index);
            }
        }
    }

    public void Online(String id) {
        int index = get_index(id);
        if (index != -1) {
            WaitAdapter.data.get(index).setOnoff(1);
            notifyItemChanged(index);
        }
    }

    public void Offline(String id) {
        int index = get_index(id);
        if (index != -1) {
            WaitAdapter.data.get(index).setOnoff(0);
            notifyItemChanged(index);
        }
    }

    /**
     * Writes the new message fields, then moves the row to the top. The move notice tells the view
     * the row left index, and the change notice at 0 redraws its new contents. For example,
     * a row at 3 ends up at 0 and rows 0 to 2 shift down by one.
     */
    public void Update(String text, String tarikh, String id, Integer num, String sender, String type) {
        int index = get_index(id);
        if (index != -1) {
            WaitAdapter.data.get(index).setUnread(num);
            WaitAdapter.data.get(index).setSender(sender);
            WaitAdapter.data.get(index).setText(text);
            WaitAdapter.data.get(index).setTarikh(tarikh);
            WaitAdapter.data.get(index).setType(type);
            DataList snap = WaitAdapter.data.get(index);
            WaitAdapter.data.remove(index);
            WaitAdapter.data.add(0, snap);
            notifyItemMoved(index, 0);
            notifyItemChanged(0);
        }
    }

    public void UpdateZero(String id) {
        int index = get_index(id);
        if (index != -1) {
            WaitAdapter.data.get(index).setUnread(0);
            notifyItemChanged(index);
        }
    }

    /**
     * Inserts a new row at the top only when the id is not already listed. No notify call is made,
     * so the caller must refresh the view. Rows added here always start with mychat and hasop set
     * to false and typing set to "false".
     */
    public void Add(String tarikh, String text, String type, String id, int unread, String sender, String avatar, String op2op, int onoff, String name, String oid) {
        int index = get_index(id);
        if (index == -1) {
            // An empty list is swapped for a fresh ArrayList, which also drops the link to any
            // list the caller handed in.
            if (WaitAdapter.data.size() == 0) {
                WaitAdapter.data = new ArrayList<DataList>();
            }
            DataList snap = new DataList();
            snap.setName(name);
            snap.setOnoff(onoff);
            snap.setOid(oid);
            snap.setTarikh(tarikh);
            snap.setText(text);
            snap.setType(type);
            snap.setUnread(unread);
            snap.setMychat(false);
            snap.setHasop(false);
            snap.setOp2op(op2op);
            snap.setChat(id);
            snap.setSender(sender);
            snap.setAvatar(avatar);
            snap.setTyping("false");
            WaitAdapter.data.add(0, snap);
        }
    }

    public void Clear() {
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds one row: name, avatar, preview text, online dot, unread badge or direction icon,
        // time, and ban button visibility.
        holder.name_or_ip.setText(WaitAdapter.data.get(position).getName());

        // A null avatar, an empty one, and the value "noimage" all fall back to the default user
        // icon.
        if (data.get(position).getAvatar() == null) {
            LoadImageController.LoadCircle(context, holder.image,HandleValue.DefultNoIconUser);
        } else {
            if (data.get(position).getAvatar().equals("")) {
                LoadImageController.LoadCircle(context, holder.image, HandleValue.DefultNoIconUser);
            } else if (data.get(position).getAvatar().equals("noimage")) {
                LoadImageController.LoadCircle(context, holder.image, HandleValue.DefultNoIconUser);
            }else {
                LoadImageController.LoadCircle(context, holder.image, data.get(position).getAvatar());
            }
        }
        // A null or empty typing value is treated as "false" so the equals checks below cannot
        // throw.
        String TypingStatus = WaitAdapter.data.get(position).getTyping();
        if (TypingStatus == null) {
            TypingStatus = "false";
        } else if (TypingStatus.equals("")) {
            TypingStatus = "false";
        }


        String t = "";
        try {
            if (TypingStatus.equals("true")) {
                holder.info.setText("در حال نوشتن...");
            } else if (data.get(position).getType().equals("l") || data.get(position).getType().equals("s") || data.get(position).getType().equals("o")) {
                t = data.get(position).getText();
                t = t.replace("<f>", "");
                t = t.replace("</f><r>", " : ");
                t = t.replace("</r>", " ");
                holder.info.setText(t);
            } else if (data.get(position).getType().equals("f") || data.get(position).getType().equals("i")) {
                t = data.get(position).getText();
                holder.info.setText(t.split("\\|")[0].trim());
            } else if (data.get(position).getType().equals("v")) {
                if (data.get(position).getSender().equals(HandleValue.aid)) {
                    holder.info.setText(R.string.file_send);
                } else {
                    holder.info.setText(R.string.file_give);
                }
            } else if (data.get(position).getType().equals("t")) {
                t = data.get(position).getText();
                holder.info.setText(t);
            }
        } catch (Exception e) {
            WaitAdapter.data.get(position).setTyping("false");
            data.get(position).emptyMissingPreviewFields();
            Log.e("activee", data.get(position).getText());
            if (data.get(position).getType().equals("l") || data.get(position).getType().equals("s") || data.get(position).getType().equals("o")) {
                t = data.get(position).getText();
                t = t.replace("<f>", "");
                t = t.replace("</f><r>", " : ");
                t = t.replace("</r>", " ");
                holder.info.setText(t);
            } else if (data.get(position).getType().equals("f") || data.get(position).getType().equals("i")) {
                t = data.get(position).getText();
                holder.info.setText(t.split("\\|")[0].trim());
            } else if (data.get(position).getType().contains("v")) {
                if (data.get(position).getSender().equals(HandleValue.aid)) {
                    holder.info.setText(R.string.file_send);
                } else {
                    holder.info.setText(R.string.file_give);
                }

            } else if (data.get(position).getType().contains("t")) {
                t = data.get(position).getText();
                holder.info.setText(t);
            }
        }

        if (data.get(position).getOnoff() == 1) {
            holder.online_status.setVisibility(View.VISIBLE);
        } else {
            holder.online_status.setVisibility(View.GONE);
        }

        // A non-zero unread count shows the badge. Otherwise an incoming-message icon is shown,
        // and the icon is hidden when the last sender equals HandleValue.aid.
        if (data.get(position).getUnread() != 0) {
            holder.status_message.setVisibility(View.GONE);
            holder.count.setText(data.get(position).getUnread().toString());
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
            holder.status_message.setVisibility(View.VISIBLE);
            if (HandleValue.aid.equals(data.get(position).getSender())) {
                holder.status_message.setImageResource(R.drawable.send);
                holder.status_message.setVisibility(View.GONE);
            } else {
                holder.status_message.setImageResource(R.drawable.ic_call_received);
                holder.status_message.setVisibility(View.VISIBLE);
            }
        }
        TimeZone tmz = DateTimeController.GetTimeZone();

        // The stored time is taken as GMT and converted to the app's zone. It is then compared by
        // date part with "now", which is formatted in the default locale and converted to Latin
        // digits, because Persian digits would never match.
        String ds = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), data.get(position).getTarikh(), tmz);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        currentDateandTime = ConvertPersianNumberToEnglishNumber.Convert(currentDateandTime);
        String[] dateParts = ds.split(" ");
        String[] nowParts = currentDateandTime.split(" ");

        if (dateParts[0].equals(nowParts[0])) {
            // On the same day only HH:mm is shown. For example, "2020-01-02 14:05:33" is shown as
            // "14:05". This needs the converted string to have a space and at least five time
            // characters.
            holder.time.setText(dateParts[1].substring(0, 5));
        } else {
            Log.e("datetime_m", ds);
            holder.time.setText(DateTimeController.GetPersianDateTime(ds));
        }
        // An oid of "-" hides the ban button. Any other value shows it, and so does a failed
        // lookup such as a null oid.
        try {
            if (data.get(position).getOid().equals("-")) {
                holder.ban.setVisibility(View.GONE);
            } else {
                holder.ban.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.ban.setVisibility(View.VISIBLE);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image, status_message;
        TextView name_or_ip, online_status, time, info, count;
        LinearLayout ban, Close, content;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name_or_ip = itemView.findViewById(R.id.name_or_ip);
            info = itemView.findViewById(R.id.info);
            time = itemView.findViewById(R.id.time);
            status_message = itemView.findViewById(R.id.status_message);
            online_status = itemView.findViewById(R.id.online_status);
            count = itemView.findViewById(R.id.count);
            ban = itemView.findViewById(R.id.left);
            Close = itemView.findViewById(R.id.right);
            content = itemView.findViewById(R.id.content);
            ban.setOnClickListener(this);
            Close.setOnClickListener(this);
            content.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The adapter position is looked up at click time so that moves and removes done since
            // binding are honoured. A row being removed has no position, and the tap is ignored.
            int po = getAdapterPosition();
            if (po == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.left) {
                MainActivityPresenter.Ban(data.get(po).getChat(), "Wait_Conversion");
            } else if (view.getId() == R.id.right) {
                MainActivityPresenter.Close(data.get(po).getChat(), "Wait_Conversion");
            } else if (view.getId() == R.id.content) {
                try {
                    HandleValue.ImageUrl_chat = data.get(po).getAvatar();
                    HandleValue.name_chat = data.get(po).getName();
                    HandleValue.ChetId = data.get(po).getChat();
                    HandleValue.Oid = data.get(po).getOid();
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("avatar", data.get(po).getAvatar());
                    intent.putExtra("name", data.get(po).getName());
                    intent.putExtra("chat", data.get(po).getChat());
                    intent.putExtra("oid", data.get(po).getOid());
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Linear scan that returns the last index whose chat equals id, or -1. Every row must have a
     * non-null chat, or the scan throws.
     */
    public int get_index(String id) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getChat().equals(id)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Replaces the shared list and clears typing flags. It notifies a change of the whole data
     * set, so a size difference from the old list is reported too.
     */
    public void ChangeAllData(List<DataList> data) {
        WaitAdapter.data = data;
        for (int i = 0; i < WaitAdapter.data.size(); i++) {
            WaitAdapter.data.get(i).setTyping("false");
        }
        notifyDataSetChanged();

    }

    // convenience method for getting data at click position
    public DataList getItem(Integer position) {
        return WaitAdapter.data.get(position);
    }

    public List<DataList> Get() {
        return WaitAdapter.data;
    }


}
