// Stand-in for the Play Store behind the billing library (billing service; stub only): products on
// sale, owned unconsumed purchases. Unpaid: a flow ends USER_CANCELED unless payNextFlow() was called.
package com.android.billingclient.api;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final Set<String> products = new HashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>(); // by purchase token
    private static boolean payNext;
    private static boolean connectionFails;
    private static int orders;

    public static synchronized void addProduct(String sku) { products.add(sku); }

    /** The next billing flow (one only, whatever its outcome) is paid. */
    public static synchronized void payNextFlow() { payNext = true; }

    public static synchronized void failConnection(boolean fail) { connectionFails = fail; }

    public static synchronized int ownedCount() { return owned.size(); }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
        connectionFails = false;
    }

    static synchronized int connect() { return connectionFails ? BILLING_UNAVAILABLE : OK; }

    static synchronized List<SkuDetails> skuDetails(List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            if (products.contains(sku)) {
                list.add(new SkuDetails(sku));
            }
        }
        return list;
    }

    /** Runs one billing flow; a paid one adds the new purchase to bought. */
    static synchronized int flow(String sku, List<Purchase> bought) {
        boolean paid = payNext;
        payNext = false;
        if (!products.contains(sku)) {
            return ITEM_UNAVAILABLE;
        }
        for (Purchase p : owned.values()) {
            if (p.getSku().equals(sku)) {
                return ITEM_ALREADY_OWNED;
            }
        }
        if (!paid) {
            return USER_CANCELED;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + (++orders)).put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 1)
                    .put("developerPayload", "").toString();
            // The signature is a hash of the JSON, not a Play signature made with the app's key,
            // so checking it against the app's public key would fail.
            Purchase purchase = new Purchase(json, Integer.toHexString(json.hashCode()));
            owned.put(purchase.getPurchaseToken(), purchase);
            bought.add(purchase);
            return OK;
        } catch (JSONException e) {
            return ERROR;
        }
    }

    /**
     * Lists only owned, unconsumed purchases, oldest first; Play's history also keeps consumed
     * ones, the newest per product.
     */
    static synchronized List<PurchaseHistoryRecord> history() {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase p : owned.values()) {
            list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        }
        return list;
    }

    static synchronized boolean consume(String purchaseToken) { return owned.remove(purchaseToken) != null; }
}
