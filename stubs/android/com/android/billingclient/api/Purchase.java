// Stand-in for the Google Play Billing library (billing service): a purchase, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getSku() { return json.optString("productId"); }

    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    public String getDeveloperPayload() { return json.optString("developerPayload"); }

    /**
     * Returns the raw JSON value; the real class reads 4 as PENDING and any other value as
     * PURCHASED.
     */
    public int getPurchaseState() { return json.optInt("purchaseState"); }
}
