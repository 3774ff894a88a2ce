/*
 * Wraps one Google Play BillingClient behind a single shared instance. initGooglePay must run
 * first: it sets the billing client and the purchase callback that every other method uses, and
 * each later call replaces both. Once the connection callback reports success,
 * querySkuDetailsAsync finds the product and launches the billing flow. The result of that flow
 * comes back through the listener built in initGooglePay. queryAndConsumePurchase and
 * consumptionGoods pass the caller's listeners straight to the same client, so they also need
 * initGooglePay first.
 */
package com.pelritec.sdk.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelritec.sdk.interfaces.IPelriTecOnPurchasesGoogleCallBack;
import com.pelritec.sdk.interfaces.IPelriTecOnStartConnectionGoogleCallBack;
import com.pelritec.sdk.model.PelriTecGoogleBean;
import com.pelritec.sdk.model.PelriTecPayInfo;

import java.util.Collections;
import java.util.List;

/**
 * Google Play billing for one payment screen at a time: connection, product lookup, billing flow,
 * purchase history and consumption.
 */
public class PelriTecGooglePaymentUtils {
    private static final PelriTecGooglePaymentUtils INSTANCE = new PelriTecGooglePaymentUtils();
    private BillingClient billingClient;
    private IPelriTecOnPurchasesGoogleCallBack purchasesCallBack;

    public static PelriTecGooglePaymentUtils getInstance() {
        return INSTANCE;
    }

    /** Builds a new billing client whose purchase updates go to purchasesCb, and connects it. */
    public void initGooglePay(Activity activity, PelriTecPayInfo payInfo, final IPelriTecOnPurchasesGoogleCallBack purchasesCb,
                              final IPelriTecOnStartConnectionGoogleCallBack connectionCb) {
        // Stored so that querySkuDetailsAsync reports its failures to the same callback that
        // receives purchase updates.
        purchasesCallBack = purchasesCb;
        // Every purchase update from this client lands here. OK with purchases is success, and OK
        // with a null or empty list counts as failure. Any code not matched below also counts as
        // failure. The billing library needs pending purchases enabled before build.
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        if (purchases != null && !purchases.isEmpty()) {
                            purchasesCb.onPaySuccess(purchases);
                        } else {
                            purchasesCb.onFailed();
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        purchasesCb.onUserCancel();
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        purchasesCb.onAlreadyOwned();
                        break;
                    default:
                        purchasesCb.onFailed();
                        break;
                }
            }
        }).enablePendingPurchases().build();
        // Connecting is asynchronous: callers must wait for onStartConnectionSuccess before
        // looking up products or launching a purchase.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectionCb.onStartConnectionSuccess();
                } else {
                    connectionCb.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next initGooglePay connects again.
            }
        });
    }

    /** Looks up the in-app product payInfo.getGoodsId() and starts its billing flow from activity. */
    public void querySkuDetailsAsync(final Activity activity, final PelriTecPayInfo payInfo) {
        // Captured now, so a later initGooglePay does not send this lookup's failure to a newer
        // callback.
        final IPelriTecOnPurchasesGoogleCallBack cb = purchasesCallBack;
        // A missing payInfo fails at once, without touching the billing client.
        if (payInfo == null) {
            cb.onFailed();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(payInfo.getGoodsId()))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Only a product whose SKU equals goodsId starts a flow; a non-OK code, a null
                // list or no match all end in onFailed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (payInfo.getGoodsId().equals(skuDetails.getSku())) {
                            // The outcome of the purchase arrives later in the
                            // PurchasesUpdatedListener, not here.
                            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                            return;
                        }
                    }
                }
                cb.onFailed();
            }
        });
    }

    public void queryAndConsumePurchase(PurchaseHistoryResponseListener listener) {
        // Only queries the in-app purchase history; the caller's listener decides what to consume,
        // through consumptionGoods.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener);
    }

    public void consumptionGoods(PelriTecGoogleBean bean, ConsumeResponseListener listener) {
        // Consumes by the bean's stored purchase token; the outcome goes to the caller's listener.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(bean.getPurchaseToken()).build(), listener);
    }
}
