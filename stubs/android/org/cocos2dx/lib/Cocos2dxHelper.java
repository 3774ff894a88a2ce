// Stand-in for the Cocos2d-x engine (host helper): keeps the engine's preferences file.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {
    private static Context sContext;

    public static void init(Activity activity) { sContext = activity.getApplicationContext(); }

    public static void setBoolForKey(String key, boolean value) {
        sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
