/*
 * Gson-mapped response carrying only the "status", "pmlist", "lastpmz" and "more" keys that
 * ChatContentNetworkModel also reads, with its rows parsed into the shared Pmlist class.
 */
package com.dorradex.chat.NetworkModel.ChatMore;

import com.dorradex.chat.NetworkModel.Chat.Pmlist;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMoreNetworkModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the JSON has no "pmlist" key, as every other field here does when its key is
     * absent.
     */
    @SerializedName("pmlist")
    @Expose
    private List<Pmlist> pmlist = null;
    @SerializedName("lastpmz")
    @Expose
    private String lastpmz;
    @SerializedName("more")
    @Expose
    private Boolean more;
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<Pmlist> getPmlist() {
        return pmlist;
    }

    public void setPmlist(List<Pmlist> pmlist) {
        this.pmlist = pmlist;
    }

    public String getLastpmz() {
        return lastpmz;
    }

    public void setLastpmz(String lastpmz) {
        this.lastpmz = lastpmz;
    }

    public Boolean getMore() {
        return more;
    }

    public void setMore(Boolean more) {
        this.more = more;
    }
}
