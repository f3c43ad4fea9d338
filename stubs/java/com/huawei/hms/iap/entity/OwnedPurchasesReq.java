package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's owned purchases request (HMS Core is not served here). */
public class OwnedPurchasesReq {
    /** The store stand-in lists every owned purchase, whatever the type asked for. */
    public void setPriceType(int priceType) {
    }
}
