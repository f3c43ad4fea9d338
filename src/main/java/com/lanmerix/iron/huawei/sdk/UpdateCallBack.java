/*
 * Handles the app update check result and, when an upgrade is offered, asks whether to download
 * it. onUpdateInfo logs the status extras and, for an ApkUpgradeInfo payload, calls
 * showUpdateDialog on a local AppUpdateClient, which takes the full download URL and passes it to
 * ShowUpdateDialog. Confirming opens the URL and exits the process; cancelling only closes the
 * dialog.
 */
package com.lanmerix.iron.huawei.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanmerix.iron.huawei.IronActivity;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

class UpdateCallBack implements CheckUpdateCallBack {
    /**
     * Logs go under IronActivity's simple name, not this class's.
     */
    private static final String TAG = IronActivity.class.getSimpleName();
    private final Context mContext;
    private final Activity mActivity;
    /**
     * Local implementation used only for showUpdateDialog; its other two methods are empty.
     */
    private final AppUpdateClient client = new AppUpdateClient() {
        @Override
        public void checkAppUpdate(Context context, CheckUpdateCallBack checkUpdateCallBack) {
            //重写调用用到 可忽略
        }

        @Override
        public void showUpdateDialog(Context context, ApkUpgradeInfo apkUpgradeInfo, boolean b) {
            // Only the full download URL is used; the boolean argument is ignored.
            final String url = apkUpgradeInfo.getFullDownUrl_();
            ShowUpdateDialog(url);
        }

        @Override
        public void releaseCallBack() {
            //重写调用用到 可忽略
        }
    };

    UpdateCallBack(Context context, Activity activity){
        mContext = context;
        mActivity = activity;
    }

    /**
     * Posts to the UI thread itself, so any thread may call it. Back press cannot dismiss the
     * dialog; only its buttons close it.
     */
    private void ShowUpdateDialog(final String url){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage("发现新版本，请点击确定下载！");
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //打开下载地址后退出
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                mContext.startActivity(i);
                                // Ends the whole process right after starting the viewer, not just
                                // this activity.
                                System.exit(0);
                            }
                        }
                );
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int num) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null Intent is ignored without logging.
        if (intent != null) {
            // Missing extras read as 0 for status and failcause, and as null for failreason.
            int status = intent.getIntExtra("status", 0);
            int rtnCode = intent.getIntExtra("failcause", 0);
            String rtnMessage = intent.getStringExtra("failreason");
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            // Any other payload, including null, skips the dialog but is still logged.
            if (info instanceof ApkUpgradeInfo) {
                final ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ShowUpdateDialog posts to the UI thread again, so this outer post only
                        // moves the showUpdateDialog call.
                        client.showUpdateDialog(mContext, upgradeInfo, false);
                    }
                });
            }
            Log.d(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
        }
    }

    /**
     * Market install and store error results are not handled; these callbacks do nothing.
     */
    @Override
    public void onMarketInstallInfo(Intent intent) {
        //重写调用用到 可忽略
    }

    @Override
    public void onMarketStoreError(int status) {
        //重写调用用到 可忽略
    }

    @Override
    public void onUpdateStoreError(int status) {
        //重写调用用到 可忽略
    }
}
