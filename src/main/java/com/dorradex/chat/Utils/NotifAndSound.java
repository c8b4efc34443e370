package com.dorradex.chat.Utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Message sounds, both the system's default notification sound.
 */
public class NotifAndSound {

    /**
     * New message on the main screen.
     */
    public static void init(Context context) {
        Play(context);
    }

    /**
     * New message in the open chat.
     */
    public static void PlayChat(Context context) {
        Play(context);
    }

    private static void Play(Context context) {
        // Each call makes a new Ringtone, so sounds can overlap. getRingtone gives null when no
        // sound resolves, and that case plays nothing.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null)
            ringtone.play();
    }
}
