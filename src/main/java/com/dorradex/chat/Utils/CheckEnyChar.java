package com.dorradex.chat.Utils;

public class CheckEnyChar {

    /**
     * True when the text holds at least one character besides spaces and line breaks.
     */
    public static boolean Check(String text) {
        // trim also drops tabs and other characters up to U+0020; null text throws.
        return !text.trim().isEmpty();
    }
}
