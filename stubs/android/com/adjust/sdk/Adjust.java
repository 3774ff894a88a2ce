// Stand-in for the Adjust SDK (ad attribution service): logs each tracked event with tag "Adjust",
// e.g. "trackEvent token=abc revenue=9.99 USD callbackParams={"value":"1"}".
package com.adjust.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Adjust {
    /**
     * Only logs here; the real Adjust SDK sends the event to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        String line = "trackEvent token=" + event.eventToken;
        if (event.revenue != null) {
            line += " revenue=" + event.revenue + " " + event.currency;
        }
        if (!event.callbackParameters.isEmpty()) {
            line += " callbackParams=" + new JSONObject(event.callbackParameters);
        }
        Log.i("Adjust", line);
    }
}
