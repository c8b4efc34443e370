package com.dorradex.chat.NetworkModel.chatContent;

/**
 * Members shared by every row of the chat list. type is the message kind ('t','s','o','l','i','f',
 * 'v','d'); time is "HH:mm", datetime the raw server tarikh; read is 1 when seen.
 */
public abstract class ChatContentModelBase {
    /**
     * null marks a date row.
     */
    private ItemViewType itemViewType;
    /**
     * The type is '\0' until setType, which is none of the listed kinds.
     */
    private char type;
    /**
     * The default 0 reads as unread.
     */
    private int read;
    private String tmp;
    /**
     * time keeps only "HH:mm", for example "09:05", and drops the date. datetime keeps the full
     * server value.
     */
    private String time;
    private String datetime;
    private String senderau;

    public ItemViewType getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(ItemViewType itemViewType) {
        this.itemViewType = itemViewType;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    /**
     * The server's read flag may be absent; null counts as unread.
     */
    public void setRead(Integer read) {
        this.read = read == null ? 0 : read;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setSenderau(String senderau) {
        this.senderau = senderau;
    }
}
