// Stand-in for the Google Play Billing library (billing service): a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
    /**
     * Only the SKU; the real details also carry price and title.
     */
    private final String sku;

    SkuDetails(String sku) { this.sku = sku; }

    public String getSku() { return sku; }
}
