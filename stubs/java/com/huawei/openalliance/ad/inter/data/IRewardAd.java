package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/** Stand-in for a HUAWEI rewarded ad (the ads SDK is not served here). */
public interface IRewardAd {
    boolean isExpired();

    boolean isValid();

    void show(Context context, IRewardAdStatusListener listener);
}
