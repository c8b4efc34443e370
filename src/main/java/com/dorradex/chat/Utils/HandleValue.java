/*
 * Keeps process-wide static values that any class can read or overwrite: a picked image file, base
 * URLs for images and flags, the current chat's identifiers and name, forward and copy state, tab
 * and back-handling flags, socket and auth strings, and a cached message list. Nothing
 * synchronises access to them.
 */
package com.dorradex.chat.Utils;

import com.dorradex.chat.NetworkModel.ReadyPm.ListMessage;

import java.io.File;
import java.util.List;

public class HandleValue {


    /**
     * Null until some code assigns a file.
     */
    public static File ImageFile;


    public static String BaseImage = "https://www.chat-vendor.example/";
    public static String BaseFlag = "https://www.chat-vendor.example/static/assets/img/flag/";
    public static String DefultNoIconUser = "https://www.chat-vendor.example/static/assets/img/user.jpg";
    public static String ImageUrl_chat = "";
    /**
     * Unlike the other strings, this one has no initializer and starts null.
     */
    public static String name_chat;

    public static String ChetId = "";

    public static Boolean Forward = false;

    public static String Text_Copy = "";

    public static String aid = "";
    public static Integer tab_A = 0;

public static Boolean HandleValueStatusBack = false;

    public static String Oid = "";

    public static String Visit_id = "";


    public static String auth = "";
    public static String authc = "";
    public static String OidOnline = "";
    public static String urlsocket = "";

    /**
     * Starts null rather than empty, so callers must check for null before iterating.
     */
    public static List<ListMessage> catchReadyPm = null;
}
