/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds.
 */
package com.dorradex.chat.Utils;

import java.util.Locale;

public class SecountToHourMinSec {

    /**
     * Seconds as "HH:MM:SS", e.g. 312 gives "00:05:12".
     */
    public static String secToTime(int seconds) {
        // Hours have no cap, so 90000 gives "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
