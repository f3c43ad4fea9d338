/*
 * Holds the activity, context, retry counters and the retry delay used by the rewarded-ad
 * subclass, and declares the show and load methods a subclass must supply. A subclass's failure
 * handler calls RetryLoadRewardedVideo, which posts a delayed call back into that subclass's
 * doLoadRewardedVideo. The second-slot methods mirror this with their own counter.
 */
package com.lanmerix.iron.huawei.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public abstract class RewardedVideoImplement {
    public Handler handler;
    protected Activity mActivity= null;
    protected Context mContext = null;
    
    protected boolean SDKInitSuccess = false;
    protected boolean videoLoadSuccess = false;
    protected boolean videoLoadSuccess2 = false;
    
    protected boolean mRewardedVideoFinished = false;
    protected boolean mRewardedVideoFinished2 = false;
    
    protected int ReloadTimes = 0;
    protected int ReloadTimes2 = 0;
    /**
     * The delay is in milliseconds for Handler.postDelayed, so 60000 is one minute between a
     * failure and the next load.
     */
    protected final int RETRY_LOAD_DELAY = 60000;//重拉时间
    public int fromVideo = 1;
    protected RewardedVideoImplement(Activity activity,Context context) {
        mActivity = activity;
        mContext = context;
    }
    
    public void InitSDK(){
        
    }

    protected void getPermission(){
        
    }
    
    public void requestRewardedVideo(){
    }
        
    public abstract void showRewardedVideo();
    
    public abstract void doLoadRewardedVideo();
    
    protected void RetryLoadRewardedVideo(){
        // At most two delayed retries in a row: RewardedVideo resets the counter when a load answers.
        if (ReloadTimes < 2) {
            ReloadTimes ++;
            // new Handler() binds to the looper of the calling thread, so the retry runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {     
                    doLoadRewardedVideo();
                }
            }, RETRY_LOAD_DELAY);
        }
    }

    protected void RetryLoadRewardedVideo2(){
        // Example: counts 0 and 1 each schedule a retry, and a third call sees 2 and stops.
        // Nothing in RewardedVideo resets ReloadTimes2.
        if (ReloadTimes2 < 2) {
            ReloadTimes2 ++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {     
                    doLoadRewardedVideo2();
                }
            }, RETRY_LOAD_DELAY);
        }
    }
 
    public abstract void showRewardedVideo2();
    
    public abstract void doLoadRewardedVideo2();

    protected void releaseAD()
    {
    }

    public void destroyAD()
    {
    }
}
