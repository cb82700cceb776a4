/* Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this project calls. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A non-empty unit id loads, an empty one fails. A shown ad stays up for SHOW_MILLIS, then hides.
 */
class MaxFullscreenAd {
    static final long SHOW_MILLIS = 5000;
    final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    MaxAdListener listener;
    private boolean loaded = false;

    MaxFullscreenAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public void loadAd() {
        handler.post(() -> {
            if (ad.getAdUnitId() == null || ad.getAdUnitId().isEmpty()) {
                listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("no ad unit id"));
            } else {
                loaded = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError("ad not ready")));
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            onPlayed();
        });
        handler.postDelayed(() -> listener.onAdHidden(ad), SHOW_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    void onPlayed() {
    }
}
