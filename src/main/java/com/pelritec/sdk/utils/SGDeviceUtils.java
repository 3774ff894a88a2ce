/*
 * Returns ANDROID_ID when present, otherwise a UUID generated once and saved.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id: one per install.
 */
public class SGDeviceUtils {
    /** ANDROID_ID, or a random UUID kept in SharedPreferences when the device has none. */
    public static String getOpenUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and empty ids fall through to the saved fallback.
        if (!SGUtils.isNullOrEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("pelritec_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("openudid", null);
        // Generated only on the first call without ANDROID_ID; later calls read the saved value,
        // and it lives apart from pelritec_sdk, so clearing that file keeps it.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("openudid", uuid).apply();
        }
        return uuid;
    }
}
