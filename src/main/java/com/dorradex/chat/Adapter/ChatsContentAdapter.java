package com.dorradex.chat.Adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderDate;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderFile;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderForm;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderImage;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderMessage;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderVoice;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModelBase;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one chat's messages. The item list and the playback state lists are static, so the
 * most recently constructed adapter replaces what every other instance sees.
 */
public class ChatsContentAdapter extends RecyclerView.Adapter {
    public Context context;
    public static List<ChatContentModelBase> list;
    private final int BUBBLE_DATE = 1001;
    private final int BUBBLE_LEFT_MESSAGE = 1002;
    private final int BUBBLE_RIGHT_MESSAGE = 1003;

    private final int BUBBLE_LEFT_VOICE = 1004;
    private final int BUBBLE_RIGHT_VOICE = 1005;

    private final int BUBBLE_LEFT_FILE = 1006;
    private final int BUBBLE_RIGHT_FILE = 1007;

    private final int BUBBLE_LEFT_IMAGE = 1008;
    private final int BUBBLE_RIGHT_IMAGE = 1009;

    private final int BUBBLE_LEFT_FOURM = 1010;
    private final int BUBBLE_RIGHT_FOURM = 1011;

    MediaPlayer mediaPlayer;
    public static int index_row = 0;
    public static ArrayList<MediaPlayer> mediaPlayerlist = new ArrayList();
    public static ArrayList<Integer> StatePlay = new ArrayList();
    public static ArrayList<Integer> StateV = new ArrayList();

