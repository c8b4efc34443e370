/*
 * Contract for connecting with auth and aid and returning them as JSON.
 */
package com.dorradex.chat.Network.socket;

import org.json.JSONObject;

public interface SocketRule {
    void makeConnection(String auth, String aid);

    JSONObject getCurrentUserJson();
}
