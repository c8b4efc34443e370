/*
 * Gson model of a visitor's page history reply: a status flag and the visited pages.
 */
package com.dorradex.chat.NetworkModel.UserInfoVisitListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of mobapp/visitedurls/{id}.
 */
public class UserInfoVisitListModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the reply has no pages key, and empty for an empty array.
     */
    @SerializedName("pages")
    @Expose
    private List<Page> pages = null;

    public Boolean getStatus() {
        return status;
    }

    public List<Page> getPages() {
        return pages;
    }
}
