/*
 * Gson model of the visitor profile reply: a status flag and the Data block.
 */
package com.dorradex.chat.NetworkModel.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of mobapp/online/{id}: the visitor's profile.
 */
public class UserModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
