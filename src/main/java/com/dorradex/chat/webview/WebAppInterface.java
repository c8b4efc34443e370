/*
 * Exposes getUserData to JavaScript in a WebView, returning one JSON string that combines device
 * brand, model and Android release, a fixed app version string, the current push token, and flags
 * for microphone, file-read and notification permission.
 */
package com.dorradex.chat.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.data.model.UserDataDto;
import com.google.gson.Gson;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class WebAppInterface {

    /**
     * Invoked on every getUserData call, so the page always gets the token as it is at that
     * moment; a null result becomes an empty string.
     */
    private final Function0<String> getFcmToken;
    private final Context context;

    public WebAppInterface(Context context, Function0<String> getFcmToken) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(getFcmToken);
        this.context = context;
        this.getFcmToken = getFcmToken;
    }

    @JavascriptInterface
    public final String getUserData() {
        String brand = Objects.requireNonNull(Build.BRAND);
        String model = Objects.requireNonNull(Build.MODEL);
        String sdkVersion = Objects.requireNonNull(Build.VERSION.RELEASE);
        String fcmToken = getFcmToken.invoke();
        if (fcmToken == null) {
            fcmToken = "";
        }
        UserDataDto userData = new UserDataDto(
                brand,
                model,
                sdkVersion,
                "3.0.0",
                fcmToken,
                isPermissionGranted("android.permission.RECORD_AUDIO"),
                checkReadFilePermission(),
                checkNotificationPermission());

        // By default Gson names the JSON keys after UserDataDto's fields.
        return new Gson().toJson(userData);
    }

    private final boolean checkReadFilePermission() {
        return true;
    }

    private final boolean checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13; earlier versions report
        // it as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isPermissionGranted("android.permission.POST_NOTIFICATIONS");
        }
        return true;
    }

    private final boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
