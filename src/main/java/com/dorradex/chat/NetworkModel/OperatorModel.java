package com.dorradex.chat.NetworkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of mobapp/oplist. java.util.List is written out because this package has its own List.
 */
public class OperatorModel {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("list")
    @Expose
    private java.util.List<List> list = null;

    public Boolean getStatus() {
        return status;
    }

    public java.util.List<List> getList() {
        return list;
    }
}
