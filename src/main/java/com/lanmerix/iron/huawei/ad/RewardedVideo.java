/*
 * Loads and shows one rewarded ad through the HiAd SDK and reports each outcome to native game
 * code. requestRewardedVideo builds the loader on the UI thread and starts the first load. Its
 * listener stores the loaded ads in rewardAdList, which showRewardedVideo later reads, and a
 * failed load schedules a delayed retry through the base class. doLoadRewardedVideo reuses that
 * same loader. Every native call here goes through IronActivity.mGLView.queueEvent rather than
 * being made directly, and a static flag carries the onRewarded result to the report sent when the
 * ad closes.
 */
package com.lanmerix.iron.huawei.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.ad.protocol.ProtocolActivity;
import com.lanmerix.iron.huawei.ecRenderer;
import com.lanmerix.lib.ecLogUtil;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardedVideo extends RewardedVideoImplement {
	private static final String TAG = RewardedVideo.class.getSimpleName();
	/**
	 * Being static, one flag is shared by every instance, and inside this class the name refers to
	 * this field, which hides the base-class field of the same name. onRewarded sets it and the
	 * end of onAdClosed clears it.
	 */
	public static boolean mRewardedVideoFinished = false;
	
	private final String AD_ID_NORMAL = "YOUR_REWARD_AD_ID";
	public RewardedVideo(Activity activity, Context context) {
		super(activity, context);
	}
	
	public void InitSDK() {    	
		final SharedInfoService mSharedInfoService = SharedInfoService.getInstance(mContext);
		// If agreement is already recorded, nothing more is done. Otherwise the protocol screen
		// opens only when the launching intent carries an action and either permissions are
		// missing or agreement is still unrecorded.
		if (mSharedInfoService.getIsAgreeProtocol()) {
			return;
		}
		
		if(mActivity.getIntent().getAction() != null){
			boolean permissionsAllowed = PermissionUtil.verifyPermissions(mActivity,
					PermissionUtil.PERMISSIONS);
			if(permissionsAllowed==false||mSharedInfoService.getIsAgreeProtocol() == false){
				Intent intent = new Intent(mContext, ProtocolActivity.class);
				mActivity.startActivity(intent);
			}
		}
	}

	public void requestRewardedVideo() {
        HiAd.getInstance(mContext).enableUserInfo(true);
        mActivity.runOnUiThread( new Runnable(){ 
        	public void run(){ 
        		// The loader is created inside this UI-thread runnable, so rewardAdLoader stays
        		// null until the runnable runs.
        		rewardAdLoader = new RewardAdLoader( mContext, new String[]{ AD_ID_NORMAL } );
         		rewardAdLoader.setListener(new RewardAdListener() {
        			// 广告拉取完成后会回调该方法。
        			@Override
     			    public void onAdsLoaded( Map<String, List<IRewardAd> > ads ) {
        			    ecLogUtil.ecLogInfo(TAG, "RewardAdListener.onAdsLoaded, ad.size:" +
        			            ( ads == null ? null : ads.size() ));
        			    if (ads != null) {
        			        // Map.get returns null when the map has no entry for this id, and
        			        // showRewardedVideo then reports a failed show.
        			        rewardAdList = ads.get( AD_ID_NORMAL );
        			        // A load that answers starts the retries anew.
        			        ReloadTimes = 0;
        			    	IronActivity.mGLView.queueEvent(new Runnable() {
								@Override
								public void run() {
									IronActivity.nativeRewardedVideoLoaded();
								}
							});
        			    }
        			}
     	
        			@Override
        			public void onAdFailed(int errorCode) {
        			    ecLogUtil.ecLogInfo(TAG, "RewardAdListener.onAdFailed, errorCode:" + errorCode);
        			    IronActivity.mGLView.queueEvent(new Runnable() {
							@Override
							public void run() {
								IronActivity.nativeRewardedVideoAdShowFailed();
							}
						});
        			    // Failure is reported first, then a delayed retry is queued. The base
        			    // class caps this at two retries in a row.
        			    RetryLoadRewardedVideo();
        			}
        		});
        		rewardAdLoader.loadAds( DeviceType.PHONE, false /*是否等待拉取完毕*/ );
        	}
		});

  			
	}
	
	public void doLoadRewardedVideo() {
		// Calls made before requestRewardedVideo has created the loader are dropped, not queued.
		if(rewardAdLoader == null)
			return;
		
		mActivity.runOnUiThread( new Runnable(){ 
			public void run(){ 
				rewardAdLoader.loadAds( DeviceType.PHONE, false /*是否等待拉取完毕*/ );
			}
		});
	}

	public void doLoadRewardedVideo2() {
	    
	}
	List<IRewardAd> rewardAdList = null;
	private IRewardAdLoader rewardAdLoader;
	public void showRewardedVideo() {
	    // Only the first ad is used. Every early return here reports the show as failed.
	    if (rewardAdList == null || rewardAdList.isEmpty()) {//Check if Reward Ad is not null
	        ecLogUtil.ecLogInfo(TAG, "addRewardAdView, rewardAdList is empty");
	        IronActivity.mGLView.queueEvent(() -> IronActivity.nativeRewardedVideoAdShowFailed());
	        return;
	    }
	    ecLogUtil.ecLogInfo(TAG, "addRewardAdView, ad.id:" + AD_ID_NORMAL + ", ad.size:" + rewardAdList.size());
	    IRewardAd ad = rewardAdList.get( 0 );

	    if (ad == null) {//Check if Reward Ad is not null
	        IronActivity.mGLView.queueEvent(() -> IronActivity.nativeRewardedVideoAdShowFailed());
	        return;
	    }

	    if (ad.isExpired() || !ad.isValid()) {//Check if Reward Ad is effective
	        IronActivity.mGLView.queueEvent(() -> IronActivity.nativeRewardedVideoAdShowFailed());
	        return;
	    }
	    
	    // onRewarded marks the reward. onAdShown or onAdClicked opens the loading dialog and
	    // reports the ad opened. onAdClosed decides which final report to send.
	    ad.show( mContext, new IRewardAdStatusListener() {
            @Override
            public void onRewarded() {
                ecLogUtil.ecLogInfo(TAG, "激励广告任务完成，发放奖励");
                mRewardedVideoFinished = true;
            }

            @Override
            public void onAdShown() {
                ecLogUtil.ecLogInfo(TAG, "激励广告播放开始");
                RewardVideo.LoadingDialog();
                IronActivity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        IronActivity.nativeRewardedVideoOpened();
                    }
                });
            }

            @Override
            public void onAdClicked() {
                // These are the same steps as onAdShown, so a click after the ad has shown reports
                // the ad opened a second time.
                ecLogUtil.ecLogInfo(TAG, "激励广告播放开始");
                RewardVideo.LoadingDialog();
                IronActivity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        IronActivity.nativeRewardedVideoOpened();
                    }
                });
            }

            @Override
            public void onAdCompleted() {
                ecLogUtil.ecLogInfo(TAG, "激励广告播放结束");
            }

            @Override
            public void onAdClosed() {
                ecLogUtil.ecLogInfo(TAG, "激励广告任务未完成，不发放奖励");
                
                // Starts loading the next ad with the existing loader before the outcome is
                // reported.
                doLoadRewardedVideo();
                // Example: if onRewarded fired, the resume and rewarded report wait 2000 ms on a
                // Handler bound to the looper of the thread running this callback. Without a
                // reward, they are queued at once.
                if( mRewardedVideoFinished )
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {     
                            IronActivity.mGLView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    ecRenderer.isAppRunning = true;
                                    IronActivity.nativeResume();
                                    IronActivity.nativeRewardedVideoRewarded();
                                    RewardVideo.HideLoadingDialog();
                                }
                            });
                        }
                    }, 2000);
                }
                else
                {
                    IronActivity.mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ecRenderer.isAppRunning = true;
                            IronActivity.nativeResume();
                            IronActivity.naticeRewardedVedeoDontRewarded();
                            RewardVideo.HideLoadingDialog();
                        }
                    });
                }
                // The flag is cleared only after the branch is chosen. The delayed runnable never
                // reads it, so clearing it now leaves the pending report unchanged.
                mRewardedVideoFinished = false;
            }

            @Override
            public void onAdError(int errorCode, int extraCode) {
                // Only logs; this callback sends no native report.
                ecLogUtil.ecLogInfo(TAG, "激励广告播放异常");
            }
	    });
	}

	public void showRewardedVideo2() {
	    
	}
}
