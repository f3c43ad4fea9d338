package com.huawei.hms.iap.entity;

/** Stand-in for HUAWEI IAP's environment check result (HMS Core is not served here). */
public class IsEnvReadyResult {
}
