/*
 * Wraps an AppLovin MAX interstitial in the ad-instance lifecycle inherited from AdInst. doLoad
 * builds and loads a fresh MaxInterstitialAd for a unit id against the current activity. Its
 * listener turns each MAX callback into the inherited onLoad, onShow, onHide or onClick hooks.
 * doShow then displays the instance created by the last doLoad.
 */
package com.lanmera.sdk.plug.max.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanmera.sdk.sdk.XASdk;

public class IntersAd extends AdInst {

    private static final String TAG = "XASdk-MAXAD";
    /**
     * Assigned only in doLoad and replaced on each load, so it is null until the first load and
     * doShow needs a prior doLoad.
     */
    private MaxInterstitialAd ad;

    public IntersAd(String[] ids) {
        // 2 = interstitial ad type
        super(ids, 2);
    }

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String id) {
        super.doLoad(id);
        // Every load destroys and replaces the previous instance, so the listener below only ever
        // serves the current ad.
        if(ad!=null)ad.destroy();
        ad = new MaxInterstitialAd(id, XASdk.Inst().getActivity());
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onLoad(true,null);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                onShow(true,maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                onHide();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                onClick(maxAd);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // A failed load passes the MAX error message on, while a successful load passes
                // null.
                onLoad(false,maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A display failure still hands the MaxAd to onShow, with false marking the
                // failure.
                onShow(false,maxAd);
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
