package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

/** Stand-in for HUAWEI Ads' rewarded ad loader (the ads SDK is not served here). */
public interface IRewardAdLoader {
    void setListener(RewardAdListener listener);

    void loadAds(int deviceType, boolean waitForAll);
}
