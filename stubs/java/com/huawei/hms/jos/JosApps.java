package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for HUAWEI's game services entry (HMS Core and its app store are not served here). The
 * update check finds no upgrade unless offerUpgrade has given one.
 */
public class JosApps {
    public static final int UPDATE_AVAILABLE = 7;
    public static final int NO_UPDATE = 3;
    private static ApkUpgradeInfo upgrade;

    public static void offerUpgrade(ApkUpgradeInfo info) {
        upgrade = info;
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack checkUpdateCallBack) {
                Intent result = new Intent().putExtra("status", upgrade != null ? UPDATE_AVAILABLE : NO_UPDATE);
                if (upgrade != null) {
                    result.putExtra("updatesdk_update_info", upgrade);
                }
                checkUpdateCallBack.onUpdateInfo(result);
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
                // The store's own dialog is not part of this stand-in.
            }

            @Override
            public void releaseCallBack() {
                // The check answers at once and keeps no callback.
            }
        };
    }
}
