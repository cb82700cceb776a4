/*
 * Singleton that reads MAX ad unit ids from the SDK's meta params and initializes the AppLovin
 * SDK. Once the SDK is ready, it builds one banner, interstitial or reward AdInst for each format
 * that has ids. A CountDownTimer then calls tick on each of them every 5 seconds, and that tick
 * drives loading and retries. Before initAd has run, or for a format with no ids, the show and
 * flag methods do nothing or return false.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCtrl {
    private static final String TAG="XASdk-MAXAD";

    /**
     * Ad unit ids for each format, split on ';'. An empty array means that format is never
     * created.
     */
    private String[] bannerIds;
    private String[] intersIds;
    private String[] videoIds;
    private BannerAd bannerAd;
    private IntersAd intersAd;
    private RewardAd rewardAd;
    private List<AdInst> adList=new ArrayList<>();
    private AdTickCounter tickCounter;
    private static final AdCtrl inst=new AdCtrl();
    public static AdCtrl Inst(){return inst;}

    /**
     * A key that is absent or empty gives an empty array. For example, "a;b" gives ["a","b"], and
     * "a;b;" also gives two ids because String.split drops trailing empty strings.
     */
    public void parseParams(XAParams params){
        String idsStr=params.contains("MAX_AD_BANNER_POS_ID")?params.getString("MAX_AD_BANNER_POS_ID"):"";
        bannerIds=idsStr.isEmpty()?new String[0]:idsStr.split(";");
        idsStr=params.contains("MAX_AD_INTER_POS_ID")?params.getString("MAX_AD_INTER_POS_ID"):"";
        intersIds=idsStr.isEmpty()?new String[0]:idsStr.split(";");
        idsStr=params.contains("MAX_AD_VIDEO_POS_ID")?params.getString("MAX_AD_VIDEO_POS_ID"):"";
        videoIds=idsStr.isEmpty()?new String[0]:idsStr.split(";");
    }
    public void init(Activity act) {
        initEvent("start");
        XAParams params=XASdk.Inst().getMetaParams();
        parseParams(params);
        // The mediation provider is set before initializeSdk.
        AppLovinSdk.getInstance(act.getBaseContext()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(act.getBaseContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG,"MaxSdkInit:success ");
                // initAd is posted to the UI thread because BannerAd.doInit adds a view to the
                // activity.
                XASdk.Inst().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initEvent("success");
                        initAd(act);
                    }
                });
            }
        });
        // Sent right after the init request, so "end" normally comes before "success".
        initEvent("end");
    }
    private void initEvent(String eventType){
        JSONObject eventParams=new JSONObject();
        try {
            eventParams.put("sdk_name","MAX");
            eventParams.put("init_type",eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init",eventParams);
    }
    /**
     * The order of adList (banner, interstitial, reward) is also the order in which each tick
     * visits them.
     */
    private void initAd(Activity act){
        if(bannerIds.length>0){
            bannerAd=new BannerAd(bannerIds);
            adList.add(bannerAd);
        }
        if(intersIds.length>0){
            intersAd=new IntersAd(intersIds);
            adList.add(intersAd);
        }
        if(videoIds.length>0){
            rewardAd=new RewardAd(videoIds);
            adList.add(rewardAd);
        }
        // Approves every show. If onShow returned false, AdInst.show would report an error instead
        // of showing.
        AdInst.Listener listener=new AdInst.Listener(){
            public boolean onShow(AdInst ad) {
                return true;
            }

            @Override
            public void onHide(AdInst ad) {

            }
        };
        for(AdInst ad:adList){
            ad.setListener(listener);
            ad.init();
        }
        // 999999999 ms is about 11.6 days with a tick every 5000 ms. onFinish starts a fresh
        // timer, so ticking continues for as long as the process runs.
        tickCounter=new AdTickCounter(999999999,5000);
        tickCounter.start();
    }
    /**
     * If no interstitial instance exists, the result callback is never invoked.
     */
    public void showInters(XASdkAD.ShowResult result){
        if(intersAd!=null)intersAd.show(result);
    }
    public boolean getIntersFlag(){
        if(intersAd!=null)return intersAd.getFlag();
        return false;
    }
    public boolean getVideoFlag(){
        if(rewardAd!=null)return rewardAd.getFlag();
        return false;
    }
    public void showVideo(XASdkAD.ShowResult result){
        if(rewardAd!=null)rewardAd.show(result);
    }
    /**
     * Position 0 puts the banner at the top and any other value at the bottom. The banner is shown
     * with a null result, so only dispatched events report on it.
     */
    public void showBanner(int showPos){
        if(bannerAd!=null){
            bannerAd.setShowPos(showPos);
            bannerAd.show(null);
        }
    }
    public void hideBanner(){
        if(bannerAd!=null)bannerAd.hide();
    }
    public void setBannerEventParams(JSONObject params){
        if(bannerAd!=null)bannerAd.setEventParams(params);
    }
    public void setIntersEventParams(JSONObject params){
        if(intersAd!=null)intersAd.setEventParams(params);
    }
    public void setVideoEventParams(JSONObject params){
        if(rewardAd!=null)rewardAd.setEventParams(params);
    }
    class AdTickCounter extends CountDownTimer {
        public AdTickCounter(long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each ad either loads when it is unloaded or runs its own doTick; see AdInst.tick.
            for(AdInst ad:adList){
                ad.tick();
            }
        }

        @Override
        public void onFinish() {
            tickCounter=new AdTickCounter(999999999,5000);
            tickCounter.start();
        }
    }
}
