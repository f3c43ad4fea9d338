package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for HUAWEI Ads' rewarded ad status listener (the ads SDK is not served here). */
public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int errorCode, int extraCode);

    void onRewarded();
}