    public ChatsContentAdapter(List<ChatContentModelBase> list1) {
        list = list1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here, from the parent, so it stays null until the first view
        // holder is created.
        context = parent.getContext();
        View view;
        switch (viewType) {
            case BUBBLE_DATE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_date, parent, false);
                return new ChatContentViewHolderDate(view);
            case BUBBLE_LEFT_MESSAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_left, parent, false);
                return new ChatContentViewHolderMessage(view, ItemViewType.LEFT);
            case BUBBLE_RIGHT_MESSAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_right, parent, false);
                return new ChatContentViewHolderMessage(view, ItemViewType.RIGHT);
            case BUBBLE_LEFT_VOICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_voice_left, parent, false);
                return new ChatContentViewHolderVoice(view, ItemViewType.LEFT, new ChatContentViewHolderVoice.OnVoiceStateChange() {
                    @Override
                    public void onChangeListener() {
                    }
                });
            case BUBBLE_RIGHT_VOICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_voice_right, parent, false);
                return new ChatContentViewHolderVoice(view, ItemViewType.RIGHT, new ChatContentViewHolderVoice.OnVoiceStateChange() {
                    @Override
                    public void onChangeListener() {
                    }
                });
            case BUBBLE_LEFT_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_file_left, parent, false);
                return new ChatContentViewHolderFile(view, ItemViewType.LEFT);
            case BUBBLE_RIGHT_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_file_right, parent, false);
                return new ChatContentViewHolderFile(view, ItemViewType.RIGHT);

            case BUBBLE_LEFT_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_image_left, parent, false);
                return new ChatContentViewHolderImage(view, ItemViewType.LEFT);
            case BUBBLE_RIGHT_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_image_right, parent, false);
                return new ChatContentViewHolderImage(view, ItemViewType.RIGHT);

            // Form bubbles reuse the plain left and right text layouts and only swap the holder
            // class.
            case BUBBLE_LEFT_FOURM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_left, parent, false);
                return new ChatContentViewHolderForm(view, ItemViewType.LEFT);
            case BUBBLE_RIGHT_FOURM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_bubble_right, parent, false);
                return new ChatContentViewHolderForm(view, ItemViewType.RIGHT);
        }
        // An unknown view type, including the -1 from getItemViewType, returns null. RecyclerView
        // does not accept a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the item to the model class for its holder. An item whose getType does
        // not match its model class fails with ClassCastException.
        if (holder instanceof ChatContentViewHolderMessage) {
            // StatePlay and StateV gain one entry on every bind, including rebinds after
            // scrolling, so their sizes follow bind count, not item count.
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderMessage) holder).bindItem((ChatContentModel.Text) list.get(position));
        } else if (holder instanceof ChatContentViewHolderFile) {
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderFile) holder).bindItem((ChatContentModel.File) list.get(position));
        } else if (holder instanceof ChatContentViewHolderVoice) {
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderVoice) holder).bindItem((ChatContentModel.Voice) list.get(position));
        } else if (holder instanceof ChatContentViewHolderImage) {
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderImage) holder).bindItem((ChatContentModel.Image) list.get(position));
        } else if (holder instanceof ChatContentViewHolderForm) {
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderForm) holder).bindItem((ChatContentModel.Fourm) list.get(position));
        } else if (holder instanceof ChatContentViewHolderDate) {
            StatePlay.add(0);
            StateV.add(0);
            ((ChatContentViewHolderDate) holder).bindItem((ChatContentModel.Date) list.get(position));
        }

    }

    public void UpdateAllToSeen(Context context) {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Items marked LEFT or RIGHT map to a bubble by their type character. Any other item view type
     * is drawn as a date row.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getItemViewType() == ItemViewType.LEFT) {
            switch (list.get(position).getType()) {
                case 't':
                    return BUBBLE_LEFT_MESSAGE;
                case 'v':
                    return BUBBLE_LEFT_VOICE;
                case 'f':
                    return BUBBLE_LEFT_FILE;
                case 'i':
                    return BUBBLE_LEFT_IMAGE;
                case 's':
                    return BUBBLE_LEFT_FOURM;
                // The 's', 'o' and 'l' types all share the form bubble.
                case 'o':
                    return BUBBLE_LEFT_FOURM;
                case 'l':
                    return BUBBLE_LEFT_FOURM;
            }
        } else if (list.get(position).getItemViewType() == ItemViewType.RIGHT) {
            switch (list.get(position).getType()) {
                case 't':
                    return BUBBLE_RIGHT_MESSAGE;
                case 'v':
                    return BUBBLE_RIGHT_VOICE;
                case 'f':
                    return BUBBLE_RIGHT_FILE;
                case 'i':
                    return BUBBLE_RIGHT_IMAGE;
                case 's':
                    return BUBBLE_RIGHT_FOURM;
                case 'o':
                    return BUBBLE_RIGHT_FOURM;
                case 'l':
                    return BUBBLE_RIGHT_FOURM;
            }
        } else {
            return BUBBLE_DATE;
        }
        // Reached only for a LEFT or RIGHT item with an unlisted type character.
        return -1;
    }

    /**
     * New messages go to index 0, so position 0 is the newest item.
     */
    public void addMessage(ChatContentModelBase chatContentModelBase) {
        list.add(0, chatContentModelBase);
        notifyItemInserted(0);
    }

    /**
     * Older messages are appended at the end. For example, 20 items plus 10 new ones gives
     * notifyItemRangeInserted(20, 10).
     */
    public void addMultipleMessage(List<ChatContentModelBase> chatContentModelBases) {
        // A failure here is swallowed, and the list may already hold the items that were never
        // announced.
        try {
            int start = list.size();
            list.addAll(chatContentModelBases);
            int end = list.size();
            notifyItemRangeInserted(start, end - start);
        } catch (Exception ignored) {
        }
    }

    public void makeAllItemSeened() {
        for (ChatContentModelBase item : list) {
            item.setRead(1);
        }
        notifyDataSetChanged();

    }

    public void Update(int index) {
        notifyItemChanged(index);

    }

    public void Remove(int index) {
        list.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the text, or the URL or address for media items, and null for any other type.
     */
    public String GetText(int pos) {
        switch (list.get(pos).getType()) {
            case 't':
                return ((ChatContentModel.Text) list.get(pos)).getText();
            case 'v':
                return ((ChatContentModel.Voice) list.get(pos)).getVoiceUrl();
            case 'f':
                return ((ChatContentModel.File) list.get(pos)).getFileUrl();
            case 'i':
                return ((ChatContentModel.Image) list.get(pos)).getImageAddress();
            case 's':
                return ((ChatContentModel.Fourm) list.get(pos)).getText();
            case 'o':
                return ((ChatContentModel.Fourm) list.get(pos)).getText();
            case 'l':
                return ((ChatContentModel.Fourm) list.get(pos)).getText();

        }
        return null;
    }

    /**
     * Always returns true. A non-text item at pos throws ClassCastException before notifying.
     */
    public Boolean EditText(int pos, String newText) {
        ((ChatContentModel.Text) list.get(pos)).setText(newText);
        notifyItemChanged(pos);
        return true;
    }


    /**
     * Skips a leading date row ('d') and returns the next item. This needs at least two items in
     * that case, and at least one otherwise.
     */
    public ChatContentModelBase GetLastItem() {
        if (list.get(0).getType() == 'd') {
            return list.get(1);
        } else {
            return list.get(0);

        }
    }

    public int GetIndex(String tmp) {
        return getIndexTMP(tmp);
    }

    /**
     * Returns the last index whose getTmp equals tmp, or -1. Items whose getTmp throws, for example
     * on null, are skipped.
     */
    public Integer getIndexTMP(String tmp) {
        Integer index = -1;
        // Log.e throws when tmp is null.
        Log.e("fsdfs", tmp);
        for (int i = 0; i < list.size(); i++) {
            try {
                Log.e("fsdfs", list.get(i).getTmp());
                if (list.get(i).getTmp().equals(tmp)) {
                    index = i;
                }

            } catch (Exception e) {
            }
        }

        return index;
    }
}
