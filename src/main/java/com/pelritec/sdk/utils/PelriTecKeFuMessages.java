/*
 * Sets a TextView to a named customer-service string followed by the caller's text; key "service"
 * with extra "" shows resource cx_kefu_service unchanged.
 */
package com.pelritec.sdk.utils;

import android.app.Activity;
import android.widget.TextView;

/**
 * Customer-service text: string resource "cx_kefu_" + key, then the caller's extra text.
 */
public class PelriTecKeFuMessages {
    private final Activity activity;
    private final String key;

    public PelriTecKeFuMessages(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public void setKeFuMessages(TextView textView, String extra) {
        textView.setText(activity.getString(PelriTecResourceUtil.getString(activity, "cx_kefu_" + key)) + extra);
    }
}
