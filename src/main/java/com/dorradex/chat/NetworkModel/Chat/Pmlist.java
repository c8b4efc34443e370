/*
 * One message row from a "pmlist" array, filled by Gson from the key in each @SerializedName and
 * shared by ChatContentNetworkModel and ChatMoreNetworkModel; a missing key leaves its field null.
 */
package com.dorradex.chat.NetworkModel.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pmlist {

    @SerializedName("senderau")
    @Expose
    private String senderau;
    @SerializedName("tarikh")
    @Expose
    private String tarikh;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("ttype")
    @Expose
    private String ttype;
    /**
     * Parsed as Integer, so a JSON value with a fractional part fails the parse instead of being
     * rounded, and reading an absent value into a plain int throws.
     */
    @SerializedName("tmp")
    @Expose
    private Integer tmp;
    @SerializedName("read")
    @Expose
    private Integer read;
    public String getSenderau() {
        return senderau;
    }

    public void setSenderau(String senderau) {
        this.senderau = senderau;
    }

    public String getTarikh() {
        return tarikh;
    }

    public void setTarikh(String tarikh) {
        this.tarikh = tarikh;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public Integer getTmp() {
        return tmp;
    }

    public void setTmp(Integer tmp) {
        this.tmp = tmp;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }
}
