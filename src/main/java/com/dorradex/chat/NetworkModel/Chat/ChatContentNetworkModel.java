/*
 * Gson-mapped body of a chat-content response. Each field is read from the JSON key named in its
 * @SerializedName, and @Expose keeps the field when Gson is set to honour only exposed fields. The
 * message rows under "pmlist" become Pmlist objects, the same row class ChatMoreNetworkModel uses,
 * so both responses produce one row type. Every field is a boxed or reference type, so a key
 * missing from the JSON makes its getter return null rather than false or zero.
 */
package com.dorradex.chat.NetworkModel.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatContentNetworkModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Starts null and stays null if "pmlist" is absent, so check it before iterating.
     */
    @SerializedName("pmlist")
    @Expose
    private List<Pmlist> pmlist = null;
    @SerializedName("isowner")
    @Expose
    private Boolean isowner;
    @SerializedName("lastpmz")
    @Expose
    private String lastpmz;
    /**
     * Unboxing this into a plain boolean throws when "more" was missing from the JSON.
     */
    @SerializedName("more")
    @Expose
    private Boolean more;
    @SerializedName("ctype")
    @Expose
    private String ctype;
    @SerializedName("op")
    @Expose
    private String op;
    @SerializedName("authc")
    @Expose
    private String authc;

    @SerializedName("oid")
    @Expose
    private String oid;

    @SerializedName("cplan")
    @Expose
    private String cplan;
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

    public Boolean getIsowner() {
        return isowner;
    }

    public void setIsowner(Boolean isowner) {
        this.isowner = isowner;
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

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getAuthc() {
        return authc;
    }

    public void setAuthc(String authc) {
        this.authc = authc;
    }


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCplan() {
        return cplan;
    }

    public void setCplan(String cplan) {
        this.cplan = cplan;
    }


}
