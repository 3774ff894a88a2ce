/*
 * Fills the SDK's static client info once, when the process's Application is created, after the
 * platform's own setup.
 */
package com.pelritec.game;

import android.app.Application;

import com.pelritec.sdk.utils.SGUtils;

/**
 * The game's Application should extend this: it fills the SDK's static client info.
 */
public class SGApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SGUtils.initStaticInfo(this);
    }
}
