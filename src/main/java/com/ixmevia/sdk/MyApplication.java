/*
 * Application class that only defers to SGApplication's onCreate.
 */
package com.ixmevia.sdk;

import com.pelritec.game.SGApplication;

public class MyApplication extends SGApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
