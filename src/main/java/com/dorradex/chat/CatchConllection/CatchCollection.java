package com.dorradex.chat.CatchConllection;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the chat list, split as the ChatListData flags split it: p_wait (no operator),
 * p_me (mine), p_other (other operators'). chat_data is the last raw server list.
 */
public class CatchCollection {

    /**
     * These lists are static and shared process-wide. Callers keep references to them, so
     * replacing a list and mutating one in place behave differently.
     */
    public static List<DataList> p_wait = new ArrayList<>();
    public static List<DataList> p_me = new ArrayList<>();
    public static List<DataList> p_other = new ArrayList<>();
    public static List<DataList> chat_data = new ArrayList<>();

    /**
     * Clear builds new lists instead of emptying the old ones, so anyone still holding an old list
     * keeps its contents.
     */
    public static void Clear() {
        p_wait = new ArrayList<>();
        p_me = new ArrayList<>();
        p_other = new ArrayList<>();
        chat_data = new ArrayList<>();
    }

    /**
     * Last index of the chat in the list, -1 when absent (also for a null chat).
     */
    private static int getIndex(List<DataList> list, String chat) {
        // The scan has no early exit, so a chat listed twice resolves to its later row. Every row
        // needs a chat id, because a row with a null one throws here.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChat().equals(chat)) {
                index = i;
            }
        }
        return index;
    }

    public static int get_index_other(String chat) {
        return getIndex(p_other, chat);
    }

    /**
     * 1 waiting, 2 mine, 3 another operator's, 0 when the chat is in no list.
     */
    public static int getType(String chat) {
        // A chat present in several lists gets the first match in this order: waiting, then mine,
        // then other.
        if (getIndex(p_wait, chat) != -1)
            return 1;
        if (getIndex(p_me, chat) != -1)
            return 2;
        if (getIndex(p_other, chat) != -1)
            return 3;
        return 0;
    }

    /**
     * Puts a new chat of mine on top of p_me; a chat already there is left as it is.
     */
    public static void AddTextMe(String tarikh, String text, String type, String chat, int unread, String sender, String avatar, String op2op, int onoff, String name, String oid) {
        // Only p_me is checked. The same chat may still sit in p_wait or p_other.
        if (getIndex(p_me, chat) != -1)
            return;
        DataList dataList = new DataList();
        dataList.setName(name);
        dataList.setOnoff(onoff);
        dataList.setOid(oid);
        dataList.setTarikh(tarikh);
        dataList.setText(text);
        dataList.setType(type);
        dataList.setUnread(unread);
        dataList.setMychat(true);
        dataList.setHasop(true);
        dataList.setOp2op(op2op);
        dataList.setChat(chat);
        dataList.setSender(sender);
        dataList.setAvatar(avatar);
        dataList.setTyping("false");
        // Index 0 is the top of the list.
        p_me.add(0, dataList);
    }

    public static List<DataList> GetMe() {
        return p_me;
    }

    /**
     * Moves the chat from p_me to the top of p_other, as another operator's chat.
     */
    public static void TransferOtherFromMy(String chat) {
        int i = getIndex(p_me, chat);
        if (i == -1)
            return;
        // new lists: p_me and p_other may be the lists the main screen's adapters show, which the
        // caller updates next
        p_me = new ArrayList<>(p_me);
        p_other = new ArrayList<>(p_other);
        DataList item = p_me.remove(i);
        // Clearing mychat alone makes the row read as another operator's.
        item.setMychat(false);
        p_other.add(0, item);
    }

    /**
     * Moves the chat from p_wait to the top of p_other, now that an operator has it.
     */
    public static void TransferOtherFromWait(String chat) {
        int i = getIndex(p_wait, chat);
        if (i == -1)
            return;
        // The lists are copied for the same reason as in TransferOtherFromMy.
        p_wait = new ArrayList<>(p_wait);
        p_other = new ArrayList<>(p_other);
        DataList item = p_wait.remove(i);
        // The row now has an operator who is not me, so both flags change together.
        item.setHasop(true);
        item.setMychat(false);
        p_other.add(0, item);
    }

    /**
     * The row is changed in place and keeps its position. Any adapter showing this list sees the
     * new values once notified. An absent chat is ignored.
     */
    private static void UpdateText(List<DataList> list, String text, String tarikh, String chat, int unread, String sender, String type) {
        int i = getIndex(list, chat);
        if (i == -1)
            return;
        DataList item = list.get(i);
        item.setText(text);
        item.setTarikh(tarikh);
        item.setUnread(unread);
        item.setSender(sender);
        item.setType(type);
    }

    public static void UpdateTextMe(String text, String tarikh, String chat, int unread, String sender, String type) {
        UpdateText(p_me, text, tarikh, chat, unread, sender, type);
    }

    public static void UpdateTextWait(String text, String tarikh, String chat, int unread, String sender, String type) {
        UpdateText(p_wait, text, tarikh, chat, unread, sender, type);
    }

    public static void UpdateTextOther(String text, String tarikh, String chat, int unread, String sender, String type) {
        UpdateText(p_other, text, tarikh, chat, unread, sender, type);
    }

    /**
     * An absent chat is ignored.
     */
    private static void UpdateZero(List<DataList> list, String chat) {
        int i = getIndex(list, chat);
        if (i != -1)
            list.get(i).setUnread(0);
    }

    public static void UpdateZeroMe(String chat) {
        UpdateZero(p_me, chat);
    }

    public static void UpdateZeroWait(String chat) {
        UpdateZero(p_wait, chat);
    }

    public static void UpdateZeroOther(String chat) {
        UpdateZero(p_other, chat);
    }
}
