package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's owned purchases request (HMS Core is not served here). */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
