// Stand-in for the Google Play Billing library (billing service): consume outcome.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
