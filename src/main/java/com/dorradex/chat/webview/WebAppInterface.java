package com.dorradex.chat.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.data.model.UserDataDto;
import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

public final class WebAppInterface {

    private final Function0 getFcmToken;
    private final Context context;

    public WebAppInterface(Context context, Function0 getFcmToken) {
        context.getClass();
        getFcmToken.getClass();
        this.context = context;
        this.getFcmToken = getFcmToken;
    }

    /**
     * Called from page JavaScript; returns device info, the push token and permission flags as
     * JSON.
     */
    @JavascriptInterface
    public final String getUserData() {
        String brand = Build.BRAND;
        brand.getClass();
        String model = Build.MODEL;
        model.getClass();
        String sdkVersion = Build.VERSION.RELEASE;
        sdkVersion.getClass();
        String fcmToken = (String) getFcmToken.invoke();
        // A missing token is sent as an empty string, not null.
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

        // HTML-sensitive characters are escaped; null fields are omitted from the output.
        String jsonOutput = new Gson().toJson(userData);
        jsonOutput.getClass();
        return jsonOutput;
    }

    private final boolean checkReadFilePermission() {
        // Always reports true; no runtime check is made.
        return true;
    }

    private final boolean checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; earlier versions grant it
        // at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= 33) {
            return isPermissionGranted("android.permission.POST_NOTIFICATIONS");
        }
        return true;
    }

    private final boolean isPermissionGranted(String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }
}
