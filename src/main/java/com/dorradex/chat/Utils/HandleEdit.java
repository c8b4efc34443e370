/*
 * Holds static edit flags and strings, shared process-wide by every reader.
 */
package com.dorradex.chat.Utils;

public class HandleEdit {

    public static Boolean MainEdit = false;

    public static String newname = "";

    public static String IdEdit = "";


    public static Boolean ProfileEdit = false;

    public static String Pnewname = "";
}
