// Stand-in for the Google Play Billing library (billing service): the client; PlayStoreStandIn's
// answers reach the listeners later, on the main looper. In-app products only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ERROR = 6, ITEM_ALREADY_OWNED = 7,
                ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }

        /**
         * Builds even without a listener or enablePendingPurchases(); the real builder throws
         * then.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    /**
     * Never calls onBillingServiceDisconnected, and no call here waits for a connection; the real
     * client answers SERVICE_DISCONNECTED until connected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        BillingResult result = new BillingResult(PlayStoreStandIn.connect());
        post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = PlayStoreStandIn.skuDetails(params.skus);
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** Shows the (stand-in) purchase screen; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        BillingResult result = new BillingResult(PlayStoreStandIn.flow(params.skuDetails.getSku(), bought));
        post(() -> listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = PlayStoreStandIn.history();
        post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult result = new BillingResult(PlayStoreStandIn.consume(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static void post(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
}
