/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this project calls. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A plain solid-colour banner that reports displayed once it is loaded and attached.
 */
public class MaxAdView extends View {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private boolean loaded = false;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new MaxAd(adUnitId);
        setBackgroundColor(Color.rgb(200, 40, 40));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.getAdUnitId() == null || ad.getAdUnitId().isEmpty()) {
                listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("no ad unit id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(ad);
            if (isAttachedToWindow()) listener.onAdDisplayed(ad);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) listener.onAdDisplayed(ad);
    }

    public void destroy() {
        loaded = false;
    }
}
