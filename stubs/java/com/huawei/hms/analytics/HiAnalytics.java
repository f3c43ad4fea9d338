package com.huawei.hms.analytics;

import android.content.Context;

/** Stand-in for HUAWEI Analytics (the analytics SDK is not served here): it collects nothing. */
public class HiAnalytics {
    private static final HiAnalytics INSTANCE = new HiAnalytics();

    public static HiAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
