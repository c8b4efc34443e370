/*
 * Holds a static state flag and three empty strings, shared process-wide.
 */
package com.dorradex.chat.Utils;

public class HandleNotif {
    public static Boolean state = false;
    public static String avatar = "";
    public static String name = "";
    public static String chat = "";
}
