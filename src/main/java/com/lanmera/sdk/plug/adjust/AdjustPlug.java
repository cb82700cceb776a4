/*
 * Connects Adjust attribution and ad-revenue tracking to the XASdk plug lifecycle.
 * attachBaseContext reads the app key and sandbox flag from the SDK meta params, so it must run
 * before onAppCreate. onAppCreate reports init progress as xa_init events, starts Adjust, and
 * forwards activity resume and pause to Adjust through application lifecycle callbacks. It then
 * registers an ad listener that turns each impression into an Adjust ad-revenue record and a
 * per-type revenue event. The per-activity IPlug hooks stay empty because lifecycle is handled
 * through the application callbacks.
 */
package com.lanmera.sdk.plug.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustPlug implements IPlug {

    private static final String TAG = "XASdk-Adjust";

    /**
     * Empty string when ADJUST_APP_KEY is absent, which makes onAppCreate stop before starting
     * Adjust.
     */
    private String APP_KEY;
    private boolean IS_SANDBOX = false;
    private int LOG_LEVEL = 0;
    /**
     * Set only after Adjust.onCreate; it gates ad-revenue tracking in the listener.
     */
    private boolean inited = false;

    @Override
    public void attachBaseContext(Context base) {
        XAParams metaParams = XASdk.Inst().getMetaParams();
        APP_KEY = metaParams.contains("ADJUST_APP_KEY") ? metaParams.getString("ADJUST_APP_KEY") : "";
        IS_SANDBOX = metaParams.contains("ADJUST_SANDBOX") ? metaParams.getBoolean("ADJUST_SANDBOX") : false;
    }

    @Override
    public void onAppCreate(Application app) {
        // "start" is sent even when the key is missing, so a skipped init shows "start" with no
        // "success" or "end".
        initEvent("start");
        if (TextUtils.isEmpty(APP_KEY)) {
            Log.e(TAG, "adjust APP_KEY is empty");
            return;
        }
        // The ADJUST_SANDBOX meta flag selects the sandbox environment; when it is absent,
        // production is used.
        String environment = IS_SANDBOX ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(app, APP_KEY, environment);

        config.setLogLevel(LogLevel.INFO);
        Adjust.onCreate(config);
        this.inited = true;
        // Registered after Adjust starts, so every activity's resume and pause feed Adjust session
        // tracking.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        initEvent("success");
        // Added only when init got this far, so an empty key also means ad events are never sent
        // to Adjust.
        XASdkAD.Inst().addListener(new ISdkADListener() {
            @Override
            public void onResult(int id, Object extra) {
                // The cast assumes every 1001 result carries an XASdkADEvent.
                XASdkADEvent event = (XASdkADEvent) extra;

                // 1001: ad impression
                if (id == 1001) {

                    if (event.success && inited) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue(getSourceByPlugName(event.plugName));
                        adRevenue.setAdImpressionsCount(1);
                        adRevenue.setAdRevenueUnit(event.adUnitId);
                        adRevenue.setAdRevenueNetwork(event.adChannel);
                        adRevenue.setAdRevenuePlacement(event.adPlacement);
                        adRevenue.setRevenue(event.revenue, event.revenueCurrency);
                        Adjust.trackAdRevenue(adRevenue);
                    }
                    // Runs even when event.success is false, so the per-type event is tracked
                    // regardless of the success flag.
                    adjustReportAdShow(event);
                }
            }
        });
        initEvent("end");
    }

    // Ad types: 1 banner, 2 interstitial, 3 rewarded video
    private void adjustReportAdShow(XASdkADEvent event) {
        switch (event.type) {
            case 3:
                trackAdjust("xa_video_show", event);
                break;
            case 1:
                trackAdjust("xa_banner_show", event);
                break;
            case 2:
                trackAdjust("xa_inters_show", event);
                break;
            default:
                break;
        }
    }


    /**
     * Revenue is rounded half-up to two decimals before tracking: 1.237 becomes 1.24 and 0.004
     * becomes 0.0.
     */
    private void trackAdjust(String adType, XASdkADEvent event) {
        AdjustEvent adjustEvent = new AdjustEvent(adType);
        double ev = new BigDecimal(event.revenue).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        adjustEvent.setRevenue(ev, event.revenueCurrency);
        Log.d(TAG, "adType" + adType + "ev:" + ev + ";" + event.revenueCurrency);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Every plug name, including "max_ad", maps to the AppLovin MAX revenue source.
     */
    private String getSourceByPlugName(String plugName) {
        switch (plugName) {
            case "max_ad":
                return AdjustConfig.AD_REVENUE_APPLOVIN_MAX;
            default:
                return AdjustConfig.AD_REVENUE_APPLOVIN_MAX;

        }
    }

    @Override
    public void onActivityCreate(Activity me, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public String getName() {
        // Identifier this plug is registered and looked up under.
        return "adjust";
    }

    @Override
    public Object plugCall(String callName, Object... arg) {
        return null;
    }

    /**
     * Sends one xa_init event with the init stage in init_type.
     */
    private void initEvent(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdk_name", "ajust");
            jsonObject.put("init_type", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init", jsonObject);
    }
}
