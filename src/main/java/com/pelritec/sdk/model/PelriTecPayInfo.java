/*
 * Serializable so it can travel between the pay activities as the "payinfo" intent extra; for
 * example, a money value of 199 stands for 1.99 in the main unit. orderId starts empty, and
 * PelriTecPayActivity fills it from the server's answer before the Google Play step.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;

/**
 * One payment: money is in cents.
 */
public class PelriTecPayInfo implements Serializable {
    /**
     * Also used as the Google Play in-app product id that querySkuDetailsAsync looks up.
     */
    private String goodsId;
    private String productName;
    private int money;
    private int count;
    private String extInfo;
    private String orderId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
