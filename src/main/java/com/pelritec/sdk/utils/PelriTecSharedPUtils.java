/*
 * Reads and writes strings in the private preferences file pelritec_sdk; putString saves with
 * apply, so the new value is readable at once while the write reaches disk in the background.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PelriTecSharedPUtils {
    private static final String FILE_NAME = "pelritec_sdk";

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
