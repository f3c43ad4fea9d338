package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's consume request (HMS Core is not served here). */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
