/*
 * Reports how a Google Play purchase flow ended: paid, cancelled, already owned or failed.
 */
package com.pelritec.sdk.interfaces;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPelriTecOnPurchasesGoogleCallBack {
    void onPaySuccess(List<Purchase> purchases);

    void onUserCancel();

    void onAlreadyOwned();

    void onFailed();
}
