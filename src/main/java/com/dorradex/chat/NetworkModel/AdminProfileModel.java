/*
 * Gson model of the admin settings reply: a status flag, the avatar address and the online switch.
 */
package com.dorradex.chat.NetworkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of mobapp/getsetting: the operator's avatar and online switch (1 online).
 */
public class AdminProfileModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("ava")
    @Expose
    private String ava;
    /**
     * Boxed, so it is null when the reply omits it.
     */
    @SerializedName("onoff")
    @Expose
    private Integer onoff;

    public Boolean getStatus() {
        return status;
    }

    public String getAva() {
        return ava;
    }

    public Integer getOnoff() {
        return onoff;
    }

    /**
     * The only setter, so onoff is the one field that can change after parsing.
     */
    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }
}
