// Stand-in for the Google Play Billing library (billing service): connection outcome.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * The stub client never calls this.
     */
    void onBillingServiceDisconnected();
}
