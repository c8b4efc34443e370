/*
 * One row of an online list, bound by Gson to the JSON key named in each @SerializedName. "ban"
 * and "pageview" are parsed as Integer, while "visitnow" and "haschat" are kept as strings, so
 * callers compare those as text; any key missing from the JSON leaves its getter returning null.
 */
package com.dorradex.chat.NetworkModel.OnlineList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListData {
    @SerializedName("oid")
    @Expose
    private String oid;
    /**
     * Boxed: when "ban" is absent the getter returns null, and unboxing that into an int throws a
     * NullPointerException.
     */
    @SerializedName("ban")
    @Expose
    private Integer ban;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pageview")
    @Expose
    private Integer pageview;
    @SerializedName("flag")
    @Expose
    private String flag;
    @SerializedName("visitnow")
    @Expose
    private String visitnow;
    @SerializedName("haschat")
    @Expose
    private String haschat;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Integer getBan() {
        return ban;
    }

    public void setBan(Integer ban) {
        this.ban = ban;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPageview() {
        return pageview;
    }

    public void setPageview(Integer pageview) {
        this.pageview = pageview;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getVisitnow() {
        return visitnow;
    }

    public void setVisitnow(String visitnow) {
        this.visitnow = visitnow;
    }

    public String getHaschat() {
        return haschat;
    }

    public void setHaschat(String haschat) {
        this.haschat = haschat;
    }
}
