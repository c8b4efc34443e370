package com.dorradex.chat.Utils;

import java.util.Locale;

public class VoicePlayer {

    /**
     * Milliseconds as "M:SS", or "H:MM:SS" from one hour on; e.g. 75000 gives "1:15".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000, minutes = milliseconds % 3600000 / 60000, seconds = milliseconds % 60000 / 1000;
        // e.g. 3725000 gives "1:02:05". Minutes are unpadded below an hour, so 605000 gives
        // "10:05".
        if (hours > 0)
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
    }
}
