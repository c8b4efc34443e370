/*
 * Gson model of the online-visitor reply: a status flag and a list of ListData entries.
 */
package com.dorradex.chat.NetworkModel.OnlineList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of mobapp/onlinelist.
 */
public class OnlineList {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the reply has no list key.
     */
    @SerializedName("list")
    @Expose
    private List<ListData> list = null;

    public Boolean getStatus() {
        return status;
    }

    public List<ListData> getList() {
        return list;
    }
}
