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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for the conversation list, one row per chat, looked up by chat id.
 */
public class ConversionDataAdapter extends RecyclerView.Adapter<ConversionDataAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    List<DataList> data = Collections.emptyList();

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name_or_ip;
        TextView info;
        TextView time;
        ImageView status_message;
        TextView online_status;
        TextView count;
        LinearLayout ban;
        LinearLayout Close;
        LinearLayout content;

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
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 while a change is pending; the tap is then ignored.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.left) {
                MainActivityPresenter.Ban(data.get(position).getChat(), "Conversion");
            } else if (v.getId() == R.id.right) {
                MainActivityPresenter.Close(data.get(position).getChat(), "Conversion");
            } else if (v.getId() == R.id.content) {
                try {
                    // The chosen chat is written to static HandleValue fields and also passed as
                    // intent extras.
                    HandleValue.ImageUrl_chat = data.get(position).getAvatar();
                    HandleValue.name_chat = data.get(position).getName();
                    HandleValue.ChetId = data.get(position).getChat();
                    HandleValue.Oid = data.get(position).getOid();

                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("avatar", data.get(position).getAvatar());
                    intent.putExtra("name", data.get(position).getName());
                    intent.putExtra("chat", data.get(position).getChat());
                    intent.putExtra("oid", data.get(position).getOid());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * The list is kept by reference and not copied. Every entry's typing flag is reset to "false".
     */
    public ConversionDataAdapter(Context context, List<DataList> data) {
        this.context = context;
        this.data = data;
        for (int i = 0; i < this.data.size(); i++) {
            this.data.get(i).setTyping("false");
        }
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * Updates the chat's last message and moves it to the top. The move and change notifications
     * must both follow the remove and re-add, so the row animates and then rebinds at position 0.
     */
    public void Update(String new_data, String tarikh, String chat, Integer unread, String sender, String type) {
        int index = get_index(chat);
        if (index != -1) {
            data.get(index).setUnread(unread);
            data.get(index).setSender(sender);
            data.get(index).setText(new_data);
            data.get(index).setTarikh(tarikh);
            data.get(index).setType(type);
            DataList m = data.get(index);
            data.remove(index);
            data.add(0, m);
            notifyItemMoved(index, 0);
            notifyItemChanged(0);
        }
    }

    public void UpdateZero(String chat) {
        int index = get_index(chat);
        if (index != -1) {
            data.get(index).setUnread(0);
            notifyItemChanged(index);
        }
    }

    // Returns 100000 when the chat is not in the list.
    public int Remove(String chat) {
        int index = get_index(chat);
        if (index != -1) {
            data.remove(index);
            notifyItemRemoved(index);
        } else {
            index = 100000;
        }
        return index;
    }

    public void Typing(String chat, boolean status) {
        int index = get_index(chat);
        if (index != -1) {
            if (status) {
                data.get(index).setTyping("true");
                notifyItemChanged(index);
            } else {
                data.get(index).setTyping("false");
                notifyItemChanged(index);
            }
        }
    }

    public void Online(String chat) {
        int index = get_index(chat);
        if (index != -1) {
            data.get(index).setOnoff(1);
            notifyItemChanged(index);
        }
    }

    public void Offline(String chat) {
        int index = get_index(chat);
        if (index != -1) {
            data.get(index).setOnoff(0);
            notifyItemChanged(index);
        }
    }


    @Override
    public ConversionDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ConversionDataAdapter.ViewHolder holder, int position) {
        holder.name_or_ip.setText(data.get(position).getName());

        // A null, "noimage" or empty avatar all fall back to the default user icon. The null check
        // must run first, before equals is called.
        if (data.get(position).getAvatar() == null) {
            LoadImageController.LoadCircle(context, holder.image, HandleValue.DefultNoIconUser);

        } else if (data.get(position).getAvatar().equals("noimage")) {
            LoadImageController.LoadCircle(context, holder.image, HandleValue.DefultNoIconUser);
        } else {
            if (data.get(position).getAvatar().equals("")) {
                LoadImageController.LoadCircle(context, holder.image, HandleValue.DefultNoIconUser);

            } else {
                LoadImageController.LoadCircle(context, holder.image, data.get(position).getAvatar());
            }
        }

        String typing = data.get(position).getTyping();
        // A null or empty typing flag is treated as not typing.
        if (typing == null) {
            typing = "false";
        } else {
            if (typing.equals("")) {
                typing = "false";
            }
        }


        // The catch branch empties a null type, text or sender and then repeats the same preview
        // logic.
        try {
            if (typing.equals("true")) {
                holder.info.setText("در حال نوشتن...");
            } else {
                // Form previews strip the tags, so for example "<f>Name</f><r>Ali</r>" becomes
                // "Name : Ali ".
                if (data.get(position).getType().equals("l") || data.get(position).getType().equals("s") || data.get(position).getType().equals("o")) {
                    String text = data.get(position).getText();
                    text = text.replace("<f>", "");
                    text = text.replace("</f><r>", " : ");
                    text = text.replace("</r>", " ");
                    holder.info.setText(text);
                } else if (data.get(position).getType().equals("f") || data.get(position).getType().equals("i")) {
                    // File and image previews show only the text before the first '|'.
                    String[] parts = data.get(position).getText().split("\\|");
                    holder.info.setText(parts[0].trim());
                } else {
                    // contains is used rather than equals, so any type containing 'v' counts as
                    // voice, and this test comes before the 't' one.
                    if (data.get(position).getType().contains("v")) {
                        if (data.get(position).getSender().equals(HandleValue.aid)) {
                            holder.info.setText(R.string.file_send);
                        } else {
                            holder.info.setText(R.string.file_give);
                        }
                    } else if (data.get(position).getType().contains("t")) {
                        holder.info.setText(data.get(position).getText());
                    }
                }
            }
        } catch (Exception e) {
            data.get(position).emptyMissingPreviewFields();
            if (data.get(position).getType().equals("l") || data.get(position).getType().equals("s") || data.get(position).getType().equals("o")) {
                String text = data.get(position).getText();
                text = text.replace("<f>", "");
                text = text.replace("</f><r>", " : ");
                text = text.replace("</r>", " ");
                holder.info.setText(text);
            } else if (data.get(position).getType().equals("f") || data.get(position).getType().equals("i")) {
                String[] parts = data.get(position).getText().split("\\|");
                holder.info.setText(parts[0].trim());
            } else {
                if (data.get(position).getType().contains("v")) {
                    if (data.get(position).getSender().equals(HandleValue.aid)) {
                        holder.info.setText(R.string.file_send);
                    } else {
                        holder.info.setText(R.string.file_give);
                    }
                } else if (data.get(position).getType().contains("t")) {
                    holder.info.setText(data.get(position).getText());
                }
            }

        }


        if (data.get(position).getOnoff() == 1) {
            holder.online_status.setVisibility(View.VISIBLE);
        } else {
            holder.online_status.setVisibility(View.GONE);
        }


        // An unread count replaces the status icon. With nothing unread, the icon shows only for
        // messages not sent by HandleValue.aid.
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
        TimeZone localTimeZone = DateTimeController.GetTimeZone();
        // Server times are GMT and are converted to the local zone before comparing.
        String ServertimeConverzone = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), data.get(position).getTarikh(), localTimeZone);
        SimpleDateFormat sdfInner = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String datetime = sdfInner.format(new Date());
        // The current date's digits are converted to Latin digits so the date part can be compared
        // as text with the server value.
        datetime = ConvertPersianNumberToEnglishNumber.Convert(datetime);
        String[] dateParts = ServertimeConverzone.split(" ");
        String[] nowParts = datetime.split(" ");
        // Same day: show only HH:mm, otherwise the Persian date
        if (dateParts[0].equals(nowParts[0])) {
            String hours = dateParts[1].substring(0, 5);
            holder.time.setText(hours);
        } else {
            Log.e("datetime_m", ServertimeConverzone);
            holder.time.setText(DateTimeController.GetPersianDateTime(ServertimeConverzone));

        }


        // An oid of "-" hides the ban action.
        if (data.get(position).getOid().equals("-")) {
            holder.ban.setVisibility(View.GONE);
        } else {
            holder.ban.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Throws IndexOutOfBoundsException when the id is unknown, because get_index then returns -1.
     */
    public DataList getIndex(String id) {
        return data.get(get_index(id));
    }

    /**
     * Neither AddModel nor Add notifies the adapter, so the caller must refresh the list.
     */
    public void AddModel(DataList m) {
        data.add(0, m);
    }

    /**
     * Does nothing if the chat already exists. Otherwise it inserts a new row at the top.
     */
    public void Add(String tarikh, String text, String type, String chat_id, int unread, String sender, String image, String op2op, int onoff, String Pv_guest_name, String Oid) {
        int index = get_index(chat_id);
        if (index == -1) {
            DataList m = new DataList();
            m.setName(Pv_guest_name);
            m.setOnoff(onoff);
            m.setOid(Oid);
            m.setTarikh(tarikh);
            m.setText(text);
            m.setType(type);
            m.setUnread(unread);
            m.setMychat(true);
            m.setHasop(true);
            m.setOp2op(op2op);
            m.setChat(chat_id);
            m.setSender(sender);
            m.setAvatar(image);
            m.setTyping("false");
            this.data.add(0, m);
        }
    }

    public void Clear() {
    }

    /**
     * Returns the last matching index, or -1 if there is none. A null chat id on any entry throws.
     */
    public int get_index(String chat_id) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getChat().equals(chat_id)) {
                index = i;
            }
        }
        return index;
    }

    public List<DataList> Get() {
        return data;
    }
}
