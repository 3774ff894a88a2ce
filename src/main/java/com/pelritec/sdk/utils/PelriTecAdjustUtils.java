/*
 * Builds one AdjustEvent per call and hands it to Adjust.trackEvent, with revenue always in USD.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.pelritec.sdk.model.PelriTecConfig;

/**
 * Reports the game's events and payments to Adjust.
 */
public class PelriTecAdjustUtils {
    private static final String CURRENCY = "USD";

    /** State 1 is a revenue event of val; any other state sends val as callback parameter "value". */
    public static void reportAdjustData(int state, String key, String val) {
        AdjustEvent event = new AdjustEvent(key);
        // For state 1, val must parse as a number: "4.99" becomes revenue 4.99 USD, and a
        // non-numeric val makes parseDouble throw NumberFormatException.
        if (state == 1) {
            event.setRevenue(Double.parseDouble(val), CURRENCY);
        } else {
            event.addCallbackParameter("value", val);
        }
        Adjust.trackEvent(event);
    }

    public static void paymentReport(float amount) {
        // Needs PelriTecConfig.s_Activity to be set; the event token is read from the string
        // resource cx_adjust_pay_token in the game's package.
        Context context = PelriTecConfig.s_Activity;
        AdjustEvent event = new AdjustEvent(context.getString(PelriTecResourceUtil.getString(context, "cx_adjust_pay_token")));
        event.setRevenue(amount, CURRENCY);
        Adjust.trackEvent(event);
    }
}
