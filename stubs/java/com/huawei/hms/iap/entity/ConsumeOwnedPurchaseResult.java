package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's consume result (HMS Core is not served here): the consumed purchase. */
public class ConsumeOwnedPurchaseResult {
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }
}
