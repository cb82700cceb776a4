/*
 * Shows go out through plug 0, whose events come back through dispatchEvent. That method records
 * hide times for interstitials and videos, then tells every listener. The recorded times, compared
 * with the gaps in XASdkADControl, decide whether the next interstitial may show.
 */
package com.lanmera.sdk.sdk.ad;

import android.os.SystemClock;

import com.lanmera.sdk.sdk.plugs.IAdPlug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton entry point for ads; only the first registered ad plug is used. Shows are checked
 * against XASdkADControl first, and a refused show calls result.onError().
 */
public class XASdkAD {

    private List<IAdPlug> plugList = new ArrayList<>();
    private List<ISdkADListener> listeners = new ArrayList<>();
    private XASdkADControl control = new XASdkADControl();
    // Uptime of the last interstitial and video hide; 0 while none has hidden yet.
    private long lastIntersHideTime = 0;
    private long lastVideoHideTime = 0;

    private static final XASdkAD inst = new XASdkAD();

    public static XASdkAD Inst() {
        return inst;
    }

    public interface ShowResult {
        void onShow(XASdkADEvent event);

        void onClick(XASdkADEvent event);

        void onResult(XASdkADEvent event);

        void onHide();

        void onError();
    }

    public void addPlug(IAdPlug plug) {
        plugList.add(plug);
    }

    public void addListener(ISdkADListener listener) {
        listeners.add(listener);
    }

    public XASdkADControl getControl() {
        return control;
    }

    public void showBanner(int pos) {
        // A disabled banner is ignored with no callback, while hideBanner ignores the control, so
        // a shown banner can always be hidden.
        if (plugList.size() > 0 && control.getBannerEnable()) {
            plugList.get(0).showBanner(pos);
        }
    }

    public void hideBanner() {
        if (plugList.size() > 0) {
            plugList.get(0).hideBanner();
        }
    }

    public boolean getIntersFlag() {
        return plugList.size() > 0 && plugList.get(0).getIntersFlag();
    }

    public boolean getVideoFlag() {
        return plugList.size() > 0 && plugList.get(0).getVideoFlag();
    }

    public void showIntersEventParams(ShowResult result, JSONObject params) {
        long now = SystemClock.elapsedRealtime();
        // Example: with a 30000 ms interstitial gap and a hide at uptime 100000, a show at 120000
        // gives 20000 < 30000 and is refused; at 130000 it passes. A zero gap never refuses, since
        // elapsed uptime never falls below 0.
        if (plugList.size() == 0 || !control.getIntersEnable()
                || (lastIntersHideTime > 0 && now - lastIntersHideTime < control.getTimeIntersShowAfterInters())
                || (lastVideoHideTime > 0 && now - lastVideoHideTime < control.getTimeIntersShowAfterReward())) {
            result.onError();
            return;
        }
        // 2 here and 3 for videos match the interstitial and video type codes of XASdkADEvent.
        plugList.get(0).setEventParams(2, params);
        plugList.get(0).showInters(result);
    }

    public void showVideoEventParams(ShowResult result, JSONObject params) {
        // Videos have no time gap; only a missing plug or the video switch refuses them.
        if (plugList.size() == 0 || !control.getVideoEnable()) {
            result.onError();
            return;
        }
        plugList.get(0).setEventParams(3, params);
        plugList.get(0).showVideo(result);
    }

    public void dispatchEvent(int id, XASdkADEvent event) {
        // 1002 = hide: its time starts the interstitial gaps.
        if (id == 1002 && event.type == 2) {
            lastIntersHideTime = SystemClock.elapsedRealtime();
        } else if (id == 1002 && event.type == 3) {
            lastVideoHideTime = SystemClock.elapsedRealtime();
        }
        // Hide times are stored before listeners run, so a listener that shows an interstitial
        // right away is already gated. Listeners are called from a copy, so adding one during
        // dispatch leaves this loop alone.
        for (ISdkADListener listener : new ArrayList<>(listeners)) {
            listener.onResult(id, event);
        }
    }
}
