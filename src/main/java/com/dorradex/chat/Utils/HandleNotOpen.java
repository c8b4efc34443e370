/*
 * Holds one static Boolean flag that starts false and is shared process-wide.
 */
package com.dorradex.chat.Utils;

public class HandleNotOpen {
    public static Boolean d = false;
}
