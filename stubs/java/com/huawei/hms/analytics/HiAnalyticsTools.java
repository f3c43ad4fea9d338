package com.huawei.hms.analytics;

/** Stand-in for HUAWEI Analytics' tools (the analytics SDK is not served here). */
public class HiAnalyticsTools {
    public static void enableLog() {
    }
}
