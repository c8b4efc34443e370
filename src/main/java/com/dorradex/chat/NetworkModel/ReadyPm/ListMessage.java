/*
 * Gson model of one ready message, holding only its text, read-only after parsing.
 */
package com.dorradex.chat.NetworkModel.ReadyPm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ready (canned) message.
 */
public class ListMessage {
    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
