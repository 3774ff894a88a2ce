/*
 * Holds one Google purchase as PelriTecGoogleBeanDao stores it: raw purchase data, its signature,
 * the SKU, a pelritec field, the purchase token and the payload. The id stays null until the DAO
 * inserts the bean and sets it. Only the id has a setter, so every other field is fixed at
 * construction. PelriTecGooglePaymentUtils.consumptionGoods consumes the purchase by sending its
 * token.
 */
package com.pelritec.sdk.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A Google purchase kept on the device until the server has it and it is consumed.
 */
@Entity
public class PelriTecGoogleBean {
    /**
     * Autoincrement: a null id at insert lets SQLite assign the next row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String purchaseData;
    private String dataSignature;
    private String gSku;
    private String pelritec;
    private String purchaseToken;
    private String developerPayload;

    /**
     * Arguments follow the table's column order; the DAO uses this constructor when it reads a
     * row.
     */
    public PelriTecGoogleBean(Long id, String purchaseData, String dataSignature, String gSku,
                              String pelritec, String purchaseToken, String developerPayload) {
        this.id = id;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
        this.gSku = gSku;
        this.pelritec = pelritec;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    /**
     * For new purchases: the id stays null so that the insert assigns one.
     */
    public PelriTecGoogleBean(String purchaseData, String dataSignature, String gSku,
                              String pelritec, String purchaseToken, String developerPayload) {
        this(null, purchaseData, dataSignature, gSku, pelritec, purchaseToken, developerPayload);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public String getGSku() {
        return gSku;
    }

    public String getPelritec() {
        return pelritec;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
