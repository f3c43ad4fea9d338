package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stand-in for the HUAWEI update SDK's check callback (not served here). */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int status);

    void onUpdateStoreError(int status);
}
