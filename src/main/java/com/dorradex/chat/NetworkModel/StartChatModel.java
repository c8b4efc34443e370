package com.dorradex.chat.NetworkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of mobapp/chatlist/new/{id}: the id of the new chat.
 */
public class StartChatModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * This is the chat id as text, the same form as DataList.chat that CatchCollection looks up.
     */
    @SerializedName("chat")
    @Expose
    private String chat;

    public Boolean getStatus() {
        return status;
    }

    public String getChat() {
        return chat;
    }
}
