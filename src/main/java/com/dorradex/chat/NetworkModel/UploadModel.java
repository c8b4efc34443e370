package com.dorradex.chat.NetworkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Upload reply: file name, size text ("12 KB"), url and duration in seconds (absent for plain files).
 */
public class UploadModel {
    @SerializedName("n")
    @Expose
    private String n;
    /**
     * size is already display text, not a byte count.
     */
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * This is boxed and null for plain files, so check it before unboxing.
     */
    @SerializedName("duration")
    @Expose
    private Double duration;

    public String getN() {
        return n;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public Double getDuration() {
        return duration;
    }
}
