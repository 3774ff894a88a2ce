/*
 * Small static readers of device state, each returned as a short string.
 */
package com.ixmevia.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class CommonUtil {
    /** Screen size in pixels, "<width>x<height>". */
    public static String getResolution(Context context) {
        // The metrics follow the current orientation, so a 1080 by 1920 screen gives "1080x1920"
        // upright and "1920x1080" turned.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetConnectStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // A missing service or an unconnected network gives "none", and every connected type other
        // than Wi-Fi, ethernet included, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
