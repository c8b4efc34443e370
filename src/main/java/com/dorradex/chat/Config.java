/*
 * Process-wide mutable static strings, each initially empty, shared by any code.
 */
package com.dorradex.chat;

public class Config {
    public static String title = "";
    public static String content = "";
    public static String imageUrl = "";
    public static String gameUrl = "";
}
