/*
 * Wraps an AppLovin MAX rewarded ad in the inherited AdInst lifecycle. doLoad fetches the MAX
 * rewarded instance for a unit id, installs a listener that maps load, display, hide and click
 * callbacks onto the inherited hooks, and starts loading. doShow then displays that instance. When
 * MAX grants a reward, the listener fills the inherited event with amount and label, hands it once
 * to the pending result callback and broadcasts it through XASdkAD.
 */
package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class RewardAd extends AdInst {
    private static final String TAG = "XASdk-MAXAD";
    private MaxRewardedAd ad;

    public RewardAd(String[] ids) {
        // 3 = rewarded video ad type
        super(ids, 3);
    }

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String id) {
        super.doLoad(id);
        // MAX keeps one rewarded instance per unit id, so, unlike the interstitial, nothing is
        // destroyed here; setListener replaces the listener left by an earlier load.
        ad = MaxRewardedAd.getInstance( id, XASdk.Inst().getActivity() );
        ad.setListener(new MaxRewardedAdListener() {

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                // Start and completion are only logged; the reward itself is handled in
                // onUserRewarded.
                Log.d(TAG,"video onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Log.d(TAG,"video onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.d(TAG,"video onUserRewarded");
                XASdkADEvent event = getEvent(ad);
                event.isReward = true;
                event.rewardAmount = reward.getAmount();
                event.rewardLabel = reward.getLabel();

                // The catch keeps a throwing callback from skipping the broadcast below. Clearing
                // result means a later reward does not reach the same callback again unless result
                // is set anew.
                if(result != null){
                    try {
                        result.onResult(event);
                    }catch (Exception error){
                        error.printStackTrace();
                    }
                    result = null;
                }
                // 1004 = reward event
                XASdkAD.Inst().dispatchEvent(1004,event);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                onLoad(true,null);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                onShow(true,ad);

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                onHide();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onClick(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                onLoad(false,error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                onShow(false,ad);

            }
        });
        ad.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        ad.showAd();
    }

    @Override
    protected void doTick() {
        super.doTick();
    }
}
