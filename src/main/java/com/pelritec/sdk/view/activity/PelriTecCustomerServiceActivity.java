/*
 * Inflates the customer-service layout by name, titles its BaseTitle from a string resource,
 * finishes on back and fills the content view with the cx_kefu_service text.
 */
package com.pelritec.sdk.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelritec.sdk.utils.PelriTecKeFuMessages;
import com.pelritec.sdk.utils.PelriTecResourceUtil;
import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.sdk.weight.BaseTitle;

/**
 * Customer-service screen: a title bar with back, and the "service" contact text.
 */
public class PelriTecCustomerServiceActivity extends PelriTecBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, which find views only in this layout.
        setContentView(PelriTecResourceUtil.getLayout(this, "cx_activity_customer_service_layout"));
        BaseTitle title = findViewById(PelriTecResourceUtil.getId(this, "customer_service_title"));
        title.setTitleContent(getString(PelriTecResourceUtil.getString(this, "cx_customer_service_title")));
        // Back only finishes this activity, which returns to the screen that started it.
        title.setTitleBackListener(new BaseTitle.onBackCLickListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });
        TextView content = findViewById(PelriTecResourceUtil.getId(this, "customer_service_content"));
        // An empty extra leaves the service text exactly as the resource holds it.
        new PelriTecKeFuMessages(this, "service").setKeFuMessages(content, "");
    }
}
