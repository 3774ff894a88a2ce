/*
 * Sets the requested orientation once in onCreate from PelriTecConfig.orientation, so subclasses
 * get it by calling super.onCreate first.
 */
package com.pelritec.sdk.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.pelritec.sdk.model.PelriTecConfig;

/**
 * Base of the SDK's screens: applies the orientation the game configured (1 portrait, 2 landscape).
 */
public class PelriTecBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other value, including the default 0, leaves orientation alone; the sensor modes
        // still allow both directions of the chosen orientation.
        if (PelriTecConfig.orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (PelriTecConfig.orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
