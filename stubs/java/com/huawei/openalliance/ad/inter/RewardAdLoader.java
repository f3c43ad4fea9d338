package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for HUAWEI Ads' rewarded ad loader (the ads SDK and its ad server are not served
 * here). A load gives the listener one ad for each slot id asked for, unless failNextLoad has made
 * the next load fail with an error code. Showing an ad plays it through on the main thread: shown,
 * completed, rewarded, closed; or, after closeNextAdEarly, as the player closing it: shown, closed.
 */
public class RewardAdLoader implements IRewardAdLoader {
    private static Integer nextLoadError;
    private static boolean closeNextAdEarly;
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public static void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    public static void closeNextAdEarly() {
        closeNextAdEarly = true;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean waitForAll) {
        if (nextLoadError != null) {
            int errorCode = nextLoadError;
            nextLoadError = null;
            listener.onAdFailed(errorCode);
            return;
        }
        Map<String, List<IRewardAd>> ads = new HashMap<>();
        for (String adId : adIds) {
            ads.put(adId, Collections.singletonList(new RewardAd()));
        }
        listener.onAdsLoaded(ads);
    }

    private static class RewardAd implements IRewardAd {
        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void show(Context context, IRewardAdStatusListener listener) {
            boolean closedEarly = closeNextAdEarly;
            closeNextAdEarly = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onAdShown();
                if (!closedEarly) {
                    listener.onAdCompleted();
                    listener.onRewarded();
                }
                listener.onAdClosed();
            });
        }
    }
}
