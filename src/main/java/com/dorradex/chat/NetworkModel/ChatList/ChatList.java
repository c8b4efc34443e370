/*
 * Gson model of the chat-list reply: a status flag, a free-form version object and the chats.
 */
package com.dorradex.chat.NetworkModel.ChatList;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of mobapp/chatlist; version holds min_version, text and link.
 */
public class ChatList {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Kept as a raw JsonObject, so none of its keys are checked at parse time.
     */
    @SerializedName("version")
    @Expose
    private JsonObject version;
    /**
     * Stays null when the reply has no list key, not an empty list.
     */
    @SerializedName("list")
    @Expose
    private List<DataList> list = null;

    public Boolean getStatus() {
        return status;
    }

    public JsonObject getVersion() {
        return version;
    }

    public List<DataList> getList() {
        return list;
    }
}
