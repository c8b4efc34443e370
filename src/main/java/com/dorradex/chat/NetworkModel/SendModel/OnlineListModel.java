/*
 * Holds two strings, auth and aid, set once by the constructor.
 */
package com.dorradex.chat.NetworkModel.SendModel;

public class OnlineListModel {
    String auth,aid;
    public OnlineListModel(String auth, String aid) {
        this.auth=auth;
        this.aid=aid;
    }
}
