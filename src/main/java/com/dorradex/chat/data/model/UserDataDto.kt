/*
 * Holds device details, app version, a Firebase token and three permission flags, with Gson
 * mapping each property to a snake_case JSON key.
 */
package com.dorradex.chat.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only appVersion has a default, so Kotlin callers may omit it while every other argument is
 * required.
 */
data class UserDataDto(
    @SerializedName("device_brand")
    val deviceBrand: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("device_android_version")
    val deviceAndroidVersion: String,
    @SerializedName("app_version")
    val appVersion: String = "3.0.0",
    @SerializedName("firebase_token")
    val firebaseToken: String,
    @SerializedName("permission_record_audio")
    val permissionRecordAudio: Boolean,
    @SerializedName("permission_read_file")
    val permissionReadFile: Boolean,
    @SerializedName("permission_notification")
    val permissionNotification: Boolean,
)
