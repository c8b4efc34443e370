package com.dorradex.chat.NetworkModel.UserInfoVisitListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One visited page; time is the time spent on it, in seconds.
 */
public class Page {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * This is in seconds. For example, 125 is 2 min 5 s. It is null when absent.
     */
    @SerializedName("time")
    @Expose
    private Integer time;

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public Integer getTime() {
        return time;
    }
}
