package com.huawei.openalliance.ad.inter;

import android.content.Context;

/** Stand-in for HUAWEI Ads' entry point (the ads SDK is not served here). */
public class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    /** The stand-in's ads carry no user information either way. */
    public void enableUserInfo(boolean enable) {
    }
}
