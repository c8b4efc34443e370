/*
 * Gson model of the ready-message reply: a status flag and the messages.
 */
package com.dorradex.chat.NetworkModel.ReadyPm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of mobapp/readypmlist.
 */
public class ReadyPm {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the reply has no list key.
     */
    @SerializedName("list")
    @Expose
    private List<ListMessage> list = null;

    public Boolean getStatus() {
        return status;
    }

    public List<ListMessage> getList() {
        return list;
    }
}
