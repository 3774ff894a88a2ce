/*
 * Checks start-up and two Lua info calls under Robolectric. The launcher must resolve to
 * AppActivity under MyApplication. loadPhoneInfo must answer the device, screen, OS, model and
 * package fields. getNetStatus must answer mobile, wifi or none from the active network.
 */
package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends GameTestBase {
    @Test
    public void launcherIsTheGameAndLuaGetsPhoneInfoAndNetStatus() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        // Both calls are made before either answer is read.
        GameSDKProxy.loadPhoneInfo("", 5);
        GameSDKProxy.getNetStatus("", 6);
        JSONObject info = lua(5);
        assertTrue(info.optString("deviceId").length() > 0);
        // Two whole numbers joined by x, such as 320x470.
        assertTrue(info.optString("resolution").matches("\\d+x\\d+"));
        assertEquals("android", info.optString("os"));
        assertEquals(Build.VERSION.RELEASE, info.optString("osVersion"));
        assertEquals(Build.MODEL, info.optString("model"));
        assertEquals("com.ixmevia.helper", info.optString("packageName"));
        // Robolectric's default active network is mobile, so mobile is the answer with no setup.
        assertEquals("mobile", lua(6).optString("status"));
    }

    @Test
    public void netStatusTellsWifiFromNone() {
        // Replaces the active network with a connected wifi one, which getNetStatus reports as
        // wifi.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameSDKProxy.getNetStatus("", 7);
        assertEquals("wifi", lua(7).optString("status"));
        // With no active network at all, the answer is none.
        network.setActiveNetworkInfo(null);
        GameSDKProxy.getNetStatus("", 8);
        assertEquals("none", lua(8).optString("status"));
    }
}
