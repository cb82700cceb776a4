/*
 * Plugs the MAX ad mediation into the host SDK. attachBaseContext registers an inner ADPlug with
 * XASdkAD, and onActivityCreate initialises the AdCtrl singleton with the created activity. ADPlug
 * forwards each banner, interstitial and rewarded-video request from XASdkAD straight to AdCtrl.
 * Neither class keeps fields of its own, so all ad state sits behind AdCtrl.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.plugs.IAdPlug;
import com.lanmera.sdk.sdk.plugs.IPlug;

import org.json.JSONObject;

public class MaxADPlug implements IPlug {
    @Override
    public void attachBaseContext(Context base) {
        XASdkAD.Inst().addPlug(new ADPlug());
    }

    @Override
    public String getName() {
        return "max_ad";
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Runs on every activity creation, so AdCtrl.init is called again with each new activity.
        AdCtrl.Inst().init(activity);
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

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
    public Object plugCall(String fun, Object... data) {
        // No plugin functions are handled here; every name gets null.
        return null;
    }

    class ADPlug implements IAdPlug {

        @Override
        public void showBanner(int pos) {
            AdCtrl.Inst().showBanner(pos);

        }

        @Override
        public void hideBanner() {
            AdCtrl.Inst().hideBanner();
        }

        @Override
        public boolean getIntersFlag(){
            return AdCtrl.Inst().getIntersFlag();
        }

        @Override
        public void showInters(XASdkAD.ShowResult cb) {
            AdCtrl.Inst().showInters(cb);
        }

        @Override
        public boolean getVideoFlag(){
            return AdCtrl.Inst().getVideoFlag();
        }

        @Override
        public void showVideo(XASdkAD.ShowResult cb){
            AdCtrl.Inst().showVideo(cb);
        }

        /**
         * Splash and the combined interstitial-video format are not offered through this plugin:
         * their show methods do nothing and getIntersVideoFlag always answers false.
         */
        @Override
        public void showSplash() {

        }

        @Override
        public boolean getIntersVideoFlag(){
            return false;
        }

        @Override
        public void showIntersVideo() {

        }

        /**
         * Routes per-type event parameters to AdCtrl; any other type, such as banner, is dropped
         * without effect.
         */
        @Override
        public void setEventParams(int adType, JSONObject data) {
            // 2 = interstitial, 3 = rewarded video
            if(adType == 2){
                AdCtrl.Inst().setIntersEventParams(data);
            }else if(adType == 3){
                AdCtrl.Inst().setVideoEventParams(data);
            }
        }
    }

}
