/*
 * Gson model of one operator: id, display name, avatar and online state, all read as strings.
 */
package com.dorradex.chat.NetworkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One operator of the oplist reply; onoff is "0" when offline.
 */
public class List {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    /**
     * Text rather than a number, unlike the Integer onoff of DataList and AdminProfileModel, so it
     * is compared as a string.
     */
    @SerializedName("onoff")
    @Expose
    private String onoff;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOnoff() {
        return onoff;
    }
}
