package com.dorradex.chat.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the url of the voice message last played (set by the voice row); the app never starts
 * this service.
 */
public class BackgroundSoundService extends Service {

    /**
     * Static: one url shared by every row for the life of the process.
     */
    public static String url;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses any bind request.
        return null;
    }
}
