/*
 * Gson model of one chat in the chat list. It holds the chat id, the participants, the last
 * message preview with its time, the unread count, and the hasop and mychat flags that
 * CatchCollection uses to sort chats into the waiting, mine and other lists. typing carries no
 * JSON annotation. AddTextMe sets it to "false", and the CatchCollection methods flip hasop and
 * mychat as chats move between lists.
 */
package com.dorradex.chat.NetworkModel.ChatList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat of the chat list, also a row of the ChatListData table. typing ("true"/"false") is
 * client-only state of the list adapters.
 */
public class DataList {
    @SerializedName("sender")
    @Expose
    private String sender;
    @SerializedName("chat")
    @Expose
    private String chat;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("op2op")
    @Expose
    private String op2op;
    /**
     * Boxed, so an absent key leaves null rather than false. TransferOtherFromWait sets it to
     * true.
     */
    @SerializedName("hasop")
    @Expose
    private Boolean hasop;
    /**
     * True only for the operator's own chats. TransferOtherFromMy and TransferOtherFromWait set it
     * to false.
     */
    @SerializedName("mychat")
    @Expose
    private Boolean mychat;
    /**
     * Boxed, so it is null when absent. UpdateZero writes 0 to clear it.
     */
    @SerializedName("unread")
    @Expose
    private Integer unread;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The server's time string, stored as is, with no date parsing here.
     */
    @SerializedName("tarikh")
    @Expose
    private String tarikh;
    @SerializedName("oid")
    @Expose
    private String oid;
    /**
     * An Integer here, while the operator model keeps onoff as a string.
     */
    @SerializedName("onoff")
    @Expose
    private Integer onoff;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Has no SerializedName or Expose annotation. AddTextMe seeds it with "false".
     */
    private String typing;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOp2op() {
        return op2op;
    }

    public void setOp2op(String op2op) {
        this.op2op = op2op;
    }

    public Boolean getHasop() {
        return hasop;
    }

    public void setHasop(Boolean hasop) {
        this.hasop = hasop;
    }

    public Boolean getMychat() {
        return mychat;
    }

    public void setMychat(Boolean mychat) {
        this.mychat = mychat;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarikh() {
        return tarikh;
    }

    public void setTarikh(String tarikh) {
        this.tarikh = tarikh;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTyping() {
        return typing;
    }

    public void setTyping(String typing) {
        this.typing = typing;
    }

    /**
     * A null type, text or sender is read as empty from here on, so a list's preview does not
     * throw again on this row.
     */
    public void emptyMissingPreviewFields() {
        // Each field is replaced only when it is null, so values already set, including empty
        // strings, are kept, and a second call changes nothing.
        if (type == null) {
            type = "";
        }
        if (text == null) {
            text = "";
        }
        if (sender == null) {
            sender = "";
        }
    }
}
