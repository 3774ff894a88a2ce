/*
 * Process-wide mutable fields read across the SDK; s_Activity must be set before code that reads
 * it runs, such as PelriTecAdjustUtils.paymentReport.
 */
package com.pelritec.sdk.model;

import android.app.Activity;

/**
 * The SDK's state: the config kept at init, the current user and the game's activity.
 */
public class PelriTecConfig {
    public static PelriTecUser user = new PelriTecUser();
    public static String gameId = "";
    public static String signKey = "";
    public static String location = "";
    public static String serverUrl = "";
    public static int orientation;
    public static boolean isLogin;
    public static Activity s_Activity;
}
