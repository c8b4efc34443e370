/*
 * Builds a new string from a char array copy of the text, with each digit rewritten by its offset
 * from the zero of its block.
 */
package com.dorradex.chat.Utils;

/**
 * Turns Persian and Arabic-Indic digits into ASCII digits; other characters stay.
 */
public class ConvertPersianNumberToEnglishNumber {

    public static String Convert(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '\u06F0' && c <= '\u06F9') {
                // The offset from the block's zero is the value, so U+06F5 minus U+06F0 is 5 and
                // the char becomes '5'.
                chars[i] = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                chars[i] = (char) ('0' + (c - '\u0660'));
            }
        }
        return new String(chars);
    }
}
