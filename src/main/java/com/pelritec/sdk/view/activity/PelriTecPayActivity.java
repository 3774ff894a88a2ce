/*
 * Shows a spinner the user cannot cancel while PelriTecCore.createOrder runs. On success it
 * forwards the payment, now carrying its order id, to PelriTecGooglePayActivity; on failure it
 * reports code 5. The activity finishes itself either way, so it never stays on screen. The static
 * callBack must be set before this activity starts, because a refused order calls it.
 */
package com.pelritec.sdk.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.engine.PelriTecCore;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.weight.PelriTecProgressDialog;

/**
 * Started with extra "payinfo": asks the server for an order, then hands the payment to
 * PelriTecGooglePayActivity. A refused order answers callBack(5, msg).
 */
public class PelriTecPayActivity extends PelriTecBaseActivity {
    /** The id of the last order the server made. */
    public static String mLastLyOrderId;
    /** Gets 4 (paid) or 5 (failed) with a message. */
    public static IPelriTecCallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PelriTecPayInfo payInfo = (PelriTecPayInfo) getIntent().getSerializableExtra("payinfo");
        final PelriTecProgressDialog dialog = PelriTecProgressDialog.createDialog(this);
        // Not cancelable, so the spinner cannot be dismissed while the order request is still
        // running.
        dialog.setCancelable(false);
        dialog.show();
        PelriTecCore.instance().createOrder(payInfo, new PelriTecDelegate.CommonResult() {
            @Override
            public void onComplete(PelriTecResult result, Bundle bundle) {
                dialog.dismiss();
                if (result.isOK()) {
                    String orderId = bundle.getString("orderId");
                    // Kept in the static field as well as on payInfo, so the latest order id
                    // remains readable after this activity finishes.
                    mLastLyOrderId = orderId;
                    payInfo.setOrderId(orderId);
                    // Set before the start so that the next screen sees it when it opens.
                    PelriTecGooglePayActivity.IS_ONE_PAY = true;
                    Intent intent = new Intent(PelriTecPayActivity.this, PelriTecGooglePayActivity.class);
                    intent.putExtra("payinfo", payInfo);
                    startActivity(intent);
                } else {
                    callBack.callBack(5, result.getMsg());
                }
                finish();
            }
        });
    }
}
