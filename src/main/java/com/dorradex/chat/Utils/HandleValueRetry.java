/*
 * Holds three static Boolean flags, each false until some code sets it.
 */
package com.dorradex.chat.Utils;

public class HandleValueRetry {
    public static Boolean MainOnline = false;
    public static Boolean Chat = false;
    public static Boolean MainRery = false;
}
