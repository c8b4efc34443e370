/*
 * Gson model of a visitor's profile details: name, avatar and contact fields, ban state, device
 * and browser, country and flag, first and last visit, last page and time on it, page-view count,
 * chat id and tags. No setters exist, so every field is fixed after parsing, and any key the reply
 * leaves out stays null.
 */
package com.dorradex.chat.NetworkModel.UserProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Visitor details of the profile reply; ban is "" or a number, stat the page-view count.
 */
public class Data {
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("tel")
    @Expose
    private String tel;
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * A string, so an empty value parses without error. Test for "" before reading it as a number.
     */
    @SerializedName("ban")
    @Expose
    private String ban;
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("browser")
    @Expose
    private String browser;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("flag")
    @Expose
    private String flag;
    /**
     * Visit times are kept as the server's strings, with no date parsing here.
     */
    @SerializedName("firstvisit")
    @Expose
    private String firstvisit;
    @SerializedName("lastvisit")
    @Expose
    private String lastvisit;
    /**
     * The last page's url and its title arrive as separate keys.
     */
    @SerializedName("lasturl")
    @Expose
    private String lasturl;
    @SerializedName("lasturltitle")
    @Expose
    private String lasturltitle;
    /**
     * A string here, whereas Page.time is an Integer count of seconds.
     */
    @SerializedName("timeonpage")
    @Expose
    private String timeonpage;
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("stat")
    @Expose
    private Integer stat;
    @SerializedName("chat")
    @Expose
    private String chat;
    /**
     * Parsed from a JSON array of strings: null when the key is absent, an empty list for [].
     */
    @SerializedName("tag")
    @Expose
    private List<String> tag;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getDesc() {
        return desc;
    }

    public String getBan() {
        return ban;
    }

    public String getOs() {
        return os;
    }

    public String getBrowser() {
        return browser;
    }

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getFirstvisit() {
        return firstvisit;
    }

    public String getLastvisit() {
        return lastvisit;
    }

    public String getLasturl() {
        return lasturl;
    }

    public String getLasturltitle() {
        return lasturltitle;
    }

    public String getTimeonpage() {
        return timeonpage;
    }

    public Integer getStat() {
        return stat;
    }

    public String getChat() {
        return chat;
    }

    public List<String> getTag() {
        return tag;
    }
}
