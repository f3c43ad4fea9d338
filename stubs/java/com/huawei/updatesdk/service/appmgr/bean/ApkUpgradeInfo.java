package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the HUAWEI update SDK's upgrade info (not served here): where the new version downloads. */
public class ApkUpgradeInfo implements Serializable {
    private final String fullDownUrl_;

    public ApkUpgradeInfo(String fullDownUrl) {
        fullDownUrl_ = fullDownUrl;
    }

    public String getFullDownUrl_() {
        return fullDownUrl_;
    }
}
