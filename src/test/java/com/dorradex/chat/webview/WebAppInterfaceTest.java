/*
 * Checks under Robolectric that the JavaScript object the main activity registers on its WebView
 * as "Android" returns device, app, token and permission data as one JSON object. Permission and
 * token are set before the activity opens.
 */
package com.dorradex.chat.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.dorradex.chat.MainActivity;
import com.dorradex.chat.MainActivityTest;
import com.dorradex.chat.View.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.WebViewHolder;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    @Test
    public void pageBridgeGivesDeviceTokenAndPermissionsAsJson() {
        Application app = RuntimeEnvironment.getApplication();
        // Only RECORD_AUDIO is granted, so only that permission's value is asserted true; the
        // other permission keys are checked only for presence.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The static token is set first, and the bridge's firebase_token is expected to echo it.
        LoginActivity.FCMToken = "token-77";
        MainActivityTest.open(new Intent(app, MainActivity.class));
        // The bridge is looked up after the activity has opened, through the WebView that
        // WebViewHolder then holds.
        WebAppInterface bridge = (WebAppInterface) shadowOf(WebViewHolder.currentWebView.get()).getJavascriptInterface("Android");

        JsonObject json = JsonParser.parseString(bridge.getUserData()).getAsJsonObject();
        // The key sets are compared exactly, so an added or missing key fails the test.
        assertEquals(new HashSet<>(Arrays.asList("device_brand", "device_model", "device_android_version", "app_version",
                "firebase_token", "permission_record_audio", "permission_read_file", "permission_notification")), json.keySet());
        assertEquals(Build.MODEL, json.get("device_model").getAsString());
        // The version is fixed here and must change with the app's version.
        assertEquals("3.0.0", json.get("app_version").getAsString());
        assertEquals("token-77", json.get("firebase_token").getAsString());
        assertTrue(json.get("permission_record_audio").getAsBoolean());
    }
}
