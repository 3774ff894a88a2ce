package com.ixmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTestBase {
    @Test
    public void launcherIsTheGameAndLuaGetsPhoneInfoAndNetStatus() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        GameSDKProxy.loadPhoneInfo("", 5);
        GameSDKProxy.getNetStatus("", 6);
        JSONObject info = lua(5);
        assertTrue(info.optString("deviceId").length() > 0);
        assertTrue(info.optString("resolution").matches("\\d+x\\d+"));
        assertEquals("android", info.optString("os"));
        assertEquals(Build.VERSION.RELEASE, info.optString("osVersion"));
        assertEquals(Build.MODEL, info.optString("model"));
        assertEquals("com.ixmevia.helper", info.optString("packageName"));
        assertTrue(lua(6).optString("status").matches("wifi|mobile|none"));
    }
}
